package unnamed

class SettlementReport
