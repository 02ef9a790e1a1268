/*
 * Lets the user enter a top-up amount, choose or add a payment card or wallet method from a bottom
 * sheet, and submit the top-up through the view model. onViewCreated wires the listeners and
 * observes the view model; a loaded wallet leads to applyCreditWallet, which sets the limits and
 * requests preset amounts and the card list, and loadPaymentMethods then builds the cards list and
 * the bottom sheet. Choosing an entry updates the card UI and cardSelected, and validateInputs
 * decides whether Confirm is enabled. Confirm sends either topUp or topUpWallet; the results come
 * back to handlePaymentResult or handleTopUpResponse, which may start Stripe confirmation or
 * another screen whose result returns through onActivityResult. The cards, selectedCards,
 * selectedCard, selectMode, cardSelected and molPayMode fields are shared by all of these paths.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvalix.driver.ui.card.AddCardActivity
import com.ralvalix.driver.ui.third_party.ThirdPartyActivity
import com.squareup.otto.Subscribe
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.ydrive.driver.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.top_up_frag.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements ItemClickListener so that the RecyclerItemTouchListener attached in updateCardList
 * delivers taps and long presses on the card list to onItemClick and onItemLongClick.
 */
class TopUpFragment @Inject constructor() : BaseFragment<TopupViewModel>(), RecyclerItemTouchListener.ItemClickListener {

    /**
     * Wallet balance with its minimum, maximum and currency. validateInputs only enables Confirm
     * once this field and its minimum are set, and that is what lets the request builders
     * dereference it with !!.
     */
    private var creditWallet: CreditWalletBalance? = null
    /**
     * Last card-list response. openAddCard, deleteSelectedCards and the Stripe branch of
     * handlePaymentResult read its gateway and Stripe settings.
     */
    private var paymentConfig: CardListResponse? = null
    /**
     * Entry the top-up will charge. It is set by selectCard, by the single-entry auto-pick in
     * loadPaymentMethods, or by a first card added through request 101.
     */
    private var selectedCard: CreditCard? = null
    /**
     * Gateway copied from the config in openAddCard; deleteSelectedCards uses it first when
     * building the delete request.
     */
    private var selectedGateway: PaymentMethod? = null
    private var cardAdapter: ListCardAdapter? = null
    /**
     * Created in onCreateOptionsMenu. onBackPressed dereferences it with !!, so it throws if
     * called before the menu exists.
     */
    private var deleteMenuItem: MenuItem? = null
    private var bottomSheet: BottomSheetBehavior<*>? = null
    /**
     * ISO code taken from the wallet in setCreditWalletLimits; used to format the bonus and to
     * fetch preset amounts and cards.
     */
    private var currencyCode: String? = ""
    /**
     * True while entries are being marked for deletion; while it is set, onItemClick toggles an
     * entry instead of choosing it.
     */
    private var selectMode = false
    /**
     * Copied from the payment config in openAddCard and sent in the top-up JSON; it stays "" until
     * then.
     */
    private var zoneId: String? = ""
    /**
     * Pending bonus-lookup timer; resetAmountTimer disposes it on each edit.
     */
    private var amountTimer: Disposable? = null
    /**
     * Confirm gate read by validateInputs: set to true in updateSelectedCardUi and to false in
     * resetToAddCard.
     */
    private var cardSelected = false
    /**
     * Id the adapter highlights and the view model persists; set to "" when that card is deleted.
     */
    private var selectedCardId: String? = ""
    /**
     * Set by updateSelectedCardUi from the selected cardType. While it is true, validateInputs
     * requires a phone number and a valid email.
     */
    private var molPayMode = false
    /**
     * Created only for returnCode 113. onActivityResult forwards results to it only when it is
     * non-null.
     */
    private var stripe: Stripe? = null
    /**
     * Entries shown in the bottom sheet. loadPaymentMethods replaces the whole list, and cards
     * added through request 101 are put at index 0.
     */
    private var cards: MutableList<CreditCard> = ArrayList()
    /**
     * Entries marked for deletion by long press; deleteSelectedCards sends them and
     * onDeleteResponse removes them.
     */
    private var selectedCards: MutableList<CreditCard> = ArrayList()
    /**
     * Kept so updateCardList can remove the old listener before adding a new one. Without that,
     * each rebuild would stack listeners and deliver every tap more than once.
     */
    private var itemTouchListener: RecyclerItemTouchListener? = null
    override val layoutId: Int = R.layout.top_up_frag

    /**
     * When this is non-null with a non-zero hashCode, onViewCreated applies it directly instead of
     * fetching the wallet balance.
     */
    @JvmField
    @Inject
    var injectedWallet: CreditWalletBalance? = null

