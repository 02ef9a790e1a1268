package unnamed

class BookStatusResponse
