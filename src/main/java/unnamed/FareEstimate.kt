package unnamed

class FareEstimate
