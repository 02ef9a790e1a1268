/*
 * Holds one booking place as a Gson-serializable object: a free-text address, coordinates in geo,
 * optional structured AddressDetails and assorted tags. The coordinate accessors read geo directly
 * and throw if it is null or shorter than two entries. The display helpers derive a short form and
 * the remaining text from addressDetails, falling back to address. equals and hashCode treat two
 * locations as the same place by coordinates, or by address when neither has coordinates. The
 * companion converts JSON to one object or a list and back, returning null instead of throwing on
 * bad input.
 */
package unnamed

import android.content.Context
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.Arrays
import java.util.Locale
import java.util.TimeZone

@Suppress("unused")
class BookingLocation : Serializable {
    var address: String? = null

    /**
     * On read, Gson accepts either a "geo" or a "coordinates" key for this array, and it writes
     * the value back under "geo".
     */
    @SerializedName(value = "geo", alternate = ["coordinates"])
    var geo: DoubleArray? = null

    /**
     * On read, Gson accepts either a "country" or a "countryCode" key for this value.
     */
    @SerializedName(value = "country", alternate = ["countryCode"])
    var country: String? = null
        set(value) {
            // Locale.US keeps upper-casing independent of the device locale, so "i" always becomes
            // "I".
            field = value?.uppercase(Locale.US)
        }
    var cityName: String? = null
    var city: String? = null
    var zipCode: String? = null
    var bookId: String? = null
    var instructionLink: String? = null
    var vicinity: String? = null
    var from: String? = null
    var geoGps: DoubleArray? = null

    var distanceTour: Double? = 0.0

    constructor(address: String) {
        this.address = address
    }

    constructor()

    // Locations tagged as China but outside its area are treated as Hong Kong
    fun checkCountry(context: Context) {
        // The comparison ignores case, so the upper-cased "CN" kept by the setter still matches;
        // latLng needs geo to be set.
        if ("cn".equals(country, true)
            && !GeoPolygonChecker.isInsideChina(context, latLng)
        ) {
            country = "hk"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is BookingLocation) return false
        val geo = this.geo
        val otherGeo = other.geo
        // Without coordinates, two locations are equal only when neither has coordinates and their
        // addresses match, with null matching null.
        if (geo == null || otherGeo == null) return geo == null && otherGeo == null && address == other.address
        // Only longitude and latitude are compared, so two bookings at the same point are equal
        // even if their names or ids differ.
        return geo[0] == otherGeo[0] && geo[1] == otherGeo[1]
    }

    // geo is stored as [longitude, latitude]
    val latLng: LatLng
        get() = LatLng(geo!![1], geo!![0])

    fun getLatLngString(): String {
        // Puts latitude first, so geo [106.7, 10.8] gives "10.8,106.7"; lngLatString below gives
        // "106.7,10.8".
        return geo!![1].toString() + "," + geo!![0].toString()
    }

    val lngLatString: String
        get() = geo!![0].toString() + "," + geo!![1].toString()

    override fun hashCode(): Int {
        // Follows equals: a location without coordinates hashes by its address, so equal objects
        // get equal hashes.
        val geo = this.geo ?: return address?.hashCode() ?: 0
        // With geo [2.0, 1.0] this is 31 * hash(2.0) + hash(1.0); any missing entry counts as 0.
        return 31 * geo.getOrNull(0).hashCode() + geo.getOrNull(1).hashCode()
    }

    var id = ""
    var name: String? = null
    var customerName: String? = null
    var customerPhone: String? = null
    var isHistory : Boolean? = false
    var savedAddress: Boolean? = false
    var locationType: LocationType? = null
    val toLocation: Location
        get() {
            // "GPS" is only the provider label on the Location object.
            val location = Location("GPS")
            location.setLatitude(geo!![1])
            location.setLongitude(geo!![0])
            return location
        }
    var type: String? = ""

    // Falls back to the device time zone when none is set
    var timezone: String? = null
        get() = if (field.isNullOrEmpty()) TimeZone.getDefault().id else field
    var locationDetails: String? = null
    var isDropped: Boolean? = false
    var addressDetails: AddressDetails? = null
    var searchDetailObject: String? = null
    /**
     * Only SINGLE and CHILD count as selectable, so MULTIPLE and a null type do not.
     */
    val isSelectable: Boolean
        get() = locationType == LocationType.SINGLE || locationType == LocationType.CHILD
    var zoneId: String? = null

    enum class LocationType(val value: String) {
        SINGLE("single"), MULTIPLE("multiple"), CHILD("child");

        companion object
    }

    private fun fullShortAddress(): String? {
        val addressDetails = this.addressDetails
        return if (addressDetails != null) {
            (addressDetails.streetNumber + " " + addressDetails.route + " " + addressDetails.cityName + ", " + addressDetails.country + ", " + addressDetails.postalCode).replace(
                ", ,",
                ", "
            )
        } else {
            address
        }
    }

    private fun shortAddress1(): String? {
        val addressDetails = this.addressDetails
        return if (addressDetails != null) {
            // The short form needs both the street number and the route; if either is missing, the
            // full address is used.
            if (!addressDetails.streetNumber.isNullOrEmpty() && !addressDetails.route.isNullOrEmpty()) {
                // Norwegian addresses put the route before the number, as in "Storgata 5", while
                // other countries give "5 Main St".
                if (addressDetails.isNorway)
                    addressDetails.route + " " + addressDetails.streetNumber
                else
                    addressDetails.streetNumber + " " + addressDetails.route
            } else {
                address
            }
        } else {
            address
        }
    }

