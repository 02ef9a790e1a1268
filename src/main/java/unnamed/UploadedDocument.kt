package unnamed

class UploadedDocument
