/*
 * Models a delivery order made of a pickup party, recipient parties and merchant parties, each
 * carrying menu selections stored as loosely typed maps. Party getters find a selection by its
 * "fieldKey", read its "fieldType" and "fieldValue", and for "PriceCurrency" parse the value with
 * Gson into CurrencyPrice before formatting it with CurrencyFormatter. Order-level getters add
 * these up across recipients, or across merchants and their menus. Status strings drive the active
 * count, last-recipient check, removal and bulk status updates.
 */
package unnamed

import com.google.gson.Gson
import java.io.Serializable

class DeliveryOrder : Serializable {
    class MenuData : Serializable {
        var menuId: String? = null
        /**
         * Each map is read through "fieldKey", "fieldType", "fieldValue" and, for merchant items,
         * "count".
         */
        var selectedItems : ArrayList<HashMap<String, Any>>? = null
    }

    class DeliveryParty : Serializable {

        var phone: String? = null
        var name: String? = null
        var address: BookingLocation? = null
        var menuData : MenuData? = null
        var isPreferred: Boolean = false
        var status: String? = null
        /**
         * Acts as the recipient's identity in updateStatus.
         */
        var order: Int? = null


        private fun getPackageInfoValue(key: String) : String? {
            val data = getDataFromMenu(key) ?: return null

            val jsonString = data["fieldValue"] ?: return null
            // A missing value gives null, but a non-string value gives an empty string.
            return if (jsonString is String) jsonString else ""
        }

        fun checkEnableField(key: String) : Boolean {
            val data = getDataFromMenu(key) ?: return false
            val jsonString = data["fieldValue"] ?: return false

            val fieldType = data["fieldType"];

            // A zero or negative price counts as disabled; a "String" field is enabled only by the
            // exact text "true", and an unknown type is never enabled.
            if (fieldType == "PriceCurrency") {
                val p = Gson().fromJson(jsonString.toString(), CurrencyPrice::class.java)
                return p.value > 0;
            } else if (fieldType == "String") {
                return jsonString == "true";
            } else if (fieldType == "Bool") {
                return jsonString == true;
            } else if (fieldType == "Double") {
                // A non-Double value, such as an Int, falls back to 0.0 and reads as disabled.
                val v = jsonString as? Double
                return (v ?: 0.0) > 0;
            }
            return false;
        }

        val amountCOD: String?
            get() = getFieldValue("cashOnDelivery")

        val amountCOP: String?
            get() = getFieldValue("cashOnPickup")

        fun isCOD(): Boolean {
            return checkEnableField("cashOnDelivery")
        }

        fun isCOP(): Boolean {
            return checkEnableField("cashOnPickup");
        }

        val itemValue:String?
            get() = amountCOP ?: amountCOD

        val packageInfo: String?
            get() = getPackageInfoValue("packageInfo")


        /**
         * Returns the first matching item, so later duplicates of a key are ignored.
         */
        fun getDataFromMenu(key: String) : HashMap<String, Any>? {
            if (menuData == null || menuData!!.selectedItems == null) return null

            for (item in menuData!!.selectedItems!!) {
                val fieldKey = item["fieldKey"]
                if (fieldKey == key) return item
            }

            return null
        }

        fun getFieldValue(key: String) : String? {
            val data = getDataFromMenu(key) ?: return null

            val jsonString = data["fieldValue"] ?: return null

            val fieldType = data["fieldType"] ?: return null
            // Only price fields produce text; any other type yields null even when a value exists.
            if (fieldType != "PriceCurrency") return null

            val obj = Gson().fromJson(jsonString.toString(), CurrencyPrice::class.java)
            return CurrencyFormatter.formatCurrency(obj.iso, obj.value)
        }

        // Maps the status string to its numeric status code
        fun getStatusInt() : Int? {
            val statusString = status ?: return null
            // Unknown strings map to null; "completed" gives 7, which isLastRecipient treats as
            // finished.
            return when (statusString) {
                "booked" -> 3
                "arrived" -> 17
                "delivered" -> 16
                "completed" -> 7
                "noShow" -> 9
                else -> null
            }
        }
    }

