package unnamed

// The account an install referral token belongs to (the phone it signs in with)
class ReferrerResponse : SignatureResponse() {
    /**
     * All three stay null when the answer lacks them.
     */
    var info: UserInfo? = null
    var number: String? = null
    var country: String? = null
}
