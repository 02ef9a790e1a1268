package unnamed

class ReferralReport
