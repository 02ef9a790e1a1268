package unnamed

// The preset top-up amounts for the driver app
class DefaultValueTopup {
    /**
     * Null when absent; each entry lists preset amounts per currency.
     */
    var driverApp: ArrayList<TopUpDefaultValue>? = null
}

class TopUpDefaultValue {
    var values: List<CurrencyLimit>? = null
}
