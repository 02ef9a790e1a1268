package unnamed

class FlightInfoResponse
