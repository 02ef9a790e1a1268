/*
 * Lets the user type a destination, shows matching place suggestions, and returns the chosen place
 * to the host activity. Each text change goes to onSearchChanged, which cancels any pending timer
 * and, for non-empty text, schedules a search one second later that asks the view model for
 * suggestions near the current location. Results come back through autocompleteResults and refill
 * the list. Tapping a suggestion either requests details by place id or passes its stored location
 * to setSearchDetail. When resultReady becomes true, the search detail is put into the result
 * intent and the activity finishes.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ListView
import androidx.appcompat.widget.AppCompatEditText
import com.ydrive.driver.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class LocationFragment @Inject constructor() : BaseFragment<LocationViewModel>(), AdapterView.OnItemClickListener {
    /**
     * Starts as the injected value and is replaced by the saved "key_de" string when one exists.
     */
    @Inject
    @JvmField
    var destination = ""
    lateinit var adapter: PlaceAdapter
    /**
     * Pending one-second timer; disposing it on each change means only text left unchanged for a
     * full second is searched.
     */
    var searchDisposable: Disposable? = null
    /**
     * True only while initSearchText fills in the text, so onSearchChanged schedules nothing then.
     */
    var suppressSearch: Boolean = false

    override val layoutId: Int
        get() = R.layout.location_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            destination = savedInstanceState.getString("key_de") ?: destination
        }
        // Without an activity nothing below is wired, including adapter.
        val activity = activity ?: return
        adapter = PlaceAdapter(activity)
        ListViewHelper(activity, requireView().findViewById(ViewIds.lvLocation))
        requireView().findViewById<ListView>(ViewIds.lvLocation).adapter = adapter
        requireView().findViewById<ListView>(ViewIds.lvLocation).onItemClickListener = this

        viewModel?.autocompleteResults?.apply {
            observe(this@LocationFragment) { list ->
                updateList(list)
            }
        }

        viewModel?.errorMessage?.apply {
            // Int is treated as a string resource id and String as a raw message; any other type
            // is ignored.
            observe(this@LocationFragment) { error ->
                if (error is Int) {
                    showErrorRes(error)
                } else if (error is String) {
                    showErrorMessage(error)
                }
            }
        }

        viewModel?.resultReady?.apply {
            observe(this@LocationFragment) { selected ->
                if (selected == true) {
                    val intent = Intent()
                    // The caller reads the chosen place under "key_destination".
                    intent.putExtra("key_destination", viewModel?.getSearchDetail())
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
        }

        requireView().findViewById<AppCompatEditText>(ViewIds.edtDes).addTextChangeListener { onSearchChanged(it) }

        setUserClickLogger(requireView().findViewById<ImageButton>(ViewIds.imgCleanDes)) {
            // Empty text reaching onSearchChanged hides this button and cancels any pending
            // search.
            requireView().findViewById<AppCompatEditText>(ViewIds.edtDes).text!!.clear()
            showKeyboard(requireView().findViewById<AppCompatEditText>(ViewIds.edtDes))
        }
        initSearchText()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun scheduleSearch(suggestionQuery: CharSequence) {
        if (context == null) return
        // Searches one second after the last change, around the current location
        searchDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // With no known location the search still runs, centred on latitude 0 and
                    // longitude 0.
                    var currentLocation = (LocationHelper.getInstance() ?: LocationHelper(requireContext())).loadLocation()
                    if (currentLocation == null) {
                        currentLocation = Location("")
                        currentLocation.latitude = 0.0
                        currentLocation.longitude = 0.0
                    }
                    // Runs on the main thread because of observeOn above.
                    viewModel!!.getAddressByText(requireContext(), currentLocation, suggestionQuery)
                }) { error -> error.printStackTrace() }
    }

    fun selectPlace(location: BookingLocation) {
        viewModel!!.setSearchDetail(location)
    }

    fun updateList(list: java.util.ArrayList<PlaceAutocomplete>?) {
        adapter.clear()
        if (list != null)
            adapter.addAll(list)
        requireView().findViewById<ListView>(ViewIds.lvLocation).adapter = adapter
        adapter.notifyDataSetChanged()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Reads from the list's adapter; a null item throws instead of being skipped.
        val place = requireView().findViewById<ListView>(ViewIds.lvLocation).adapter.getItem(position)
                ?: throw NullPointerException("null cannot be cast to non-null type com.mivitra.mapprovider.model.PlaceAutocomplete")
        val p = place as PlaceAutocomplete
        val placeId: String
        val address: String
        // A non-empty place id takes priority and needs a details lookup; otherwise a stored
        // location is used directly; with neither, the tap does nothing.
        if (!TextUtils.isEmpty(p.placeId)) {
            placeId = java.lang.String.valueOf(p.placeId)
            address = p.description.toString()
            viewModel!!.detail(requireContext(), placeId, address)
        } else if (p.location != null) {
            val location = p.location!!
            selectPlace(location)
        }
    }

    fun showErrorRes(id: Int) {
        (activity)?.showToastFromResource(id, true)
    }

    fun showErrorMessage(error: String) {
        val errorMsg: String
        // Any text containing "2001" shows the no-result message; other text is appended in
        // brackets, so "timeout" gives the location error followed by "(timeout)".
        if (error.contains("2001")) {
            errorMsg = getString(R.string.error_google_no_result)
        } else {
            errorMsg = getString(R.string.error_google_location) + "($error)"
        }
        (activity)?.showToast(errorMsg, true)
    }

    fun initSearchText() {
        suppressSearch = true
        requireView().findViewById<AppCompatEditText>(ViewIds.edtDes).setText(destination)
        // Set after setText, so it overrides the INVISIBLE that onSearchChanged sets while search
        // is suppressed.
        requireView().findViewById<ImageButton>(ViewIds.imgCleanDes).visibility = if (destination.length == 0) View.INVISIBLE else View.VISIBLE
        // Selecting all lets the first keystroke replace the prefilled destination.
        requireView().findViewById<AppCompatEditText>(ViewIds.edtDes).selectAll()
        suppressSearch = false
    }

    fun onSearchChanged(suggestionQuery: CharSequence) {
        if (searchDisposable != null && !searchDisposable!!.isDisposed) {
            searchDisposable!!.dispose()
        }

        // Empty text or suppression hides the clear button and returns before scheduling, after
        // the old timer is already cancelled.
        val hideClear = TextUtils.isEmpty(suggestionQuery) || suppressSearch
        requireView().findViewById<ImageButton>(ViewIds.imgCleanDes).visibility = if (!hideClear) View.VISIBLE else View.INVISIBLE
        if (hideClear) return

        scheduleSearch(suggestionQuery)
    }
}
