/*
 * Holds one SOS phone number, null until set.
 */
package unnamed

class EmergencyStatus {
    var sosPhoneNumber: String? = null
}
