package unnamed

class BankInfoResponse
