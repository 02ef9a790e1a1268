/*
 * Nests the referral-code text and its subject inside SocialMedia, and every level is nullable.
 */
package unnamed

class ContentShare {
    var socialMedia: SocialMedia? = null

    class SocialMedia {
        var sendReferralsCode: String? = null
        var sendReferralsCodeSubject: String? = null
    }
}
