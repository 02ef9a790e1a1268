package unnamed

// A customer or another driver found by phone for a wallet top-up: whom a top-up goes to
class CustomerResponse {
    /**
     * userId identifies the recipient; every field may be null.
     */
    var userId: String? = null
    var firstName: String? = null
    var lastName: String? = null
}
