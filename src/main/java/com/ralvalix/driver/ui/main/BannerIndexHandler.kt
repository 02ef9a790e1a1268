package com.ralvalix.driver.ui.main

import unnamed.Banner

class BannerIndexHandler(
    private val activity: MainActivity,
    private val url: String,
    private val banner: Banner,
    private val banners: List<Banner>,
    private val imageUrl: String
) : (Int) -> Boolean {
    // -3 and -2 are banner actions, 0 closes the banner, any other value pages by that offset
    override fun invoke(index: Int): Boolean {
        when (index) {
            -3 -> {
                MainActivity.invokeProfileWarning(activity)
            }
            -2 -> {
                var d = MainActivity.bannerDialog(activity)
                d?.showBanner(url, banner, banners.size, banners.indexOf(banner))
            }
            0 -> {
                MainActivity.hideBanner(activity)
                MainActivity.restartBannerTimer(activity)
            }
            else -> {
                MainActivity.setBannerIndex(activity, MainActivity.getBannerIndex(activity) + index)
                MainActivity.showBannerAt(activity, MainActivity.getBannerIndex(activity), banners, imageUrl)
            }
        }
        return true
    }
}
