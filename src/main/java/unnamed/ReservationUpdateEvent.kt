package unnamed

// Reservations or group bookings changed
class ReservationUpdateEvent
