package unnamed

class MarketplaceResponse
