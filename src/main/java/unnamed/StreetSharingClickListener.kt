/*
 * On click, a street-sharing book restarts MainActivity from the fragment's activity and finishes
 * that activity; any other book completes payment with false and the fragment's payment type.
 */
package unnamed

import android.view.View
import com.ralvalix.driver.ui.main.MainActivity

class StreetSharingClickListener(private val book: Book, private val fragment: PaymentFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        if (book.isStreetSharing){
            fragment.activity?.startActivity(MainActivity.newIntent(fragment.activity, false))
            fragment.activity?.finish()
        }else{
            fragment.completePayment(false, fragment.paymentType)
        }
    }
}
