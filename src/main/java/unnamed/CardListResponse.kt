package unnamed

class CardListResponse
