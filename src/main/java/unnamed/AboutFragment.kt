/*
 * Driver data and setting data both feed show, so whichever emits last decides the content. With
 * an htmlUrl, the web view loads that page with the view model's access token as a Bearer header;
 * otherwise the text view shows the about fields.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.more_about_frag.*
import javax.inject.Inject

// About the fleet: its about page (htmlUrl) in a web view, else its text, site, email and phones
class AboutFragment @Inject constructor() : BaseFragment<AboutViewModel>() {

    override val layoutId: Int = R.layout.more_about_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UiHelperKt.configureWebView(wvAbout)
        viewModel?.getDriver()?.observe(viewLifecycleOwner) { show(it) }
        viewModel?.getSetting()?.observe(viewLifecycleOwner) { show(it?.driver) }
    }

    private fun show(about: FleetInfo.About.AboutDriver?) {
        val url = about?.htmlUrl
        if (!url.isNullOrEmpty()) {
            scContainerAbout.hide()
            wvAbout.show()
            wvAbout.loadUrl(url, mapOf("Authorization" to "Bearer ${viewModel?.accessToken}"))
        } else {
            wvAbout.hide()
            scContainerAbout.show()
            // Null fields are dropped and each part goes on its own line. Phones are listed, one
            // per line, only when enablePhone is true.
            tvAbout.text = listOfNotNull(about?.contentFrom, about?.site, about?.email,
                about?.phone?.takeIf { about.enablePhone }?.joinToString("\n")).joinToString("\n")
        }
    }
}
