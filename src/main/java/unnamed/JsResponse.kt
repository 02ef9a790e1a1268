package unnamed

// Message the complete-profile web page sends through JSBridge: {"data": "close" | "profileCompleted"}
class JsResponse(val data: String?)
