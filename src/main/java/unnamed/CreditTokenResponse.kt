package unnamed

class CreditTokenResponse
