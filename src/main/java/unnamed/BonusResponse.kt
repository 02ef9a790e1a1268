package unnamed

class BonusResponse
