package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.ydrive.driver.R

// One line of a delivery's package or order detail (getMenuDetail): a field the customer filled in, or a menu item and its count
class PackageItem {
    var name: String? = null
    var fieldKey: String? = null
    var fieldType: String? = null
    var fieldValue: Any? = null
    var count: Int? = null

    /**
     * A line with no name, or an empty value, is not valid.
     */
    val validData: Boolean get() = !name.isNullOrEmpty() && !fieldValue?.toString().isNullOrEmpty()

    // a price in its currency, a yes/no flag or the text, after the count when there is more than one
    fun displayValue(context: Context): String {
        // For Bool, only the text "true" gives yes; any other value gives no.
        val value = when (fieldType) {
            "PriceCurrency" -> Gson().fromJson(fieldValue.toString(), CurrencyPrice::class.java).let { CurrencyFormatter.formatCurrency(it.iso, it.value) }
            "Bool" -> context.getString(if (fieldValue.toString() == "true") R.string.yes else R.string.no)
            else -> fieldValue.toString()
        }
        // The count prefix appears only above 1: a count of 3 and the value Rice give "3 x Rice";
        // a null count counts as 1.
        return if ((count ?: 1) > 1) "$count x $value" else value
    }

    fun createView(context: Context): PackageItemView = PackageViewFactory.create(this, context)
}

class PackageItemView(private val root: View) {
    fun getView(): View = root
}

// A row with the item's name on the left and its value on the right
object PackageViewFactory {
    @JvmStatic
    fun create(item: PackageItem, context: Context): PackageItemView {
        val row = LinearLayout(context)
        // Zero width with weight 1 lets the name take whatever room the value leaves.
        row.addView(TextView(context).apply { text = item.name }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(TextView(context).apply { text = item.displayValue(context) })
        return PackageItemView(row)
    }
}
