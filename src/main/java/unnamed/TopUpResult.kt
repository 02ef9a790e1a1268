package unnamed

class TopUpResult
