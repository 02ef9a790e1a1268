package unnamed

import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralvalix.driver.ui.bookings.location.BookLocationActivity
import com.mivitra.mapprovider.map.QUpMap
import com.ydrive.driver.R

class BookLocationFragment : BaseFragment<BooksViewModel>() {
    /**
     * Shows a booking's route and stops in a fixed bottom sheet above a map. It reads the booking
     * from the hosting activity's intent and builds either a shuttle stop list or a plain stop
     * list. It then loads the map once location permission is granted. After that, every driver
     * location update clears and redraws the driver marker, the stop markers and the route.
     */
    private var booking: Book? = null
    /**
     * Stays false until the map first reports camera idle. Route drawing and driver-location
     * redraws check it, so nothing is drawn onto a map that has not been initialised.
     */
    private var mapReady = false

    override val layoutId: Int = R.layout.book_location_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a Book in the intent the screen has nothing to show, so the activity is closed
        // before any view or observer is set up.
        val book = activity?.intent?.getSerializableExtra("book") as? Book
        if (book == null) {
            activity?.finish()
            return
        }
        // Only chauffeur bookings get the options menu; its navigate item toggles the bottom
        // sheet.
        if (book.isChauffeur) {
            setHasOptionsMenu(true)
        }

        // Kept in a field because back handling, the shuttle detail notes and route drawing all
        // read it later, and drawRoute writes the fetched polyline back onto it.
        booking = book

        // Only the second element of the emitted pair is drawn. A value that arrives while
        // mapReady is still false is ignored here.
        viewModel!!.alternateRoutes.observe(viewLifecycleOwner) {
            if (mapReady) {
                drawRoute(it.second)
            }
        }

        if (book.isShuttle) {
            // hide close button and stop list
            view.findViewById<ConstraintLayout>(ViewIds.cst_close).hide()
            view.findViewById<LinearLayoutCompat>(ViewIds.ll_stops).hide()
            activity?.setTitle(R.string.route_planner)
            // The last flag is true when at least one pickup point is not ENGAGED. The index of
            // the first listed item is passed to every row, or -1 when the list is empty.
            val pickupPoint = book.listShuttleLocationItems(
                requireContext(), false, false, true,
                viewModel!!.isStopSelectable, false, book.puPoints?.firstOrNull { it.statusInt != Book.ENGAGED } != null
            ).firstOrNull()

            for (location in book.listShuttleLocationItems(
                requireContext(), false, false, false,
                viewModel!!.isStopSelectable
            )) {
                BookLocationViews.addShuttleLocation(
                    view.findViewById(ViewIds.ll_location), location,
                    0, viewModel!!.pickupCount,
                    false, false, false,
                    true,
                    true,
                    true, null,
                    pickupPoint?.index ?: -1,
                    {
                        // Tapping a row replaces the stop list with that stop's detail view.
                        showShuttleStop(location)
                    }
                )
            }
            // Gives the shuttle list a black background with a divider drawn only between rows.
            view.findViewById<LinearLayout>(ViewIds.ll_location).setBackgroundResource(R.color.black)
            view.findViewById<LinearLayout>(ViewIds.ll_location).dividerDrawable =
                context?.getDrawableRes(R.drawable.line_24)
            view.findViewById<LinearLayout>(ViewIds.ll_location).showDividers =
                LinearLayout.SHOW_DIVIDER_MIDDLE
        } else {
            // The editable flag is computed once here; isTransport is true only for transport
            // bookings whose pickup is editable.
            val pickupEditable = isPickupEditable(book)
            val isTransport = book.isTransport && pickupEditable
            toolbar?.hide()
            val routes = book.listLocationItems(true, isTransport)
            BookLocationViews.addLocations(
                routes, view.findViewById(ViewIds.ll_location),
                true, 1, true, R.color.white, {}, {}
            )
            // The count is the number of listed locations, so three items read as "3" in the stops
            // text.
            view.findViewById<TextView>(ViewIds.tv_number_stops).text =
                getString(R.string.x_stops, "${routes.size}")
        }

