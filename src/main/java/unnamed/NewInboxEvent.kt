package unnamed

// A new inbox message arrived
class NewInboxEvent(val notification: Notification2)
