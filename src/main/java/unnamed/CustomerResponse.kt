package unnamed

// A customer or another driver found by phone (J55): whom a top-up goes to
class CustomerResponse {
    var userId: String? = null
    var firstName: String? = null
    var lastName: String? = null
}
