package unnamed

// The driver's uploaded copy of one document: its pages and review state
class DriverDocuments {
    var status: String? = null
    var expiredDate: String? = null
    var note: String? = null
    /**
     * Each entry is an image address the detail screen loads into its own view.
     */
    var files: List<String>? = null
}
