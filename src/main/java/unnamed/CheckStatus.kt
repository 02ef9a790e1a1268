package unnamed

class CheckStatus
