package unnamed

class DriverDepositResponse
