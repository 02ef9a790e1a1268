package unnamed

class LogConfigResponse {
    var level: Int = 0
}
