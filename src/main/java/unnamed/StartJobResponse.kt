package unnamed

class StartJobResponse
