package unnamed

import java.io.Serializable

// One document the fleet asks drivers for, with the state of the driver's copy
class DocumentItem : Serializable {
    var documentId: String? = null
    var documentName: String? = null
    var status: String? = null
    var expiredDate: String? = null

    /**
     * Joins only the parts that are set, e.g. "License · approved", or just the name.
     */
    override fun toString() = listOfNotNull(documentName, status).joinToString(" · ")
}
