package unnamed

class BankVerification
