package unnamed

class DriverDocuments
