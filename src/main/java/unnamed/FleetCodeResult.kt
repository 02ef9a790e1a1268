package unnamed

class FleetCodeResult {
    var returnCode = 0
}
