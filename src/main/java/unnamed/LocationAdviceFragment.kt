package unnamed

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.ydrive.driver.R
import javax.inject.Inject

// The guide to the location settings that keep tracking working on this Android version
class LocationAdviceFragment @Inject constructor() : BaseFragment<LocationAdviceViewModel>() {
    override val layoutId: Int = R.layout.location_advice_act

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.toolbar).hideView()
        val webView = view.findViewById<WebView>(R.id.wvTerm)
        webView.settings.javaScriptEnabled = true
        val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) "9.0" else "4.4"
        webView.loadUrl("https://guides.example/guide/LocationSettingGuide_Android_$version.html")
    }
}
