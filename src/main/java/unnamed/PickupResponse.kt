package unnamed

class PickupResponse
