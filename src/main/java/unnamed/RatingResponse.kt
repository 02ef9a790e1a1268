package unnamed

class RatingResponse
