package unnamed

class ContentShare
