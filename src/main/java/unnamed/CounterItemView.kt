/*
 * Builds a counter row for one category item: a label, minus and plus buttons, the current count
 * and, when the item has a price, a formatted total. getView seeds quantity from the inherited
 * value, then wires both buttons so each click changes quantity, refreshes buttons, total and
 * count, and reports the new quantity through the inherited callback. updateButtons keeps the
 * selection limits, and formatTotal turns quantity into a billed amount.
 */
package unnamed

import com.ydrive.driver.R
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import kotlinx.android.synthetic.main.counter_row.view.*

class CounterItemView(
    val context: Context,
    private val rules: ItemRules,
    private val item: CategoryItem
) : BaseCounterItemView(item) {
    private val price = item.price
    // Mutable count shared by both click handlers and the initial render; it stays 0 unless the
    // inherited value supplies one.
    private var quantity = 0

    @SuppressLint("InflateParams")
    override fun getView(): View {
        val layout = R.layout.counter_row
        val sectionLayout = LayoutInflater.from(context).inflate(layout, null, false)

        sectionLayout.tv_label.text = if (item.isRequired == true) {
            HtmlCompat.fromHtml(
                context.getString(
                    R.string.format_required,
                    rules.titleLabel
                ),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        } else {
            rules.titleLabel
        }

        sectionLayout.tv_label.maxLines = 1

        // A value of any other type leaves quantity at 0; a String that is not a whole number
        // makes toInt throw NumberFormatException.
        when (value) {
            is Int -> {
                quantity = value as Int
            }
            is String -> {
                quantity = (value as String).toInt()
            }
        }
        sectionLayout.tv_label.ellipsize = TextUtils.TruncateAt.END
        // Missing limits mean a lower bound of 0 and effectively no upper bound.
        val min = rules.selectionMin ?: 0
        val max = rules.selectionMax ?: Int.MAX_VALUE
        sectionLayout.tv_value.text = quantity.toString()

        sectionLayout.tv_decrease.setDebouncedClick {
            // The limits hold only because updateButtons disables the button at its bound: with
            // min 0 and quantity 1, one click gives 0 and disables decrease.
            quantity -= 1
            updateButtons(
                sectionLayout.tv_decrease,
                sectionLayout.tv_increase,
                quantity,
                min,
                max
            )
            if (price != null) {
                sectionLayout.tv_amount.text = formatTotal(quantity, rules.threshold, price)
            }
            sectionLayout.tv_value.text = quantity.toString()
            callback?.invoke(Pair(ButtonAction.CLICK, quantity))
        }

        sectionLayout.tv_increase.setDebouncedClick {
            quantity += 1
            updateButtons(
                sectionLayout.tv_decrease,
                sectionLayout.tv_increase,
                quantity,
                min,
                max
            )
            if (price != null) {
                sectionLayout.tv_amount.text = formatTotal(quantity, rules.threshold, price)
            }
            sectionLayout.tv_value.text = quantity.toString()
            callback?.invoke(Pair(ButtonAction.CLICK, quantity))
        }

        //Initial state
        updateButtons(
            sectionLayout.tv_decrease,
            sectionLayout.tv_increase,
            quantity,
            min,
            max
        )

        if (price != null) {
            sectionLayout.tv_amount.text =
                formatTotal(quantity, rules.threshold, price)
        }

        if (rules.showDivider == true) {
            sectionLayout.view_divider.visibility = View.VISIBLE
        } else {
            sectionLayout.view_divider.visibility = View.GONE
        }

        return sectionLayout
    }

    private fun updateButtons(
        decrease: TextView,
        increase: TextView,
        quantity: Int,
        min: Int,
        max: Int
    ) {
        // Comparisons are inclusive, so a button is disabled exactly at its limit, and a disabled
        // button is dimmed to half opacity.
        if (quantity <= min) {
            decrease.isEnabled = false
            decrease.alpha = 0.5f
        } else {
            decrease.isEnabled = true
            decrease.alpha = 1.0f
        }
        if (quantity >= max) {
            increase.isEnabled = false
            increase.alpha = 0.5f
        } else {
            increase.isEnabled = true
            increase.alpha = 1.0f
        }
    }

    private fun formatTotal(quantity: Int, threshold: Int?, price: CurrencyPrice): String {
        // Flat-fee items show the unit price whatever the quantity.
        if (item.isFlatFee == true) {
            return CurrencyFormatter.formatCurrency(price.iso, price.value)
        }

        // Units up to the threshold are free: quantity 5, threshold 2 and price 3.0 give billable
        // 3 and 9.0, while quantity 1 gives billable -1, shown as 0.0.
        val billable = quantity - (threshold ?: 0)
        val billableAmount = if (billable <= 0) 0.0 else billable * price.value

        return CurrencyFormatter.formatCurrency(price.iso, billableAmount)
    }
}
