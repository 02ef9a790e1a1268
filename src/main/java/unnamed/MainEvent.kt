package unnamed

class MainEvent
