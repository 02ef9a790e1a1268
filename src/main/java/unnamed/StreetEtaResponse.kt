package unnamed

class StreetEtaResponse
