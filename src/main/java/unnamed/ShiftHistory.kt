package unnamed

class ShiftHistory