    companion object {
        const val SENDER : String = "sender"
        const val RECIPIENT : String = "recipient"
        const val MERCHANT : String = "merchant"
        const val BUYER : String = "buyer"
        const val BOOKED : String = "booked"
        const val ARRIVED : String = "arrived"
        const val DELIVERED : String = "delivered"
        const val COMPLETED = "completed"
    }

    var pickup: DeliveryParty? = null
    var recipients: ArrayList<DeliveryParty>? = null
    var merchants: ArrayList<DeliveryParty>? = null
    var cashOnDelivery : Boolean? = null
    var cashOnPickUp : Boolean? = null

    val itemsCount : Int
        get() {

            var count = 0
            merchants?.let { it ->
                val menu = it.firstOrNull()?.menuData
                menu?.selectedItems?.let {
                    it.forEach {
                        // Going through a double accepts 2, 2.0 or "2"; 2.7 truncates to 2.
                        count += it["count"].toString().toDouble().toInt()
                    }
                }
            }

            return count
        }

    val totalAmountCOD: String?
        get() {
            // Recipients without a price-typed cashOnDelivery entry drop out; for 10 and 5.5 under
            // "USD" the result is formatCurrency("USD", 15.5).
            val prices = recipients?.map { it.getDataFromMenu("cashOnDelivery") }?.filter { it?.get("fieldType") == "PriceCurrency" }
                                ?.map { it?.get("fieldValue") }?.map { it?.let { Gson().fromJson(it.toString(), CurrencyPrice::class.java)} }
                
            
            prices?.let {
                // The first non-null iso labels the sum, and no value is converted between
                // currencies; an empty list returns null here.
                val firstPrice = it.firstOrNull{ it?.iso != null}?.iso ?: return null

                val total = it.map { it?.value ?: 0.0  }.sum()

                return CurrencyFormatter.formatCurrency(firstPrice, total)
            }

            return null
        }

    val totalAmountCOP : String?
        get() {
            // Same summation as totalAmountCOD, over merchants' cashOnPickup entries.
            val prices = merchants?.map { it.getDataFromMenu("cashOnPickup") }?.filter { it?.get("fieldType") == "PriceCurrency" }
                ?.map { it?.get("fieldValue") }?.map { it?.let { Gson().fromJson(it.toString(), CurrencyPrice::class.java)} }


            prices?.let {
                val firstPrice = it.firstOrNull{ it?.iso != null}?.iso ?: return null

                val total = it.map { it?.value ?: 0.0  }.sum()

                return CurrencyFormatter.formatCurrency(firstPrice, total)
            }

            return null
        }



    fun isLastRecipient() : Boolean {
        // Recipients with null or unknown status are not counted; statuses booked, completed and
        // null give a count of 1, so true.
        return recipients == null || recipients!!.isEmpty() || recipients!!.count { it.getStatusInt() != null && it.getStatusInt() != 7 } <=1 ;
    }

    fun isShopForYou() : Boolean {
        merchants?.let {
            return it.isNotEmpty()
        }
        return false
    }

    val size : Int
        get() {
            // A missing or empty list counts as 1; otherwise only booked, arrived and delivered
            // recipients count.
            return if (recipients.isNullOrEmpty()) 1 else recipients!!.filter { arrayOf(BOOKED, ARRIVED, DELIVERED).contains(it.status) }.size;
        }

    fun removeCompleted () {
        if (recipients.isNullOrEmpty()) return;
        // Recipients with null status are kept; completed, noShow and any other status are
        // removed.
        recipients?.removeAll{it.status != null && !arrayOf(BOOKED, ARRIVED, DELIVERED).contains(it.status)}
    }

    fun updateStatus(party : DeliveryParty?, status: String? = null) {
        recipients?.forEach {
            // Matching is by order, so a null party matches recipients whose order is null, and
            // the default status clears them.
            if (it.order == party?.order) it.status = status
        }
    }
}
