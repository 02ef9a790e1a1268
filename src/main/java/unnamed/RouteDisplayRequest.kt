/*
 * Asks the view model's map provider for directions from start through the end points, using the
 * given travel mode.
 */
package unnamed

import android.content.Context

class RouteDisplayRequest(
    private val viewModel: BooksViewModel,
    private val context: Context,
    private val start: String,
    private val end: Array<String>,
    private val travelMode: String
) : suspend () -> RouteResponse {
    override suspend operator fun invoke(): RouteResponse {
        val provider = viewModel.getMapProvider(context)
        return provider.directionsWithWaypoints(start, end, true, travelMode)
    }
}
