package unnamed

class UploadResponse
