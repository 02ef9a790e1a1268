package unnamed

class WithdrawResult
