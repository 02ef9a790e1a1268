/*
 * Holds one saved payment card or wallet entry as a serializable value whose fields callers set
 * freely. Identity depends only on tokens: equals and hashCode use the cross token when the stored
 * cross-zone flag is set, and the local token otherwise. The companion object holds integer codes
 * for the type and action fields, and factories that build wallet entries.
 */
package unnamed

import android.text.TextUtils
import java.io.Serializable

/**
 * Every property has a default, so the factories' no-argument constructor starts from null
 * strings, false flags and zero codes: PERSONAL for type and ACTION_ADD for action.
 */
data class CreditCard(
    var cardHolder : String? = null,
    var cardMask : String? = null,
    var expiredDate : String? = null,
    var cvv : String? = null,
    var postalCode : String? = null,
    var qrcodeImageUrl : String? = null,
    var _id : String? = null,
    var crossToken : String? = null,
    var localFleetId : String? = null,
    var localToken : String? = null,
    var cardType : String? = null,
    var privateKeys: String? = null,
    var gateway : String? = null,
    var clientId : String? = null,
    var chargeCode: String? = null,
    var isDefault : Boolean = false,
    private var isCrossZone : Boolean = false,
    var action : Int = 0,
    var type : Int = 0,
    var logo: String? = null,
    var parameter : String? = null, //Razer Pay Parameters
    var isSupportMethod : Boolean = false
) : Serializable {

    // A card counts as cross-zone when flagged so or when it carries a cross token
    fun isCrossZone(): Boolean {
        // TextUtils.isEmpty treats null and zero-length tokens alike, so either one leaves the
        // result to the stored flag.
        return (isCrossZone || !TextUtils.isEmpty(crossToken))
    }

    override fun equals(other: Any?): Boolean {
        if (other is CreditCard) {
            // The branch reads the stored flag, not isCrossZone(), so a card with only a cross
            // token still compares by its local token; two null tokens in the chosen field count
            // as equal.
            return if (isCrossZone) crossToken == other.crossToken else localToken == other.localToken
        }
        return false
    }

    // The hash follows equals: the cross token of a cross-zone card, else the local token
    override fun hashCode(): Int {
        // A null token hashes to 0, in step with equals treating two null tokens as equal.
        return (if (isCrossZone) crossToken else localToken)?.hashCode() ?: 0
    }

    companion object CreditCardFactory {

        /**
         * Codes for the type field; every factory below sets WALLET.
         */
        internal const val PERSONAL : Int = 0
        internal const val CORPORATE : Int = 1
        internal const val CASH : Int = 2
        internal const val DIRECT_BILLING : Int = 3
        internal const val FLEET_CARD : Int = 4
        internal const val PRE_PAID : Int = 5
        internal const val WALLET : Int = 6

        /**
         * Codes for the action field; cancel is the only negative one.
         */
        internal const val ACTION_ADD : Int = 0
        internal const val ACTION_UPDATE : Int = 1
        internal const val ACTION_DELETE : Int = 2
        internal const val ACTION_DEFAULT : Int = 3
        internal const val ACTION_CANCEL : Int = -1

        /**
         * When label is null or empty, holder and mask fall back to the gateway; for example,
         * label null and gateway "Pay" give cardHolder "Pay".
         */
        fun createFromPaymentMethod(method: PaymentMethod): CreditCard {
            return CreditCard().apply {
                type = CreditCard.WALLET
                gateway = method.gateway
                _id = method.gateway
                cardHolder = if (method.label.isNullOrEmpty()) method.gateway else method.label
                cardMask = if (method.label.isNullOrEmpty()) method.gateway else method.label
                cardType = method.gateway
                logo = method.topupIcon
                isSupportMethod = true
            }
        }

        fun createGCash(): CreditCard {
            return CreditCard().apply {
                type = CreditCard.WALLET
                gateway = "GCash"
                _id = "GCash"
                cardHolder = "GCash"
                cardMask = "GCash"
                cardType = "GCash"
            }
        }

        /**
         * Unlike the previous factory, the id and card type here use a different literal from the
         * gateway and display name.
         */
        fun createRazerPay(): CreditCard {
            return CreditCard().apply {
                type = CreditCard.WALLET
                gateway = "Razer Pay"
                _id = "MOLPay"
                cardHolder = "Razer Pay"
                cardMask = "Razer Pay"
                cardType = "MOLPay"
            }
        }

        /**
         * The gateway comes from the payment method, while the id, holder, mask, logo and
         * parameter come from the support method.
         */
        fun createFromSupportMethod(method: PaymentMethod, supportMethod: SupportMethod): CreditCard {
            return CreditCard().apply {
                type = CreditCard.WALLET
                gateway = method.gateway
                _id = supportMethod.name
                cardHolder = supportMethod.name
                cardMask = supportMethod.name
                cardType = "MOLPay"
                logo = supportMethod.logo
                parameter = supportMethod.parameter
                isSupportMethod = true
            }
        }

    }

}
