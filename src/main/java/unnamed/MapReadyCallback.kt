/*
 * Map listener that, once the camera goes idle on an attached fragment, marks the map loaded,
 * disables rotation, stops animation and draws the book's route.
 */
package unnamed

import com.ydrive.driver.R
import com.mivitra.mapprovider.map.QUpMap

class MapReadyCallback(private val fragment: MarketPlaceDetailFragment) : QUpMap.MapListener()
{
    override fun onCameraIdle() {

        if (!fragment.isAdded)
        { return }

        // Any exception, such as a null book or missing view, is swallowed and skips the remaining
        // steps.
        kotlin.runCatching {

            fragment.run {
                fragment.mapLoaded = true
                requireView().findViewById<QUpMap>(R.id.map).run {
                    setRotateGesturesEnabled(false)
                    stopAnimation()
                }
                drawRoute(book!!)
            }
        }
    }
}
