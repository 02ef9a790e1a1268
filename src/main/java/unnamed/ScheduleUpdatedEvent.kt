package unnamed

// A scheduled (intercity) booking changed
class ScheduleUpdatedEvent(val book: Book)
