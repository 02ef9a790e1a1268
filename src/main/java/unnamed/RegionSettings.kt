package unnamed

import android.content.Context

// Region presets of the flavour that checks the Jordan polygon at launch: region name -> its seven settings
object RegionSettings {
    private val regions = HashMap<String, List<String>>()
    /**
     * Null until saveCountry is called; readCountry only reads the value and does not store it.
     */
    var country: String? = null
        private set

    fun readCountry(context: Context): String? = DeviceUtils.getCountryIso(context)

    fun saveCountry(iso: String?) {
        country = iso
    }

    fun getRegionMap(): Map<String, List<String>> = regions
}
