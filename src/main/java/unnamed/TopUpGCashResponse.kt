package unnamed

class TopUpGCashResponse
