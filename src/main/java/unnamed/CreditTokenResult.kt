package unnamed

class CreditTokenResult
