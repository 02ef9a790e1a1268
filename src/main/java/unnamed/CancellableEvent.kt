package unnamed

class CancellableEvent
