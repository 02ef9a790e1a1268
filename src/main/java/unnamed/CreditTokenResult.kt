/*
 * Holds one integer return code, which stays zero until assigned.
 */
package unnamed

class CreditTokenResult {
    var returnCode = 0
}
