/*
 * Shows a paged list of transport receipts, asks the presenter for pages of 20 and opens a detail
 * screen when a row is tapped. Results and errors come back through the presenter's LiveData,
 * which the fragment observes. Scrolling to the end of a full page advances offset and sets
 * loadingMore, and appendReceipts clears it when rows arrive. Pull to refresh and an order update
 * event clear the list and start again at offset 0. Non-200 codes, null results and errors show
 * the no-connection message.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import androidx.lifecycle.Observer
import com.ralvalix.driver.ui.receipt_detail.ReceiptDetailActivity
import com.squareup.otto.Subscribe
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.receipt_frag.*
import javax.inject.Inject

class ReceiptListFragment @Inject constructor():  BaseFragment<HistoryViewModel>(),
    AbsListView.OnScrollListener {

    private var receiptAdapter: ReceiptItemAdapter? = null
    /**
     * True while a next-page request is pending; it blocks further page requests from onScroll.
     */
    private var loadingMore = false
    /**
     * Start index of the most recently requested page, always a multiple of pageSize.
     */
    private var offset = 0
    private val pageSize = 20
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupList()
        showInitialLoading()
        swipe_refresh_list.setOnRefreshListener { onRefresh() }
        presenter?.getReceiptData()?.observe(viewLifecycleOwner, Observer { onReceiptResult(it) })
        presenter?.getErrorData()?.observe(viewLifecycleOwner, Observer { onReceiptError(it) })
    }

    private fun onRefresh() {
        resetAndLoad()
    }

    private fun onReceiptResult(result: ReceiptResult?) {
        if(result!= null){
            handleReceiptResponse(result)
        }
        else{
            hideRefreshing()
        }
    }

    private fun onReceiptError(error: Any?){
        hideRefreshing()
    }

    /**
     * Clearing the adapter together with resetting offset keeps the count check in onScroll
     * consistent, so paging waits for a full new first page.
     */
    private fun resetAndLoad() {
        receiptAdapter?.clear()
        offset = 0
        swipe_refresh_list.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.colorPrimary
        )
        presenter!!.loadReceipts(offset, pageSize, "transport")
    }

    private fun handleReceiptResponse(result: ReceiptResult) {
        swipe_refresh_list.isRefreshing = false
        if (result.returnCode == 200) {
            pbReceipt.hide()
            tvNoReceipt.hide()
            llProgress.hide()
            (result.response)?.let {
                if (it.isNotEmpty()) {
                    appendReceipts(it)
                    return
                }
            }
            // The check != false also covers a null adapter; an empty page after earlier pages
            // leaves those rows in place.
            if (receiptAdapter?.isEmpty() != false) {
                tvNoReceipt.show()
            }
        } else {
            showNoConnection()
        }

    }

    private fun appendReceipts(list: List<Receipt>) {
        receiptAdapter!!.addAll(list)
        // Only the first page sets the adapter on the list again; later pages just notify, as
        // setting an adapter on a ListView moves the list back to the top.
        if (!loadingMore) {
            lvReceipt.adapter = this.receiptAdapter
        }
        loadingMore = false
        this.receiptAdapter!!.notifyDataSetChanged()
    }

    private fun hideRefreshing() {
        swipe_refresh_list.isRefreshing = false
        showNoConnection()
    }

    private fun showNoConnection() {
        pbReceipt.hide()
        tvNoReceipt.show()
        tvNoReceipt.setText(R.string.no_connection_try_again)
    }

    private fun showInitialLoading() {
        tvNoReceipt.resetText()
        tvNoReceipt.hide()
        pbReceipt.show()
        presenter!!.loadReceipts(offset, pageSize, "transport")
    }

    private fun setupList() {
        receiptAdapter = ReceiptItemAdapter(requireActivity(), presenter!!)
        lvReceipt.adapter = receiptAdapter
        receiptAdapter!!.notifyDataSetChanged()
        lvReceipt.setOnScrollListener(this)
        lvReceipt.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            openReceipt(position)
        }
    }

    private fun openReceipt(position: Int) {
        val receipt = receiptAdapter!!.getItem(position) as Receipt
        activity?.startActivity(ReceiptDetailActivity.createIntent(requireActivity(), receipt))

    }

    override val layoutId: Int
        get() = R.layout.receipt_frag

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

    }

    // Loads the next page once the list is scrolled to the end of a full page
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // Example: with 20 rows loaded and offset 0, the last row coming into view gives first +
        // visible = 20 and count equals 0 + 20, so offset becomes 20 and page two is requested. A
        // final page with fewer than 20 rows stops paging.
        if (receiptAdapter != null && firstVisibleItem + visibleItemCount == totalItemCount) {
            if (receiptAdapter!!.count == offset + pageSize && !loadingMore) {
                offset += pageSize
                loadingMore = true
                loadNextPage()
            }
        }
    }

    /**
     * The request uses the offset that onScroll has already advanced.
     */
    private fun loadNextPage() {
        llProgress.show()
        tvNoResultLM.resetText()
        tvNoResultLM.hide()
        pbReceiptLM.show()
        presenter!!.loadReceipts(offset, pageSize, "transport")
    }

    @Subscribe
    fun onReloadEvent(event: OrderUpdatedEvent) {
        // Only events that carry a payload reload the list.
        if(event.payload!= null){
            resetAndLoad()
        }
    }
}
