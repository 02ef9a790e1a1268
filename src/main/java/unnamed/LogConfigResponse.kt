package unnamed

class LogConfigResponse
