package unnamed

/** Told when a card form field is full: 0 card number, 1 expiry date, 2 security code. */
interface FullTextListener {
    /**
     * Callers and implementations must agree on the index order above.
     */
    fun onTextFull(index: Int)
}
