/*
 * Plain serializable record whose fields are all nullable, so keys absent from the server's JSON
 * stay null. Each of its 25 field names equals a key that BankInfoUpdate.toParams sends.
 */
package unnamed

import java.io.Serializable

// The driver's payout bank account as the server keeps it (checkBankingStatus)
class BankInfo : Serializable {
    var legalToken: String? = null
    var bankName: String? = null
    /**
     * In BankInfoUpdate this is accountNumber; routingNumber is branchNumber, zipCode is zip, and
     * the document fields are the FileId properties.
     */
    var bankNumber: String? = null
    var routingNumber: String? = null
    var accountName: String? = null
    var birthDay: String? = null
    var address: String? = null
    var city: String? = null
    var zipCode: String? = null
    var state: String? = null
    var sortCode: String? = null
    var IFSCCode: String? = null
    var ssn: String? = null
    var checkNumber: String? = null
    var verificationDocumentFront: String? = null
    var verificationDocumentBack: String? = null
    var additionalDocumentFront: String? = null
    var additionalDocumentBack: String? = null
    var driverIc: String? = null
    var phone: String? = null
    var email: String? = null
    var beneficiaryIDIC: String? = null
    var relationshipOtherName: String? = null
    var bankRelationship: Int? = null
    var isBankAccountOwner: Boolean? = null
}
