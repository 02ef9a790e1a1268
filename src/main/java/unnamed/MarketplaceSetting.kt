package unnamed

class MarketplaceSetting