    private fun shortAddress2(): String? {
        val addressDetails = this.addressDetails
        return if (addressDetails != null) {
            // A point-of-interest name takes priority over the street form.
            if (!addressDetails.pointOfInterest.isNullOrEmpty()) {
                addressDetails.pointOfInterest
            } else {
                shortAddress1()
            }
        } else {
            address
        }
    }

    fun shortAddress(type: Int): String? {
        // A type of 0 selects the street-only form; any other value selects the form that puts the
        // point of interest first.
        return if (type == 0) shortAddress1()
        else shortAddress2()
    }

    // The address with its short form removed, without the leading comma
    fun subAddress(type: Int): String? {
        var subAddress: String? = null
        if (type == 0) {
            val address = this.address
            if (address != null) {
                var buildingNumber = ""
                val shortAddress1 = shortAddress1()
                if (shortAddress1 != null) {
                    buildingNumber = shortAddress1
                }
                // For example, the address "5 Main St, Springfield" with the short form "5 Main
                // St" leaves ", Springfield", which ends up as "Springfield".
                val temp = address.replace(buildingNumber, "")
                subAddress = temp.removePrefix(",").trim()
            }
        } else {
            val address = this.address
            if (address != null) {
                var buildingNumber = ""
                val shortAddress2 = shortAddress2()
                if (shortAddress2 != null) {
                    buildingNumber = shortAddress2
                }
                val temp = address.replace(buildingNumber, "")
                subAddress = temp.removePrefix(",").trim()
            }
        }
        return subAddress
    }

    fun setFrom(isTencent: Boolean) {
        // A "3rd" source is kept as it is; any other value is replaced by the map-provider tag.
        if ("3rd" != from) from = if (isTencent) "tencent" else "gg"
    }

    class AddressDetails : Serializable {
        var political: String? = ""
        var route: String? = ""
        var streetNumber: String? = ""
        var pointOfInterest: String? = ""
        var room: String? = ""
        var floor: String? = ""
        var cityName: String? = ""
        var postalCode: String? = ""
        var country: String? = ""
        var countryCode: String? = ""

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            // Comparing javaClass means a subclass instance never equals an AddressDetails.
            if (javaClass != o?.javaClass) return false
            val that = o as AddressDetails
            if (political != that.political) return false
            if (route != that.route) return false
            if (streetNumber != that.streetNumber) return false
            if (pointOfInterest != that.pointOfInterest) return false
            if (room != that.room) return false
            if (floor != that.floor) return false
            if (cityName != that.cityName) return false
            if (postalCode != that.postalCode) return false
            return if (country != that.country) false else countryCode == that.countryCode
        }

        override fun hashCode(): Int {
            // Folds the same ten fields that equals compares, using a factor of 11 and counting
            // each null field as 0.
            var result = political?.hashCode() ?: 0
            result = 11 * result + (route?.hashCode() ?: 0)
            result = 11 * result + (streetNumber?.hashCode() ?: 0)
            result = 11 * result + (pointOfInterest?.hashCode() ?: 0)
            result = 11 * result + (room?.hashCode() ?: 0)
            result = 11 * result + (floor?.hashCode() ?: 0)
            result = 11 * result + (cityName?.hashCode() ?: 0)
            result = 11 * result + (postalCode?.hashCode() ?: 0)
            result = 11 * result + (country?.hashCode() ?: 0)
            result = 11 * result + (countryCode?.hashCode() ?: 0)
            return result
        }

        val isNorway: Boolean
            get() = countryCode?.startsWith("NO") == true
                || countryCode?.startsWith(
                "NOR"
            ) == true
    }

    companion object {
        const val TYPE_FROM = 1
        const val TYPE_TO = 2
        const val TYPE_HOME = 3
        const val TYPE_FREQUENT = 4

        @JvmStatic
        fun get(data: Any?): BookingLocation? {
            var `object`: BookingLocation? = null
            try {
                // Any parse failure yields null; null data becomes the text "null", which Gson
                // also parses to null.
                `object` = Gson().fromJson(
                    data.toString(),
                    BookingLocation::class.java
                )
            } catch (ignored: Throwable) {
            }
            return `object`
        }

        @JvmStatic
        fun getList(data: Any?): ArrayList<BookingLocation>? {
            var list: ArrayList<BookingLocation>? = null
            // A null input returns null without calling Gson.
            if (data != null) {
                try {
                    list = Gson().fromJson(
                        data.toString(),
                        object : TypeToken<ArrayList<BookingLocation>>() {}.type
                    )
                } catch (ignored: Throwable) {
                }
            }
            return list
        }

        @JvmStatic
        fun to(extraDestination: List<BookingLocation>): String {
            // The explicit list type makes Gson write each element as a BookingLocation, giving
            // the same JSON shape that getList reads back.
            return Gson().toJson(
                extraDestination,
                object : TypeToken<ArrayList<BookingLocation>>() {}.type
            )
        }
    }
}
