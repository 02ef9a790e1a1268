package unnamed

class FleetDetailResponse
