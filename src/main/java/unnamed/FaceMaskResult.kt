package unnamed

// The server's check of a selfie: true when the driver wears a face mask
class FaceMaskResult {
    /**
     * Defaults to false, so a missing field reads as no mask.
     */
    var mask: Boolean = false
}
