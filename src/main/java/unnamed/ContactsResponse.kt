/*
 * Holds a nullable list of EmergencyContact, where null is distinct from an empty list.
 */
package unnamed

class ContactsResponse {
    var contacts: List<EmergencyContact>? = null
}
