package unnamed

class DocumentItem
