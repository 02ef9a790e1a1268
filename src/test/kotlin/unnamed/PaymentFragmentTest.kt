/*
 * Pins how PaymentFragment.toPaymentTypeCode maps app payment types to server codes: 1 and null
 * give 0, 3 gives 1, 5 gives 6, 6 gives 3, and 13 and 21 pass through unchanged.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentFragmentTest {
    @Test
    fun appPaymentTypesBecomeTheCodesTheServerCompletesWith() {
        val fragment = PaymentFragment()
        assertEquals(0, fragment.toPaymentTypeCode(1))
        assertEquals(0, fragment.toPaymentTypeCode(null))
        assertEquals(1, fragment.toPaymentTypeCode(3))
        assertEquals(6, fragment.toPaymentTypeCode(5))
        assertEquals(3, fragment.toPaymentTypeCode(6))
        assertEquals(13, fragment.toPaymentTypeCode(13))
        assertEquals(21, fragment.toPaymentTypeCode(21))
    }
}
