package unnamed

class CancelAmountResponse
