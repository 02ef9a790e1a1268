package unnamed

class OfferResponse