        // The sheet starts expanded and cannot be dragged, so it only changes state through
        // toggleBottomSheet.
        val behavior = BottomSheetBehavior.from(view.findViewById<NestedScrollView>(ViewIds.nst_slide))
        behavior.isDraggable = false
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        view.findViewById<FloatingActionButton>(ViewIds.btn_location).setUserClickLogger {
            requestCurrentLocation()
        }

        // The map is only initialised inside the permission callback, so mapReady stays false
        // until permission is granted.
        requestLocationPermission {
            showCurrentLocationOnMap()
        }

        view.findViewById<TextView>(ViewIds.tv_map).setUserClickLogger {
            toggleBottomSheet()
        }

        view.findViewById<FloatingActionButton>(ViewIds.btn_back).setUserClickLogger {
            toggleBottomSheet()
        }

        view.findViewById<ImageView>(ViewIds.btn_close).setUserClickLogger {
            activity?.finish()
        }
    }

    /**
     * Returns true, consuming the back press, only while a shuttle stop detail is open. It closes
     * that detail and the travellers panel, restores the stop list and the shuttle title, and
     * otherwise returns false.
     */
    override fun onBackPressed(): Boolean {
        return if (view?.findViewById<View>(ViewIds.ll_shuttle_view)?.isVisible == true) {
            if (booking?.isShuttle == true) {
                activity?.setTitle(R.string.route_planner)
            }
            view?.findViewById<ImageView>(ViewIds.imv_travellers)?.rotateView(0f)
            view?.findViewById<LinearLayout>(ViewIds.ll_travellers)?.hide()
            view?.findViewById<View>(ViewIds.ll_shuttle_view)?.hide()
            view?.findViewById<LinearLayout>(ViewIds.ll_location)?.show()
            true
        } else false
    }

    /**
     * A null fix or a detached fragment ends the callback silently. The map is redrawn only once
     * mapReady is true.
     */
    private fun requestCurrentLocation() {
        requestLocation {
            if (it == null || !isAdded) {
                return@requestLocation
            }
            val currentLocation = LatLng(it.latitude, it.longitude)
            if (mapReady) {
                updateDriverLocation(currentLocation)
            }
        }
    }

    /**
     * The map is still initialised when no fix is available, with a null starting position.
     */
    private fun showCurrentLocationOnMap() {
        requestLocation {
            val currentLocation = if (it != null) {
                LatLng(it.latitude, it.longitude)
            } else {
                null
            }

            if (!isAdded) {
                return@requestLocation
            }

            view?.findViewById<QUpMap>(ViewIds.map)?.initMap(childFragmentManager,
                viewModel!!.isTrackingEnabled, currentLocation,
                object : QUpMap.MapListener() {
                    override fun onMapLoaded() {
                    }

                    // Each camera-idle event marks the map ready. While the locate button is
                    // visible, it also requests a fresh fix, which redraws the markers and moves
                    // the camera.
                    override fun onCameraIdle() {
                        mapReady = true
                        if (view?.findViewById<FloatingActionButton>(ViewIds.btn_location)?.isVisible == true) {
                            requestCurrentLocation()
                        }
                    }
                },
                viewModel!!.isDriverVisible, viewModel!!.mapPadding
            )
        }
    }

    /**
     * Swaps the stop list for a detail view of one stop, clearing the traveller and location
     * containers first so repeated opens do not stack rows.
     */
    private fun showShuttleStop(locationItem: LocationItem) {
        activity?.setTitle("")
        view?.findViewById<View>(ViewIds.ll_shuttle_view)?.show()
        view?.findViewById<LinearLayout>(ViewIds.ll_location)?.hide()

        view?.findViewById<ImageView>(ViewIds.tv_shuttle_more)?.hide()
        view?.findViewById<ImageView>(ViewIds.v1)?.hide()
        view?.findViewById<View>(ViewIds.ll_shuttle_view)?.setBackgroundResource(R.color.black)
        view?.findViewById<TextView>(ViewIds.shuttle_tv_notes)?.text = booking?.note

        view?.findViewById<LinearLayout>(ViewIds.ll_travellers)?.removeAllViews()
        view?.findViewById<LinearLayout>(ViewIds.ll_sl_location)?.removeAllViews()
        view?.findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tv_travellers)?.setUserClickLogger {
            toggleTravellers()
        }
        // Flips whatever visibility the travellers panel currently has.
        toggleTravellers()
        //add location
        BookLocationViews.addShuttleLocation(
            requireView().findViewById(ViewIds.ll_sl_location), locationItem, 0, 0,
            true, false, false, false, false,
            true, null, -1, {}
        )
        BookCardFactory.bindCardDetails(view, locationItem.point)
        // The more button was hidden above, but its listener still opens the location activity for
        // the whole booking.
        view?.findViewById<ImageView>(ViewIds.tv_shuttle_more)?.setUserClickLogger(
            action = {
                startActivity(BookLocationActivity.createIntent(requireContext(), booking))
            }
        )
    }

    /**
     * Shows or hides the travellers list and turns its arrow icon 180 degrees to match.
     */
    private fun toggleTravellers() {
        if (view?.findViewById<LinearLayout>(ViewIds.ll_travellers)?.isVisible == true) {
            view?.findViewById<ImageView>(ViewIds.imv_travellers)?.rotateView(0f)
            view?.findViewById<LinearLayout>(ViewIds.ll_travellers)?.hide()
        } else {
            view?.findViewById<ImageView>(ViewIds.imv_travellers)?.rotateView(180f)
            view?.findViewById<LinearLayout>(ViewIds.ll_travellers)?.show()
        }
    }

    /**
     * Collapsing the sheet reveals the map buttons and refreshes the driver location. Expanding
     * hides the buttons first.
     */
    private fun toggleBottomSheet() {
        val behavior = BottomSheetBehavior.from(view?.findViewById<NestedScrollView>(ViewIds.nst_slide)!!)
        // buttons are looked up as View so the View show()/hide() extensions are used
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            view?.findViewById<View>(ViewIds.btn_location)?.show()
            view?.findViewById<View>(ViewIds.btn_back)?.show()
            requestCurrentLocation()
        } else {
            view?.findViewById<View>(ViewIds.btn_location)?.hide()
            view?.findViewById<View>(ViewIds.btn_back)?.hide()
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun updateDriverLocation(currentLocation: LatLng) {
        // Everything on the map is cleared and rebuilt, so each call shows only the latest driver
        // position and markers. It returns early when no booking is set.
        val book = this.booking ?: return
        view?.findViewById<QUpMap>(ViewIds.map)?.clearMap()
        view?.findViewById<QUpMap>(ViewIds.map)?.setGestureEnable(true)
        addDriverMarker(
            resId = R.drawable.ic_driver,
            latLng = currentLocation
        )

        val builder = LatLngBounds.Builder()
        // The bounds start from the driver position; createMarkers adds the stop positions to the
        // same builder.
        builder.include(currentLocation)

        val requestRoute = isPickupEditable(book)
        val listLocations = book.listLocationItems(
            isDropOff = book.isTransport && requestRoute
        )
        BookLocationViews.createMarkers(
            listLocations, builder,
            requireView().findViewById(ViewIds.map), 0, 0, false
        )

        // add route to map
        if (book.overviewPolyline.isNotEmpty()) {
            // A polyline already stored on the booking is drawn directly, without a new request.
            // Otherwise a route is requested only when there are at least two locations.
            val decodedPaths = PolylineDecoder.decode(book.overviewPolyline)
            val options = PolylineOptions().addAll(decodedPaths)
            view?.findViewById<QUpMap>(ViewIds.map)?.addPolyline(options, "#01A4CE")
        } else if (listLocations.size > 1) {
            // get alternate routes
            val initialPoint = "${currentLocation.latitude},${currentLocation.longitude}"

            // Waypoints are the listed locations' coordinate strings in list order; items without
            // a location are skipped.
            val waypoints = mutableListOf<String>()

            val location = listLocations.first().location
            if (location != null) {
                waypoints.add(location.getLatLngString())
            }
            for (item in listLocations) {
                item.location?.let {
                    waypoints.add(it.getLatLngString())
                }
            }

            // The result comes back through alternateRoutes and then drawRoute, which stores the
            // polyline on the booking, so later redraws use the stored path.
            viewModel!!.displayRoute(
                context = requireContext(),
                bookId = book.bookId!!,
                origin = initialPoint,
                waypoints = waypoints.toTypedArray(),
                routeToken = viewModel!!.routeToken,
                1
            )
        }

        view?.findViewById<QUpMap>(ViewIds.map)?.moveCameraToBounds(
            latLngBounds = builder.build()
        )

        // After fitting the bounds, the zoom is set one level below its current value; any error
        // from setZoom is swallowed.
        view?.findViewById<QUpMap>(ViewIds.map)?.getZoomLevel()?.let {
            try {
                view?.findViewById<QUpMap>(ViewIds.map)?.setZoom(it - 1)
            } catch (e: Throwable) {

            }
        }
    }

    /**
     * Decides per status whether route actions apply. BOOKED and ARRIVED ask whether a route can
     * be started, or continued once a pickup time exists. ENGAGED and DROPPED_OFF never allow it.
     * Every other status uses the pending or active show-route checks.
     */
    private fun isPickupEditable(book: Book): Boolean {
        return when (book.status) {
            Book.BOOKED, Book.ARRIVED -> {
                if (book.pickUpTime.isNullOrEmpty()) {
                    viewModel!!.canStartRoute(book.vehicleType)
                } else {
                    viewModel!!.canContinueRoute(book.vehicleType)
                }
            }
            Book.ENGAGED, Book.DROPPED_OFF -> {
                false
            }
            else -> {
                if (book.pickUpTime.isNullOrEmpty()) {
                    viewModel!!.canShowRouteForPending(book.vehicleType)
                } else {
                    viewModel!!.canShowRouteForActive(book.vehicleType)
                }
            }
        }
    }

    private fun addDriverMarker(resId: Int, latLng: LatLng): Marker2<*> {
        // Anchors 0.5/0.5 centre the icon on the driver position.
        val driverMarker = Marker2.MarkerBuilder<Any>().apply {
            setIconRes(resId)
            setAnchorU(0.5f)
            setAnchorV(0.5f)
            setLatitude(latLng.latitude)
            setLongitude(latLng.longitude)
        }.build()

        driverMarker.attach(view?.findViewById<QUpMap>(ViewIds.map)?.findMarker(driverMarker))
        return driverMarker
    }

    /**
     * Stores the returned polyline on the booking, with an empty string when it is missing. The
     * route is drawn twice from the same path: a 15-wide line with a 10-wide line on top.
     */
    private fun drawRoute(apiResponse: ApiSuccess?) {
        if (apiResponse == null) return

        booking?.overviewPolyline = apiResponse.overview_polyline ?: ""
        val decodedPaths = PolylineDecoder.decode(apiResponse.overview_polyline ?: "")

        // draw route
        val options = PolylineOptions().addAll(decodedPaths)
        view?.findViewById<QUpMap>(ViewIds.map)?.addPolyline(
            options, "#559CF8",
            width = 15
        )
        view?.findViewById<QUpMap>(ViewIds.map)?.addPolyline(
            options, "#3170EF",
            width = 10
        )

        val bounds = apiResponse.bounds
        if (bounds != null) {
            val northEast = bounds.northeast
            val southWest = bounds.southwest
            // distanceBetween writes the diagonal length in metres into element 0.
            val diagonalDistance = FloatArray(1)
            // Calculate the distance between northeast and southwest
            Location.distanceBetween(
                northEast.latitude,
                northEast.longitude,
                southWest.latitude,
                southWest.longitude,
                diagonalDistance
            )
            // For a route whose bounds span 150 m diagonally, the camera is left where
            // updateDriverLocation put it. Above 200 m, it fits the route bounds.
            if (diagonalDistance[0] > 200) {
                // zoom map to fit route
                view?.findViewById<QUpMap>(ViewIds.map)?.moveCameraToBounds(
                    latLngBounds = bounds,
                    padding = 200
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_navigate, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The navigate action does not start navigation; it only toggles the bottom sheet.
        if (item.itemId == R.id.actionNavigate) {
            toggleBottomSheet()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
