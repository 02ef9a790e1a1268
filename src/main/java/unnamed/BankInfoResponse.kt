/*
 * Groups the bank form rules: Form holds one required or hidden flag per bank field, each false
 * unless sent, and an optional list of selectable banks.
 */
package unnamed

class BankInfoResponse {
    // Which bank-form fields the fleet's payout provider requires (checkRequiredFields)
    class Form {
        var bankNumber = false
        var routingNumber = false
        var useSortCode = false
        var sortCode = false
        var birthDay = false
        var zipCode = false
        var checkNumber = false
        var hideCheckNumber = false
        var address = false
        var accountName = false
        var city = false
        var verificationDocument = false
        var hideVerificationDocument = false
        var additionalDocument = false
        var bankName = false
        var hideBankName = false
        var state = false
        var ssn = false
        var hideSsn = false
        var driverIc = false
        var phone = false
        var email = false
        var showRelationship = false
        var hideIFSCCode = false
        var IFSCCode = false
        var legalToken = false
        /**
         * Unlike the other flags this stays null when omitted, so absence differs from false.
         */
        var useIBAN: Boolean? = null
        /**
         * Bank name and code pairs offered for choice; null when no list is sent.
         */
        var bankInfo: List<Bank>? = null
    }

    class Bank(val bankName: String?, val bankCode: String?)
}
