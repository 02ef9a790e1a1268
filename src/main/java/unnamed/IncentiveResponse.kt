package unnamed

class IncentiveResponse
