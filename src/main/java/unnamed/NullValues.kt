package unnamed

// The request's parameters without the ones that have no value
fun <K, V : Any> HashMap<K, V?>.removeNullValues(): HashMap<K, V> = HashMap<K, V>().also { out -> forEach { (k, v) -> if (v != null) out[k] = v } }

fun <K, V : Any> removeNullValues(map: HashMap<K, V?>): HashMap<K, V> = map.removeNullValues()
