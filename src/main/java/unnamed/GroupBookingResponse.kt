package unnamed

class GroupBookingResponse
