/*
 * Wraps one Book, which Gson reads from either a response or an info key.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class BookInfoResponse {
    @SerializedName(value = "response", alternate = ["info"])
    var response: Book? = null
}
