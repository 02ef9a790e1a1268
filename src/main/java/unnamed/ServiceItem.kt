package unnamed

import java.io.Serializable

// One service type (transport, parcel, food, mart) and whether the driver takes it
data class ServiceItem(val text: String?, val enable: Boolean?) : Serializable
