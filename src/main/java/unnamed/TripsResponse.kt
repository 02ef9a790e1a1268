package unnamed

class TripsResponse