    /**
     * Does nothing when the field is empty. Otherwise it asks the view model for the bonus on that
     * amount after 1000 ms, on the main thread. Because resetAmountTimer disposes the previous
     * timer on each edit, only a value left unchanged for a second is looked up.
     */
    fun startAmountTimer() {
        val defaultAmount = edtAmount.text
        if (defaultAmount.isNullOrEmpty()) return
        amountTimer = Observable.timer(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewModel!!.fetchBonusTopUp(defaultAmount.toString().toDouble()) }, { it.printStackTrace() })
    }

    /**
     * A long press starts or extends the delete selection. Type 6 entries are ignored, so they can
     * never be marked. Entering select mode clears any earlier selection first.
     */
    override fun onItemLongClick(view: View, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        if (6 == cards[position].type) return
        deleteMenuItem?.isVisible = true
        if (!selectMode) {
            selectedCards.clear()
            selectMode = true
        }
        toggleCardSelection(position)
    }

    fun setConfirmEnabled(isEnabled: Boolean) {
        btnConfirm.isEnabled = isEnabled
    }

    /**
     * The type is lowercased with Locale.US so matching does not depend on the device locale. A
     * null or unmatched type falls to the else branch's icon; for example "MasterCard" becomes
     * "mastercard" and gets the master icon.
     */
    fun getCardIconRes(cardType: String?): Int {
        return when (cardType?.lowercase(Locale.US)) {
            "master", "mastercard" -> R.drawable.ic_master_round
            "verve" -> R.drawable.ic_verve_round
            "amex", "americanexpress", "american express" -> R.drawable.ic_amex_round
            "diners club" -> R.drawable.ic_dinner_club_round
            "discover" -> R.drawable.ic_discover_round
            "jcb" -> R.drawable.ic_jcb_round
            "gcash" -> R.drawable.ic_gcash
            "molpay" -> R.drawable.ic_razer_pay
            else -> R.drawable.ic_visa_round
        }
    }

    /**
     * Body for viewModel.topUp, with the amount sent as the raw field text. Both !! chains hold
     * while Confirm is enabled: cardSelected only becomes true in updateSelectedCardUi after
     * selectedCard is set, and the wallet minimum is checked in validateInputs.
     */
    private fun buildTopUpJson(): JSONObject {
        val parent = JSONObject()
        parent.put("amount", edtAmount.text.toString())
        parent.put("currentAmount", creditWallet!!.creditWallet!!.value)
        parent.put("currencyISO", creditWallet!!.creditWallet!!.currencyISO)
        parent.put("zoneId", zoneId)
        parent.put("localToken", selectedCard!!.localToken)
        return parent
    }

    /**
     * Parameters for topUpWallet. Confirm calls this with "" for type 6 entries, and
     * onActivityResult calls it with the URL returned under request 102. The gateway and parameter
     * keys are left out entirely when empty rather than sent blank.
     */
    private fun buildThreeDsParams(data3ds: String): HashMap<String, Any> {
        val threeDsParams = HashMap<String, Any>()
        threeDsParams["data3ds"] = data3ds
        threeDsParams["osType"] = "Android " + Build.VERSION.RELEASE
        threeDsParams["appVersion"] = "4.6.6100"
        threeDsParams["amount"] = edtAmount.text.toString()
        threeDsParams["currentAmount"] = creditWallet!!.creditWallet!!.value
        threeDsParams["currencyISO"] = creditWallet!!.creditWallet!!.currencyISO!!
        threeDsParams["email"] = edtEmail.text.toString()
        threeDsParams["phone"] = edtPhone.text.toString()
        if (selectedCard?.gateway != null && selectedCard?.gateway!!.isNotEmpty()) {
            threeDsParams["gateway"] = selectedCard?.gateway!!
        }
        if (selectedCard?.parameter != null && selectedCard?.parameter!!.isNotEmpty()) {
            threeDsParams["parameter"] = selectedCard?.parameter!!
        }
        return threeDsParams
    }

    /**
     * Builds a type 1 CardRequest carrying the loaded config's gateway, Stripe settings and zone,
     * and records zoneId and selectedGateway. If the config has no payment gateway it shows
     * error_415 and returns without launching. If no config is loaded yet, it launches with a null
     * gateway. The result arrives as request 101 in onActivityResult.
     */
    private fun openAddCard() {
        val addCardRequest = CardRequest()
        addCardRequest.type = 1
        var paymentGatewayConfig: PaymentConfig? = null
        paymentConfig?.let {
            val payment = it.payment
            selectedGateway = payment
            if (payment == null) {
                activity?.showToastFromResource(R.string.error_415, true)
                return
            }
            paymentGatewayConfig = PaymentConfig().apply {
                gateway = payment
                stripe = it.stripe
                zoneId = it.zoneId
            }
            this.zoneId = it.zoneId
        }
        addCardRequest.gateway = paymentGatewayConfig
        startActivityForResult(
            AddCardActivity.createIntent(
                requireActivity(),
                addCardRequest
            ),
            101
        )
    }

    /**
     * Handles topUpWallet results. A 200 without a URL counts as success: it posts BookNavArgs and
     * finishes the activity. A 200 with a URL is handed to the launch helper, then to a deep link,
     * then to ThirdPartyActivity. A 518 with a transaction id posts that id. Any other code shows
     * its mapped error.
     */
    fun handleTopUpResponse(result: TopUpGCashResponse) {
        when (result.returnCode) {
            200 -> {
                val response = result.response
                if (response == null || response.url.isNullOrEmpty()) {
                    bus.post(BookNavArgs(true, "topup", false))
                    requireActivity().finish()
                } else {
                    // A true return means the helper already started its own flow, so nothing else
                    // runs.
                    if (UiHelperKt.launchPaytmPayment(requireActivity(), response.amount, response.orderID, response.txnToken, response.mid, 290)) return
                    if (response.isDeeplink) {
                        val uri = Uri.parse(response.url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    } else {
                        // The screen's result returns as request 102, and onActivityResult
                        // resubmits its new3rdUrl through buildThreeDsParams.
                        startActivityForResult(
                            ThirdPartyActivity.createIntent(
                                requireContext(),
                                result.response!!
                            ), 102
                        )
                    }
                }
            }
            518 -> {
                // Without a non-empty transaction id, a 518 shows nothing and the screen stays
                // open.
                if (result.response != null && result.response!!.transactionId != null && result.response!!.transactionId!!.isNotEmpty()) {
                    bus.post(
                        BookNavArgs(
                            false,
                            result.response!!.transactionId!!,
                            true
                        )
                    )
                    requireActivity().finish()
                }
            }
            525 ->
                activity?.showResourceMessageDialog(R.string.error_server_unavailable)
            else -> if (result.response?.message == null) {
                requireActivity().showToastFromResource(ErrorCode.getErrorResource(result.returnCode), true)
            } else {
                val message = String.format(
                    "%s (%s)",
                    getString(ErrorCode.getErrorResource(result.returnCode)),
                    result.response?.message
                )
                requireActivity().showToast(message, true)
            }
        }
    }

    /**
     * Returns true (back consumed) only when the sheet was expanded, and collapses it in that
     * case. It always resets the subtitle and clears the delete selection. Collapsing fires the
     * sheet callback, which calls this again; the second call sees a collapsed sheet, returns
     * false, and only repeats the reset.
     */
    override fun onBackPressed(): Boolean {
        val isBackAllowed = bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED
        if (isBackAllowed) {
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        toolbar?.subtitle = getString(R.string.top_up)
        deleteMenuItem!!.isVisible = false
        selectedCards.clear()
        selectMode = false
        return isBackAllowed
    }

    /**
     * Rebuilds the adapter on every call so the highlight follows the current selectedCardId. An
     * empty list leaves the old adapter in place. The old touch listener is swapped out for a new
     * one.
     */
    private fun updateCardList() {
        if (cards.isNotEmpty()) {
            cardAdapter = ListCardAdapter(cards, selectedCardId, viewModel!!.imageBaseUrl())
            lvPaymentMethods.let {
                it.layoutManager = LinearLayoutManager(it.context)
                it.adapter = cardAdapter
            }
            itemTouchListener?.let { lvPaymentMethods.removeOnItemTouchListener(it) }
            itemTouchListener = RecyclerItemTouchListener(
                lvPaymentMethods.context,
                this,
                lvPaymentMethods,
            )
            lvPaymentMethods.addOnItemTouchListener(itemTouchListener!!)
        }
    }

    /**
     * Also sets currencyCode, which applyCreditWallet relies on right after. A missing or
     * non-positive maximum means no upper bound, so the hint shows "Amount (minimum: X)";
     * otherwise it shows "Amount (X - Y)".
     */
    fun setCreditWalletLimits(creditWalletBalance: CreditWalletBalance) {
        currencyCode = creditWalletBalance.creditWallet!!.currencyISO
        val minAmount = CurrencyFormatter.format(
            creditWalletBalance.minimum!!.currencyISO, creditWalletBalance.minimum!!.value
        )
        if (creditWalletBalance.maximum == null || creditWalletBalance.maximum!!.value <= 0.0) {
            tilAmount.hint = String.format(
                "%s (%s: %s)",
                getString(R.string.amount),
                getString(R.string.minimum).lowercase(Locale.US),
                minAmount
            )
        } else {
            val maxAmount = CurrencyFormatter.format(
                creditWalletBalance.maximum!!.currencyISO, creditWalletBalance.maximum!!.value
            )
            tilAmount.hint = String.format(
                "%s (%s - %s)",
                getString(R.string.amount),
                minAmount, maxAmount
            )
        }

    }

    /**
     * Sets cardSelected and revalidates before touching the views; the setText calls below trigger
     * the text listeners, which revalidate again.
     */
    fun updateSelectedCardUi() {
        cardSelected = true
        validateInputs()
        // Throws if no entry is selected or it has no mask, so callers set selectedCard first.
        val cardMask = selectedCard?.cardMask!!
        if (selectedCard != null && 6 == selectedCard!!.type) {
            // For type 6 entries, the fee text comes from the wallet payment method. If there is
            // none, the method returns here, and the mask, icon and phone/email fields keep their
            // previous state.
            val chargeInfos = viewModel!!.getWalletPaymentMethod() ?: return
            val feeCurrency = selectedCard?.gateway
            val feeAmount = chargeInfos.chargeExtraAmount.toString()
            val feeType = chargeInfos.chargeExtraType
            // The two fee strings take their arguments in opposite orders: amount before currency
            // for a discount, currency before amount for an extra.
            if (feeType == "discount") {
                tvDiscountExtra.makeVisible()
                tvDiscountExtra.text =
                    getString(R.string.topup_wallet_charge_discount_fee, feeAmount, feeCurrency)
            } else if (feeType == "extra") {
                tvDiscountExtra.makeVisible()
                tvDiscountExtra.text =
                    getString(R.string.topup_wallet_charge_extra_fee, feeCurrency, feeAmount)
            } else {
                tvDiscountExtra.hideView()
            }
        } else {
            tvDiscountExtra.hideView()
        }
        // Type 6 masks and masks of four characters or fewer are shown whole. Longer masks show
        // only the last four, so "12345678" becomes "*5678".
        if (selectedCard != null && 6 == selectedCard!!.type || cardMask.length <= 4) {
            tvCardMask.text = cardMask
        } else {
            tvCardMask.text =
                String.format(Locale.US, "*%s", cardMask.substring(cardMask.length - 4, cardMask.length))
        }

        // Support-method entries load their logo from the server's image base URL; all others use
        // a local icon from getCardIconRes.
        if (selectedCard?.isSupportMethod == true) {
            Glide.with(context)
                .load(viewModel!!.imageBaseUrl() + selectedCard?.logo)
                .into(imvCardType)
        } else {
            imvCardType.setImageDrawable(ContextCompat.getDrawable(requireActivity(), getCardIconRes(selectedCard?.cardType)))
        }
        // This comparison is exact and case-sensitive. A match requires phone and email, marks
        // their hints with " *", and pre-fills them from the account, using "" when a value is
        // absent.
        if (selectedCard?.cardType.equals("MOLPay")) {
            molPayMode = true
            tilPhone.makeVisible()
            tilEmail.makeVisible()
            val current = viewModel!!.getAccount()
            edtPhone.hint = getString(R.string.phone) + " *"
            edtEmail.hint = getString(R.string.email) + " *"
            edtPhone.setText(current?.phoneFormat?.full ?: "")
            edtEmail.setText((current?.email ?: ""))
        } else {
            molPayMode = false
            tilPhone.hideView()
            tilEmail.hideView()
        }

    }

    /**
     * The amount is parsed from the current field text. For a positive bonus, the HTML line "pay X
     * get Y" is shown in the wallet currency. The description and banner are each hidden when
     * their strings are empty.
     */
    fun showBonus(bonusResponse: BonusResponse) {
        if (bonusResponse.bonus > 0) {
            val amount =
                CurrencyFormatter.format(currencyCode, edtAmount.text.toString().toDouble())
            val bonus = CurrencyFormatter.format(currencyCode, bonusResponse.bonus)
            tvBonusAmount.text = HtmlCompat.fromHtml(
                getString(R.string.pay_x_get_x, amount, bonus), HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            tvBonusAmount.makeVisible()
        } else {
            tvBonusAmount.hideView()
        }
        if (bonusResponse.description.isNotEmpty()) {
            tvDescription.makeVisible()
            tvDescription.text = bonusResponse.description
        } else {
            tvDescription.hideView()
        }
        if (bonusResponse.banner.isNotEmpty()) {
            Glide.with(context)
                .load(bonusResponse.banner).asBitmap()
                .centerCrop()
                .into(object : SimpleTarget<Bitmap>() {
                    // The banner is sized to the full screen width and one third of it in height,
                    // so a screen 1080 px wide gives a 360 px banner. The bitmap is set as the
                    // view's background.
                    override fun onResourceReady(resource: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
                        if (resource == null) return
                        imvBanner.makeVisible()
                        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                        imvBanner.layoutParams.height = screenWidth / 3
                        imvBanner.layoutParams.width = screenWidth
                        val drawable = BitmapDrawable(resources, resource)
                        imvBanner.setBackgroundDrawable(drawable)
                    }
                })
        } else {
            imvBanner.hideView()
        }
    }

    /**
     * Rebuilds the cards list. Saved cards are included only while the credit payment method is
     * active. After them come wallet methods flagged drvApp: one fixed entry for the first gateway
     * name matched, one entry per sorted supported method for the second (or a single fixed entry
     * when it lists none), and one generic entry for any other gateway. A null config is ignored.
     */
    fun loadPaymentMethods(paymentConfig: CardListResponse?) {
        if (paymentConfig == null) return
        if (viewModel!!.getCreditPaymentMethod() != null && viewModel!!.getCreditPaymentMethod()!!.isActive) {
            tvAddNewCard.makeVisible()
            cards = ArrayList(paymentConfig.data as List<CreditCard>)
        } else {
            tvAddNewCard.hideView()
            cards = ArrayList()
        }
        viewModel!!.getPaymentMethods().forEach {
            if ("Wallet".equals(it.type, true) && it.drvApp) {
                if ("GCash".equals(it.gateway, true)) {
                    cards.add(CreditCard.createGCash())
                } else if ("MOLPay".equals(it.gateway, true)) {
                    val supportedMethods = it.supportedMethods
                    if (supportedMethods.isNullOrEmpty()) {
                        cards.add(CreditCard.createRazerPay())
                    } else {
                        if (supportedMethods.size > 1) {
                            // Sorting only happens when there are two or more methods to order.
                            supportedMethods.sortWith(SupportMethodComparator())
                        }
                        for (method in supportedMethods) {
                            cards.add(CreditCard.createFromSupportMethod(it, method))
                        }
                    }
                } else {
                    cards.add(CreditCard.createFromPaymentMethod(it))
                }
            }
        }
        // Re-run on every load, so the click and state listeners are registered again each time.
        setupBottomSheet()
        // With exactly one entry, that entry is selected without opening the sheet. With zero or
        // several, the current selection is left as it was.
        if (cards.size == 1) {
            selectedCard = cards[0]
            selectedCardId = selectedCard!!._id
            updateSelectedCardUi()
        }
    }

    fun getLayoutResId() = layoutId

    private fun resetAmountTimer() {
        // Disposes any pending lookup so that only the timer from the latest edit can fire.
        if (amountTimer != null && !amountTimer!!.isDisposed) {
            amountTimer!!.dispose()
        }
        startAmountTimer()
    }

    /*
     * Handle single click
     */
    fun selectCard(position: Int) {
        // updateSelectedCardUi runs before selectedCardId changes. The id is then persisted, and
        // onBackPressed collapses the sheet and clears the select state.
        selectedCard = cards[position]
        updateSelectedCardUi()
        selectedCardId = selectedCard!!._id
        viewModel!!.saveSelectedCard(selectedCardId!!)
        onBackPressed()
    }

    /**
     * Pushes the new selection to the adapter. The delete item and selectMode follow whether
     * anything is still marked, so unmarking the last entry ends select mode.
     */
    fun toggleCardSelection(position: Int) {
        val card = cards[position]
        if (selectedCards.contains(card)) {
            selectedCards.remove(card)
        } else {
            selectedCards.add(card)
        }
        (lvPaymentMethods.adapter as ListCardAdapter).setSelectedCards(selectedCards)
        deleteMenuItem?.isVisible = selectedCards.isNotEmpty()
        selectMode = selectedCards.isNotEmpty()
    }

    /**
     * Sends one JSON object per marked entry, holding the gateway and both tokens. The result
     * arrives in onDeleteResponse.
     */
    fun deleteSelectedCards() {
        if (selectedCards.isEmpty()) return
        val array = JSONArray()
        // Uses the gateway recorded by openAddCard first, then the config's payment gateway, and
        // "Stripe" when neither is available.
        val gateway = if (selectedGateway != null) selectedGateway!!.gateway else paymentConfig?.payment?.gateway ?: "Stripe"
        for (i in selectedCards.indices) {
            val card = selectedCards[i]
            val obj = JSONObject()
            obj.put("gateway", gateway)
            obj.put("localToken", card.localToken)
            obj.put("crossToken", card.crossToken)
            array.put(obj)
        }
        viewModel!!.deleteCard(array)
    }

    /**
     * Clearing cardSelected makes validateInputs disable Confirm. The add-card placeholder text
     * and icon replace the previous entry's.
     */
    fun resetToAddCard() {
        cardSelected = false
        validateInputs()
        tvCardMask.text = getString(R.string.add_new_card)
        imvCardType.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_add_card))
    }

    /**
     * Tapping the card icon opens the add-card screen when there are no entries. Otherwise it
     * toggles the sheet and the subtitle, fills an empty selectedCardId from selectedCard, and
     * rebuilds the list so the highlight is current.
     */
    fun setupBottomSheet() {
        val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(cdlPaymentMethod)
        bottomSheet = behavior
        imvCardType.setUserClickLogger {

            if (cards.isEmpty()) {
                openAddCard()
            } else {
                if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    toolbar?.subtitle = getString(R.string.top_up)

                } else {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    toolbar?.subtitle = getString(R.string.select_payment_method)
                }
                if (selectedCardId.isNullOrEmpty()) {
                    selectedCardId = selectedCard?._id
                }
                updateCardList()
            }
            hideKeyboard()
        }
        // A drag to collapsed runs the same reset as back. Any throw, such as from
        // deleteMenuItem!! before the menu exists, is swallowed here.
        behavior.setBottomSheetCallbacks { newState ->
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                try {
                    onBackPressed()
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Taps toggle a deletion mark while in select mode and choose the entry otherwise; NO_POSITION
     * is ignored.
     */
    override fun onItemClick(view: View, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        if (selectMode) toggleCardSelection(position) else selectCard(position)
    }

    /**
     * Handles topUp results. For 113, a Stripe key is read from the config: with no key it shows
     * error_415, otherwise it initialises Stripe and confirms with the client secret, and the
     * outcome returns via onActivityResult. A 200 posts success and finishes the activity. Other
     * codes show their mapped dialog, with the server message appended in parentheses when
     * present.
     */
    fun handlePaymentResult(paymentResult: TopUpResult?) {
        if (paymentResult == null) return
        when (paymentResult.returnCode) {
            113 -> {
                val gateway = PaymentConfig()
                gateway.stripe = paymentConfig?.stripe
                val key = gateway.getKey(false)
                if (key.isNullOrEmpty()) {
                    requireActivity().showToastFromResource(R.string.error_415, false)
                    return
                }
                PaymentConfiguration.init(requireContext(), key)
                stripe = Stripe(requireContext(), PaymentConfiguration.getInstance(requireContext()).publishableKey)
                PaymentFragmentHelper.confirmPayment(this, stripe!!, paymentResult.clientSecret!!)
                return
            }
            200 -> {
                bus.post(BookNavArgs(true, "topup", false))
                requireActivity().finish()
                return
            }
            525 -> {
                activity?.showResourceMessageDialog(R.string.error_server_unavailable)
                return
            }
            476 -> {
                activity?.showResourceMessageDialog(R.string.amount_invalid)
                return
            }
            else -> {
                // Codes whose mapped resource text is empty show nothing at all.
                var message = getString(ErrorCode.getErrorResource(paymentResult.returnCode))
                if (message.isNotEmpty()) {
                    if (!TextUtils.isEmpty(paymentResult.message)) {
                        message = String.format(Locale.getDefault(), "%s (%s)", message, paymentResult.message)
                    }
                    activity?.showMessageDialog(message)
                }
                return
            }
        }
    }

    @Subscribe
    fun onCloseEvent(closeActivity: BookNavArgs) {
        // Otto bus event; only a from value of "notify" finishes the activity, and other values
        // are ignored.
        if (closeActivity.from == "notify") activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result goes to Stripe first whenever a Stripe instance exists, whatever
        // the request code. A first value of 0 posts BookNavArgs and finishes the activity;
        // otherwise a non-empty message is shown as a toast.
        if (stripe != null) {
            PaymentFragmentHelper.handleActivityResult(
                stripe!!, requestCode, data
            ) { pairResult ->
                if (pairResult.first == 0) {
                    bus.post(BookNavArgs(false, null, false))
                    requireActivity().finish()
                } else {
                    if (pairResult.second != null && pairResult.second!!.isNotEmpty()) {
                        activity?.showToast(pairResult.second!!, true)
                    }
                }
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    // The new card always goes to index 0. If the list was empty, the card also
                    // becomes the selection; otherwise only the list is rebuilt and the selection
                    // is unchanged.
                    if (cards.size == 0) {
                        selectedCard = data?.getSerializableExtra("cardAdded") as CreditCard
                        cards.add(0, selectedCard!!)
                        updateSelectedCardUi()
                    } else {
                        val card = data?.getSerializableExtra("cardAdded") as CreditCard
                        cards.add(0, card)
                        updateCardList()
                    }
                }
                102 -> {
                    // The third-party screen's URL is resubmitted as data3ds, which restarts
                    // topUpWallet and leads back to handleTopUpResponse.
                    val newUrl = data?.getSerializableExtra("new3rdUrl") as String
                    var threeDsParams = buildThreeDsParams(newUrl)
                    viewModel!!.topUpWallet(threeDsParams)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_delete, menu)
        deleteMenuItem = menu.findItem(R.id.actionDelete)
        // The delete action stays hidden until a long press marks an entry.
        deleteMenuItem!!.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionDelete) {
            deleteSelectedCards()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Confirm starts disabled; only validateInputs enables it.
        setConfirmEnabled(false)

        tvAddNewCard.setUserClickLogger {
            // With no entries, the select state is reset first, and the add-card screen opens in
            // both cases.
            if (cards.size == 0) onBackPressed()
            openAddCard()
        }
        btnConfirm.setUserClickLogger {
            // Type 6 entries go through topUpWallet with an empty data3ds; every other entry goes
            // through topUp with the JSON body.
            if (selectedCard != null && 6 == selectedCard!!.type) {
                viewModel!!.topUpWallet(buildThreeDsParams(""))
            } else {
                viewModel!!.topUp(buildTopUpJson())
            }
        }
        edtAmount.addTextChangeListener { validateInputs() }
        edtPhone.addTextChangeListener { validateInputs() }
        edtEmail.addTextChangeListener { validateInputs() }

        with(viewModel!!) {

            getListCards().observe(viewLifecycleOwner, ::onPaymentConfigChanged)
            getTopUpResult().observe(viewLifecycleOwner, ::handlePaymentResult)
            getDeleteCardResult().observe(viewLifecycleOwner, ::onDeleteResponse)
            getWalletBalance().observe(viewLifecycleOwner, ::onCreditWalletLoaded)
            getDefaultValue().observe(viewLifecycleOwner, ::showDefaultValues)
            getTopUpWalletResult().observe(viewLifecycleOwner, ::onTopUpResponse)
            getBonusTopUp().observe(viewLifecycleOwner, ::onBonusLoaded)
        }

        creditWallet = injectedWallet
        // An injected wallet with a non-zero hashCode skips the fetch; otherwise the balance is
        // requested and arrives in onCreditWalletLoaded.
        if (creditWallet != null && creditWallet.hashCode() != 0) applyCreditWallet(creditWallet!!) else viewModel!!.fetchWalletBalance()
        // A null amount asks for the bonus information that needs no typed amount.
        viewModel!!.fetchBonusTopUp(null)
        // Registered in addition to the validation listener, so each amount edit both revalidates
        // and restarts the bonus timer.
        edtAmount.addTextChangeListener { resetAmountTimer() }
    }


    /**
     * Applies the wallet before storing it, then revalidates so the new minimum and maximum take
     * effect. A null response is ignored.
     */
    private fun onCreditWalletLoaded(response: WalletBalance?) {
        if (response != null) {
            applyCreditWallet(response.creditWallet!!)
            creditWallet = response.creditWallet
            validateInputs()
        }
    }

    // The wallet's limits, then the preset amounts and saved cards in its currency
    private fun applyCreditWallet(wallet: CreditWalletBalance) {
        // Must run first: the fetches below dereference currencyCode, which this call sets.
        setCreditWalletLimits(wallet)
        viewModel!!.fetchDefaultValue(currencyCode!!)
        viewModel!!.fetchListCards(currencyCode!!)
    }

    /**
     * Adds one button per entry, labelled with the integer part of that entry's first value;
     * tapping it copies the label into the amount field, which revalidates and restarts the bonus
     * timer. Each entry sets the row's visibility, so the last entry decides it: [50, 0] leaves
     * the row hidden, while [0, 50] shows it.
     */
    private fun showDefaultValues(defaults: ArrayList<TopUpDefaultValue>?) {
        if (defaults != null && defaults.size > 0) {
            for (value in defaults) {
                llDefaultValue.makeVisible()
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
                )
                params.marginEnd = 20
                val defaultValueView: Button = layoutInflater.inflate(R.layout.default_value_view, null, false) as Button
                defaultValueView.layoutParams = params
                val defaultX = value.values!!
                // toInt truncates, so 49.99 becomes a 49 button.
                val amount = defaultX[0].value.toInt()
                if (amount > 0) {
                    defaultValueView.text = amount.toString()
                    llDefaultValue.addView(defaultValueView)
                    defaultValueView.setUserClickLogger {
                        edtAmount.setText((it as Button).text)
                    }
                } else {
                    llDefaultValue.hideView()
                }
            }
        }
    }

    private fun onTopUpResponse(result: TopUpGCashResponse?) {
        // A null result is ignored; otherwise it goes to handleTopUpResponse.
        handleTopUpResponse(result ?: return)
    }

    /**
     * On 200, each deleted entry resets the card display if it was the current selection, clears
     * the persisted id if it matched, and leaves cards; the adapter then drops the same entries
     * and select mode ends. Any other code shows a connection error and leaves everything marked.
     */
    fun onDeleteResponse(result: CreditTokenResult?) {
        result?.let {
            if (it.returnCode == 200) {
                for (card in selectedCards) {
                    if (selectedCard != null && selectedCard!!._id.equals(card._id)) {
                        resetToAddCard()
                    }
                    if (card._id.equals(selectedCardId)) {
                        viewModel!!.clearSelectedCard()
                        selectedCardId = ""
                    }
                    cards.remove(card)
                }
                cardAdapter!!.removeCards(selectedCards as ArrayList<CreditCard>)
                deleteMenuItem?.isVisible = false
                selectMode = false
                cardAdapter!!.notifyDataSetChanged()
            } else {
                activity?.showToastFromResource(R.string.error_connection, true)
            }
        }
    }

    private fun onBonusLoaded(bonus: BonusResponse?) {
        bonus?.let {
            showBonus(bonus)
        }
    }

    private fun onPaymentConfigChanged(config: CardListResponse?) {
        // Runs before paymentConfig is stored, so code reached from loadPaymentMethods still sees
        // the previous config.
        loadPaymentMethods(config)
        paymentConfig = config
    }

    /**
     * Confirm needs the amount within [minimum, maximum], where a missing or non-positive maximum
     * means no cap, plus a selected entry, and, in molPayMode, a phone number and a valid email.
     * Example: with minimum 10 and maximum 500, "5" turns red and stays disabled, while "50" with
     * a card selected enables Confirm.
     */
    @SuppressLint("ResourceType")
    private fun validateInputs() {
        val amountText = edtAmount.text.toString()
        val isEmailEmpty = edtEmail.text.isNullOrEmpty()
        var emailOk = !isEmailEmpty && Validator.isValidEmail(edtEmail.text.toString())
        // Outside molPayMode the email always counts as valid; inside it, only a non-empty, valid
        // address passes.
        if (isEmailEmpty || !emailOk) emailOk = !molPayMode
        // A lone "." is skipped here because it cannot be parsed as a number.
        if (amountText.isNotEmpty() && amountText != "." && creditWallet?.minimum != null) {
            val amount = amountText.toDouble()
            val minAmount = creditWallet!!.minimum!!.value
            val maxAmount: Double =
                if (creditWallet!!.maximum == null || creditWallet!!.maximum!!.value <= 0.0) {
                    Double.MAX_VALUE
                } else {
                    creditWallet!!.maximum!!.value
                }
            val isPhoneEmpty = edtPhone.text.isNullOrEmpty()
            // A missing phone number only blocks Confirm in molPayMode.
            val phoneOk = if (isPhoneEmpty && molPayMode) false else true
            val enabled =
                minAmount <= amount && amount <= maxAmount && cardSelected && phoneOk && emailOk
            setConfirmEnabled(enabled)
            // Amount colouring follows the range alone, independent of card selection or contact
            // fields.
            if (minAmount <= amountText.toDouble() && amountText.toDouble() <= maxAmount) {
                tilAmount.setHintTextAppearance(R.style.HintText)
                edtAmount.setTextColor(getColorRes(requireContext(), R.color.text))
            } else {
                edtAmount.setTextColor(getColorRes(requireContext(), R.color.red_3))
                tilAmount.setHintTextAppearance(R.style.HintTextInvalid)
            }
        } else {
            setConfirmEnabled(false)
        }
        // Email colouring follows emailOk, so it never turns red outside molPayMode.
        if (emailOk) {
            edtEmail.setTextColor(getColorRes(requireContext(), R.color.text))
            tilEmail.setHintTextAppearance(R.style.HintText)
        } else {
            edtEmail.setTextColor(getColorRes(requireContext(), R.color.red_3))
            tilEmail.setHintTextAppearance(R.style.HintTextInvalid)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
