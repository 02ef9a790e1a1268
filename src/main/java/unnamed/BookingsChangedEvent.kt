package unnamed

// The driver's reservations changed on the server: the Confirmed tab reloads
class BookingsChangedEvent
