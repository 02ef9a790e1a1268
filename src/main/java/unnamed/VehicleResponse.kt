package unnamed

class VehicleResponse
