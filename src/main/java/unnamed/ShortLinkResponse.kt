package unnamed

class ShortLinkResponse
