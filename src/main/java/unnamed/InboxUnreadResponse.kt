package unnamed

class InboxUnreadResponse
