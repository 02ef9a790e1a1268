package unnamed

// A marketplace or reservation offer arrived
class MarketplaceEvent(val booking: Book)
