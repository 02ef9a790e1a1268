package unnamed

/** Starts the activity for the intent built from a deep link. */
class IntentLauncher(private val fragment: MarketPlaceDetailFragment) : Function1<String?, Unit>
{
    /**
     * A null link is passed on unchanged; requireActivity throws once detached.
     */
    override fun invoke(deepLink: String?) {
        fragment.startActivity(parseDeepLinkIntent(deepLink, fragment.requireActivity()))
    }
}
