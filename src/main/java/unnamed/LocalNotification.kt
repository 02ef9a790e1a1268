package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class LocalNotification : Serializable {
    var title: String? = null
    var body: String? = null
    var time: String? = null

    companion object {
        fun parse(data: String): ArrayList<LocalNotification> =
            Gson().fromJson(data, object : TypeToken<ArrayList<LocalNotification>>() {}.type)
    }
}
