/*
 * Models one optional service fee as Gson reads and writes it, with a flat fee plus optional
 * per-currency fees, and offers helpers over lists of such items. Identity rests on serviceId
 * alone, so equals and hashCode agree, and sets or lookups treat items with the same id as one.
 * The companion turns lists to and from JSON and picks out active items. sumFeeByCurrency totals
 * active items through filterModelByCurrencyISO, so the currency rule there decides every sum.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class AdditionalFeeItem : Serializable {
    /**
     * Gson reads either "serviceName" or "name" but always writes "serviceName"; the same holds
     * for type and fee below.
     */
    @SerializedName(value = "serviceName", alternate = ["name"])
    var name: String? = null

    @SerializedName(value = "serviceType", alternate = ["type"])
    var type: String? = null

    @SerializedName(value = "fee", alternate = ["value"])
    var fee: Double = 0.toDouble()

    var active: Boolean = false

    var serviceId: String = ""

    var vehicleType: ArrayList<String>? = null
        private set

    private var serviceFeeByCurrencies: ArrayList<ServiceFeeByCurrency>? = null

    private var fleetCommission: FleetCommission? = null

    data class FleetCommission(
        val commissionByCurrencies: List<CurrencyLimit>? = null,
        val commissionType: String? = null
    ) : Serializable

    inner class ServiceFeeByCurrency : Serializable {
        var currencyISO: String? = null
        var value: Double = 0.toDouble()
    }

    /**
     * Two items with an empty serviceId compare equal, whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AdditionalFeeItem) {
            other.serviceId == this.serviceId
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return serviceId.hashCode()
    }

    // Without per-currency fees the flat fee is used.
    fun filterModelByCurrencyISO(currencyISO: String?): ServiceFeeByCurrency {
        if (serviceFeeByCurrencies == null) {
            val serviceFeeByCurrency = ServiceFeeByCurrency()
            serviceFeeByCurrency.value = fee
            return serviceFeeByCurrency
        } else {
            serviceFeeByCurrencies?.forEach { item ->
                if (item.currencyISO == currencyISO) {
                    return item
                }
            }
        }
        return ServiceFeeByCurrency()
    }

    companion object {
        fun serializeServices(services: ArrayList<AdditionalFeeItem>?): String? {
            if (services == null) return null
            return Gson().toJson(services, ServiceListSerializeToken().type)
        }

        /**
         * The argument is turned to text with toString, so a list comes back only when that text
         * is a JSON array.
         */
        fun deserializeServices(services: Any?): ArrayList<AdditionalFeeItem>? {
            if (services == null) return null
            return Gson().fromJson(
                services.toString(),
                ServiceListDeserializeToken().type
            ) as ArrayList<AdditionalFeeItem>?
        }

        /**
         * Active items with an empty serviceId are skipped, and ids keep the input order.
         */
        fun getActiveServiceIds(services: ArrayList<AdditionalFeeItem>?): ArrayList<String> {
            val result = ArrayList<String>()
            if (services.isNullOrEmpty()) return result

            services!!.forEach { item ->
                val id = item.serviceId
                if (item.active && id.isNotEmpty()) {
                    result.add(id)
                }
            }
            return result
        }

        fun ArrayList<AdditionalFeeItem>.filterActiveServices(): ArrayList<AdditionalFeeItem> {
            val result = ArrayList<AdditionalFeeItem>()
            this.forEach { item ->
                if (item.active)
                    result.add(item)
            }
            return result
        }

        fun getActiveServiceNames(services: ArrayList<AdditionalFeeItem>?): ArrayList<String> {
            val result = ArrayList<String>()
            if (services.isNullOrEmpty()) return result

            services!!.forEach { item ->
                val name = item.name
                if (item.active && !name.isNullOrEmpty()) {
                    result.add(name)
                }
            }
            return result
        }

        /**
         * Inactive items add nothing, and a null list gives 0.0. Two active items with flat fees
         * 2.0 and 3.5 and no per-currency lists sum to 5.5.
         */
        fun sumFeeByCurrency(
            services: ArrayList<AdditionalFeeItem>?,
            currencyISO: String?
        ): Double {
            var result = 0.0
            if (services == null) return result

            services.forEach { item ->
                if (item.active) {
                    result += item.filterModelByCurrencyISO(currencyISO).value
                }
            }
            return result
        }

        class ServiceListSerializeToken : TypeToken<List<AdditionalFeeItem>>()

        class ServiceListDeserializeToken : TypeToken<List<AdditionalFeeItem>>()
    }
}
