package unnamed

// The driver's intercity trips changed on the server: the Confirmed tab reloads
class TripsChangedEvent
