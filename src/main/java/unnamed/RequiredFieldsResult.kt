/*
 * Holds one BankInfoResponse.Form, which stays null until assigned.
 */
package unnamed

class RequiredFieldsResult {
    var response: BankInfoResponse.Form? = null
}
