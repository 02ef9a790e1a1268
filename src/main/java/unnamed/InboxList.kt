package unnamed

class InboxList
