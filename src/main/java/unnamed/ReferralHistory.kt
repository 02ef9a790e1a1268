package unnamed

class ReferralHistory
