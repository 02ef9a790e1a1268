package unnamed

class InboxContent
