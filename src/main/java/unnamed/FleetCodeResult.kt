package unnamed

class FleetCodeResult
