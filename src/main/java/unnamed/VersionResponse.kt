package unnamed

class VersionResponse
