package unnamed

// The bonus the server gives for a top-up amount, with its text and banner
class BonusResponse {
    /**
     * Defaults stand when the server omits a field: zero bonus, empty texts.
     */
    var bonus = 0.0
    var description = ""
    var banner = ""
}
