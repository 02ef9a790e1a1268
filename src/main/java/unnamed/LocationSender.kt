/*
 * Deferred action that has the fragment's view model accept the fragment's book together with the
 * captured location.
 */
package unnamed

import android.location.Location

class LocationSender(private val fragment: MarketPlaceDetailFragment, private val location: Location) : Function0<Unit>
{
    override fun invoke()
    {
        val viewModel = fragment.viewModel!! as MarketPlaceDetailViewModel
        viewModel.acceptBook(fragment.book!!, location)
    }
}
