package unnamed

// Posted when the open inbox message was deleted, so the list drops it
class DeleteEvent(val notification: Notification2)
