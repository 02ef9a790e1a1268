package unnamed

class ReferralCodeResponse
