package unnamed

class AcceptBookResponse
