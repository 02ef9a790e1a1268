package unnamed

// The server booked the driver in again (setBookIn)
class ResetEvent
