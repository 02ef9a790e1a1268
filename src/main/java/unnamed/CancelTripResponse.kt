package unnamed

class CancelTripResponse
