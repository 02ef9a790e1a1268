package unnamed

class StripeResult
