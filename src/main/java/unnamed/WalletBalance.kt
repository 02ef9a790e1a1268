package unnamed

class WalletBalance
