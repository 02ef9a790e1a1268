package unnamed

class FleetInfoResponse
