/*
 * Turns an integer code from the banner UI into a MainActivity action. It can show the profile
 * warning, open the banner dialog, restart the banner timer, or page through the banners, and it
 * reports the code as handled every time.
 */
package com.ralvalix.driver.ui.main

import unnamed.Banner

class BannerIndexHandler(
    private val activity: MainActivity,
    private val url: String,
    private val banner: Banner,
    private val banners: List<Banner>,
    private val imageUrl: String?
) : (Int) -> Boolean {
    // -3 and -2 are banner actions, 0 closes the banner, any other value pages by that offset
    override fun invoke(index: Int): Boolean {
        when (index) {
            -3 -> {
                activity.showProfileWarning()
            }
            -2 -> {
                var d = activity.bannerDialog
                // The position comes from banners.indexOf(banner), which gives -1 if this banner
                // is not in the list.
                d?.showBanner(url, banner, banners.size, banners.indexOf(banner))
            }
            0 -> {
                activity.cancelBannerTimer()
                activity.scheduleBannerAgain()
            }
            else -> {
                // The offset is added to the activity's shared bannerIndex with no clamping here,
                // so 2 with index -1 becomes 1 and showBannerAt(1, ...) follows.
                activity.bannerIndex = activity.bannerIndex + index
                activity.showBannerAt(activity.bannerIndex, banners, imageUrl)
            }
        }
        return true
    }
}
