/*
 * Click handler that copies the date chosen in the picker into the shared calendar, writes it to
 * the fragment's birth-date field as month/day/year, refreshes the save state and then closes the
 * bottom sheet.
 */
package unnamed

import com.ydrive.driver.R
import android.view.View
import android.widget.DatePicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.banking_info_frag.*

class BirthDateSelectClick(
        private val calendar: Calendar,
        private val datePicker: DatePicker,
        private val fragment: BankingInfoFragment,
        private val dialog: BottomSheetDialog
) : (View) -> Unit {

    override fun invoke(v: View) {
        calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
        val myFormat = "MM/dd/yyyy"
        // Locale.US keeps the digits and separators fixed whatever the device locale, so a picked
        // date of 7 March 1990 always shows as 03/07/1990.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        fragment.edtBirthDate.setText(sdf.format(calendar.time))
        fragment.updateSaveEnabled()
        dialog.cancel()
    }
}
