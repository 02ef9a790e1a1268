/*
 * Renders one modifier row whose value is a currency amount, chosen through a bottom-sheet dialog.
 * getView inflates and configures the row from rules and item, and stores the item's price.
 * Tapping an unselected checkbox opens showAmountDialog; tapping a selected one clears it. The
 * dialog checks the typed amount against the rules' min and max. On save it writes the inherited
 * selectedValue and item.isSelected, then calls onChange. findMatchingModifier picks which
 * price-range row's price to show next to a preselected amount, and replaceAmountPlaceholders
 * fills amount tokens into hint and error texts. getView must run before a save, because the save
 * reads price.
 */
package unnamed

import com.ydrive.driver.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.checkbox_amount_row.view.*
import kotlinx.android.synthetic.main.dialog_container.view.*

class ModifierOptionRow(
    val context: Context,
    val rules: ItemRules,
    item: CategoryItem
) : BaseModifierRow(item) {


    // Set from item.price each time getView runs. At save it supplies the iso and symbol for the
    // new amount. While it is null, saving does not create a selected value.
    var price: CurrencyPrice? = null
        private set

    // Builds a fresh row view and wires its label, icon, checkbox and divider from the rules and
    // the item's current selection state.
    @SuppressLint("InflateParams")
    override fun getView(): View {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.checkbox_amount_row, null, false)

        // The title label from the rules wins over the item name.
        val label = rules.titleLabel ?: item.name
        // Required items wrap the label in the format_required string, which is parsed as HTML so
        // markup in that string is rendered.
        view.tv_label.text = if (item.isRequired == true) {
            HtmlCompat.fromHtml(
                context.getString(
                    R.string.format_required,
                    label
                ),
                0
            )
        } else {
            label
        }

        // The detail icon is shown only when there is a URL to open, matching the click handler
        // below.
        val rightDrawable =
            if (rules.urlHint.isNullOrEmpty()) 0 else R.drawable.ic_detail
        view.tv_label.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            rightDrawable,
            0
        )
        // A label tap does nothing unless urlHint is set. When it is set, the tap opens that URL
        // in a Custom Tab.
        view.tv_label.setDebouncedClick {
            if (!rules.urlHint.isNullOrEmpty()) {
                val builder = CustomTabsIntent.Builder()
                builder.f(false)
                builder.build().launchUrl(context, Uri.parse(rules.urlHint))
            }
        }

        (RuleIcons.iconFor(rules).takeIf { it != 0 })?.let {
            // The start icon is shown only for a non-zero resource id. Otherwise it keeps the
            // layout's default visibility.
            view.imv_start.visibility = View.VISIBLE
            view.imv_start.setImageResource(it)
        }

        price = item.price

        // Restores an already chosen amount. The price-range row that matches it supplies the
        // price on the checkbox, and the amount itself goes into tv_value.
        if (item.isSellable == true && selectedValue is CurrencyPrice) {
            item.isSelected = true
            val selectedAmount = selectedValue as CurrencyPrice
            // get(0) throws on an empty group list. The catch turns that, or any other failure,
            // into "no modifiers".
            val modifiers = try {
                item.modifierGroups?.get(0)?.modifiers
            } catch (e: Throwable) {
                null
            }
            val modifier = findMatchingModifier(selectedAmount.value, modifiers)
            val priceToCompare = modifier?.price
            priceToCompare?.let {
                view.checkbox.text = CurrencyFormatter.format(
                    it.iso,
                    it.value
                )
            }
            view.tv_value.text = CurrencyFormatter.format(
                selectedAmount.iso,
                selectedAmount.value
            )
        }

        // The checkbox's selected look mirrors item.isSelected, which the block above may just
        // have set.
        view.checkbox.isSelected = item.isSelected

        // This acts as a toggle. A selected row is cleared at once and onChange gets an empty
        // string. An unselected row only becomes selected through the dialog's save.
        view.checkbox.setDebouncedClick {
            if (item.isSelected) {
                view.checkbox.text = null
                view.tv_value.text = null
                selectedValue = null
                item.isSelected = false
                view.checkbox.isSelected = false
                onChange?.invoke(
                    Pair(
                        ModifierKind.MODIFIER,
                        ""
                    )
                )
            } else {
                showAmountDialog(view)
            }
        }

        // The rules style "circle" gives a radio-style indicator; any other style gives a
        // checkbox.
        view.checkbox.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (rules.style == "circle") R.drawable.radio_selector else R.drawable.checkbox_selector,
            0
        )
        // The checkbox is tappable only when the item is fieldable or sellable.
        view.checkbox.isEnabled =
            item.isFieldable == true || item.isSellable == true

        if (rules.showDivider == true) {
            view.viewDivider.visibility = View.VISIBLE
        } else {
            view.viewDivider.visibility = View.GONE
        }

        return view
    }

    // Only the first entry of minAmount and maxAmount is used. A token is replaced only if it
    // appears. For example, "Min ${minAmount}" with a min of 5 USD becomes "Min " plus the
    // formatted 5 USD.
    private fun replaceAmountPlaceholders(source: String): String {
        var result = source

        rules.minAmount?.get(0)?.takeIf {
            result.contains("\${minAmount}")
        }?.let {
            result = result.replace(
                "\${minAmount}",
                CurrencyFormatter.format(it.iso, it.value)
            )
        }

        rules.maxAmount?.get(0)?.takeIf {
            result.contains("\${maxAmount}")
        }?.let {
            result = result.replace(
                "\${maxAmount}",
                CurrencyFormatter.format(it.iso, it.value)
            )
        }

        return result
    }


    // Returns the first price-range row, in ascending threshold order, whose operator matches the value
    private fun findMatchingModifier(
        orderValue: Double,
        modifiers: List<CategoryItem>?
    ): CategoryItem? {
        // With no modifiers, no price-range row can match.
        if (modifiers == null) return null

        val priceRangeRows =
            modifiers.filter { it.componentType == "price-range-row" }

        // Rows whose threshold is missing or unreadable sort last, because they get
        // Double.MAX_VALUE.
        val sortedRows =
            priceRangeRows.sortedBy {
                (try {
                    it.rules?.priceToCompare?.get(0)
                } catch (e: Throwable) {
                    null
                })?.value ?: Double.MAX_VALUE
            }

        // The first match in ascending order wins. For example, with thresholds 20
        // (lessThanOrEqual) and 100 (lessThan) and an order value of 40: 40 <= 20 fails, then 40 <
        // 100 matches, so the 100 row is returned.
        for (modifier in sortedRows) {
            val price =
                (try {
                    modifier.rules?.priceToCompare?.get(0)
                } catch (e: Throwable) {
                    null
                })?.value ?: return null

            val matched = when (modifier.rules?.rangeOperator) {
                "lessThan" -> orderValue < price
                "lessThanOrEqual" -> orderValue <= price
                "equal" -> orderValue == price
                "greaterThanOrEqual" -> orderValue >= price
                "greaterThan" -> orderValue > price
                else -> false
            }

            if (matched) return modifier
        }

        return null
    }


    @SuppressLint("InflateParams")
    private fun showAmountDialog(view: View) {
        // Without a FragmentActivity context, no dialog is shown and the row stays unselected.
        val activity = context as? FragmentActivity ?: return
        val dialog = activity.createBottomSheetDialog()

        val sheetView =
            LayoutInflater.from(context)
                .inflate(R.layout.dialog_container, null, false)

        ListViewHelper(context as Activity, sheetView)
        sheetView.findViewById<LinearLayout>(R.id.ll_modifier)
            .removeAllViews()

        sheetView.edt_amount.visibility = View.VISIBLE
        sheetView.edt_amount.hint =
            replaceAmountPlaceholders(rules.placeholder.orEmpty())

        // The field is prefilled with the currently chosen amount so the user can edit it.
        if (selectedValue is CurrencyPrice) {
            val amount = selectedValue as CurrencyPrice
            sheetView.edt_amount.setText(amount.value.toString())
        }

        // Only "phonePad" switches to the phone keyboard. Every other value, including null, gets
        // a decimal number keyboard.
        when (rules.keyboardType) {
            "decimalPad" ->
                sheetView.edt_amount.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

            "phonePad" ->
                sheetView.edt_amount.inputType =
                    InputType.TYPE_CLASS_PHONE

            else ->
                sheetView.edt_amount.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        sheetView.tv_title.text = rules.titleLabel
        // A description that is null, or the literal text "null", hides the subtitle.
        if (rules.descriptionLabel == null || rules.descriptionLabel == "null") {
            sheetView.sub_title.visibility = View.GONE
        } else {
            sheetView.sub_title.text = rules.descriptionLabel
        }

        // Missing bounds default to 0.0 and Double.MAX_VALUE, so only the bounds that are present
        // can reject input.
        val minAmount = rules.minAmount?.get(0)?.value ?: 0.0
        val maxAmount =
            rules.maxAmount?.get(0)?.value ?: Double.MAX_VALUE

        sheetView.edt_amount.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Save is disabled on every change, and only the in-range branch turns it back
                    // on. Empty, ".", or unparsable text therefore leaves save disabled.
                    sheetView.imv_save.isEnabled = false
                    val value = sheetView.edt_amount.text.toString()

                    if (value.isEmpty()) {
                        sheetView.tv_error.visibility = View.GONE
                        sheetView.edt_amount.background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.bg_edt_green
                            )
                        return
                    }

                    if (value.isNotEmpty() && value != ".") {
                        val amount = value.toDoubleOrNull() ?: return

                        // For example, with min 10 and max 500: typing 5 shows the min error on a
                        // red field, 600 shows the max error, and 50 enables save on a green
                        // field.
                        when {
                            amount < minAmount -> {
                                sheetView.tv_error.text =
                                    replaceAmountPlaceholders(
                                        rules.minErrorMessage.orEmpty()
                                    )
                                sheetView.tv_error.visibility = View.VISIBLE
                                sheetView.edt_amount.background =
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.bg_edt_red
                                    )
                            }

                            amount > maxAmount -> {
                                sheetView.tv_error.text =
                                    replaceAmountPlaceholders(
                                        rules.maxErrorMessage.orEmpty()
                                    )
                                sheetView.tv_error.visibility = View.VISIBLE
                                sheetView.edt_amount.background =
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.bg_edt_red
                                    )
                            }

                            else -> {
                                sheetView.imv_save.isEnabled = true
                                sheetView.tv_error.visibility = View.GONE
                                sheetView.edt_amount.background =
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.bg_edt_green
                                    )
                            }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) = Unit
            }
        )
        edits.clear()

        sheetView.imv_close.setDebouncedClick {
            dialog.cancel()
        }

        sheetView.imv_save.setDebouncedClick {
            // The sheet is closed first, and the typed text is then applied to the row.
            dialog.cancel()

            val text = sheetView.edt_amount.text?.toString()
            // Saving an empty field clears the selection the same way tapping a selected checkbox
            // does.
            if (text.isNullOrEmpty()) {
                selectedValue = null
                item.isSelected = false
                view.checkbox.text = null
                view.tv_value.text = null
                view.checkbox.isSelected = false
                onChange?.invoke(
                    Pair(ModifierKind.MODIFIER, "")
                )
                return@setDebouncedClick
            }

            // The new value takes iso and symbol from the item's price and its value from the
            // typed text. onChange below fires even when price is null and nothing was stored.
            if (price != null) {
                val newAmount = text.toDouble()
                val newPrice = CurrencyPrice().apply {
                    iso = price!!.iso
                    symbol = price!!.symbol
                    value = newAmount
                }
                selectedValue = newPrice
                item.isSelected = true
                view.checkbox.isSelected = true
                view.tv_value.text = CurrencyFormatter.format(
                    newPrice.iso,
                    newPrice.value
                )
            }
            onChange?.invoke(
                Pair(ModifierKind.MODIFIER, "")
            )
        }

        dialog.setContentView(sheetView)
        // Outside touches don't dismiss the sheet, so only close or save ends it.
        dialog.setCanceledOnTouchOutside(false)
        // The sheet opens fully expanded. If that fails, the error is ignored and the sheet shows
        // in its default state.
        dialog.setOnShowListener { dialogInterface ->
            try {
                val bottomSheetDialog =
                    dialogInterface as BottomSheetDialog
                val dialogContent =
                    bottomSheetDialog.findViewById<FrameLayout>(
                        com.google.android.material.R.id.design_bottom_sheet
                    ) ?: return@setOnShowListener

                BottomSheetBehavior.from(dialogContent)
                    .setState(BottomSheetBehavior.STATE_EXPANDED)
            } catch (_: Throwable) {
            }
        }
        dialog.show()
    }
}
