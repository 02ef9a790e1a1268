package unnamed

class LoyaltyResponse
