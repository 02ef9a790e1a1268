/*
 * A nullable list of associates, each an id, optional name and selected flag.
 */
package unnamed

class DispatchAssociateResponse {
    var associates: List<Associate>? = null

    class Associate(val id: String, val name: String?, val selected: Boolean)
}
