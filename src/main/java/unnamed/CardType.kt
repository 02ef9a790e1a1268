/*
 * Picks a brand by testing each brand's prefix regex in declaration order, then validates a number
 * by its length range and the Luhn checksum. Each brand also carries its drawable, maximum length,
 * security code length and space indices.
 */
package unnamed

import com.ydrive.driver.R

enum class CardType(
    prefix: String,
    val frontResource: Int,
    private val minCardLength: Int,
    val maxCardLength: Int,
    val securityCodeLength: Int,
    val spaceIndices: IntArray = intArrayOf(4, 8, 12)
) {
    VISA("4", R.drawable.ic_card_visa, 13, 16, 3),
    MASTERCARD("5[1-5]|2[2-7]", R.drawable.ic_card_mastercard, 16, 16, 3),
    AMEX("3[47]", R.drawable.ic_card_amex, 15, 15, 4, intArrayOf(4, 10)),
    DISCOVER("6011|65|64[4-9]", R.drawable.ic_card_discover, 16, 19, 3),
    JCB("35", R.drawable.ic_card_jcb, 16, 19, 3),
    DINERS_CLUB("3(0[0-5]|[689])", R.drawable.ic_card_diners_club, 14, 19, 3, intArrayOf(4, 10)),
    UNION_PAY("62", R.drawable.ic_card_union_pay, 16, 19, 3),
    /**
     * The empty prefix lets UNKNOWN's regex match any digit string, so fromCardNumber skips it and
     * uses it only as the fallback.
     */
    UNKNOWN("", R.drawable.ic_card_unknown, 12, 19, 3);

    private val pattern = Regex("^($prefix)\\d*")

    val securityCodeResource: Int
        get() = if (this == AMEX) R.drawable.ic_card_cid else R.drawable.ic_card_cvv

    /** Length in range for the brand and a correct Luhn check digit. */
    fun validate(cardNumber: String): Boolean {
        if (cardNumber.length !in minCardLength..maxCardLength || !cardNumber.all { it in '0'..'9' }) return false
        var sum = 0
        for ((i, c) in cardNumber.reversed().withIndex()) {
            // Every second digit from the right is doubled and loses 9 when it passes 9. For
            // example, 4111111111111111 sums to 30 and passes.
            val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
            sum += if (d > 9) d - 9 else d
        }
        return sum % 10 == 0
    }

    companion object {
        fun fromCardNumber(cardNumber: String): CardType =
            values().firstOrNull { it != UNKNOWN && it.pattern.matches(cardNumber) } ?: UNKNOWN
    }
}
