package unnamed

class BookInfoResponse
