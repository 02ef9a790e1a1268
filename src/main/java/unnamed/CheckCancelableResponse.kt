package unnamed

class CheckCancelableResponse
