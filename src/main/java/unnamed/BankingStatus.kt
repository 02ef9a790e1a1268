package unnamed

class BankingStatus
