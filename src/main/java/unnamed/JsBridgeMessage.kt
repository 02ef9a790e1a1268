package unnamed

// Message an events web page posts through JSBridge: {"action": "close" | "shareEventUIView" | ..., "shareUrl": ...}
class JsBridgeMessage(val action: String? = null, val shareUrl: String? = null)
