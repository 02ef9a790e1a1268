package unnamed

// Push `notify`: a campaign notification with a deep link
class CampaignModel {
    /**
     * Every field is nullable, so any of them may be missing from the push.
     */
    var campaignId: String? = null
    var title: String? = null
    var body: String? = null
    var image: String? = null
    var thumbnail: String? = null
    var imageMode: String? = null
    var sound: String? = null
    var deeplink: String? = null
}
