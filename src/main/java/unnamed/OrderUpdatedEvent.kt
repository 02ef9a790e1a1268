package unnamed

// Posted when a receipt or order changed (rated, mailed, reported), so the history reloads
class OrderUpdatedEvent(val payload: Any?)
