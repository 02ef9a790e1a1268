package unnamed

// Posted when an inbox message is opened and marked read
class NotificationReadEvent(val notification: Notification2)
