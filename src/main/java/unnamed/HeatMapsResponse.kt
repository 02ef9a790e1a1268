package unnamed

class HeatMapsResponse
