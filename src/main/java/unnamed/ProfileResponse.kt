package unnamed

class ProfileResponse
