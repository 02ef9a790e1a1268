package unnamed

class Report
