package unnamed

class EmergencyStatus
