package unnamed

// Asks the main screen to show the reservation list
class ReservationListEvent
