package unnamed

// Trips changed; the trip lists reload
class TripsRefreshEvent
