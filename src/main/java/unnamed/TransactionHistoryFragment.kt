/*
 * Shows a paged, filterable transaction history. loadTransactions asks the view model for pageSize
 * items, starting at offset, for one type. The history observer appends each new response to
 * transactions, which the RecyclerView adapter is built over, and then refreshes the adapter. The
 * scroll listener requests the next page when the last row is visible and the previous page came
 * back full, and loading holds off repeat requests until a response arrives. Swipe refresh and the
 * filter dialog both reset offset to zero, empty the list and reload, and the dialog also switches
 * filterType.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivitra.lib.ui.TextView
import com.ydrive.driver.R
import javax.inject.Inject
import unnamed.TransactionHistoryResponse.TransactionItem

/**
 * A simple [Fragment] subclass.
 */
class TransactionHistoryFragment @Inject constructor() :
    BaseFragment<CashWalletHistoryViewModel>() {

    override val layoutId: Int
        get() = R.layout.cash_wallet_history_frag


    /**
     * Rows from every page loaded so far for the current filter; the observer appends to it, and
     * refresh or a filter change clears it.
     */
    private val transactions = arrayListOf<TransactionItem>()
    /**
     * Start index of the page being requested; a scroll-triggered load advances it by pageSize
     * first, and refresh or a filter change resets it to 0.
     */
    private var offset = 0
    private val pageSize = 20
    /**
     * True from a scroll-triggered request until a non-null response arrives, so onScrolled does
     * not ask for the same page twice.
     */
    private var loading = false
    /**
     * Type of the list currently shown, reused by refresh and by paging.
     */
    private var filterType = "all"

    private var showCopyAction : Boolean = false

    private var filterDialog: AlertDialog? = null

    /**
     * Last response appended, compared by identity so that a response delivered to the observer
     * again, such as after the view is recreated, is not added twice.
     */
    private var lastHistory: Any? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        // Defaults to false when there is no view model; decides whether the adapter offers
        // copying.
        showCopyAction = viewModel?.getIsAvailable() ?: false

        setupRecyclerView()

        // Only a view with no kept rows fetches page one; a recreated view reuses the rows already
        // held in transactions, since that field belongs to the fragment and not to the view.
        if (transactions.isEmpty()) loadTransactions(filterType)


        viewModel!!.history.observe(viewLifecycleOwner, Observer {  response ->
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeTransactionHistory).isRefreshing = false
            requireView().findViewById<LinearLayout>(ViewIds.llProgress).hideView()
            requireView().findViewById<TextView>(ViewIds.tvNoTransaction).hideView()
            if (response != null) {
                if (response !== lastHistory) transactions.addAll(response.list!!)
                lastHistory = response

                requireView().findViewById<RecyclerView>(ViewIds.rvTransactionHistory)?.run {
                    adapter?.notifyDataSetChanged()
                }

                loading = false

                if (transactions.size <= 0) {
                    requireView().findViewById<TextView>(ViewIds.tvNoTransaction).showView()
                }

            }else{
                requireView().findViewById<LinearLayout>(ViewIds.llProgress).hideView()
                if (transactions.size <= 0) {
                    requireView().findViewById<TextView>(ViewIds.tvNoTransaction).showView()
                    // A null response while nothing is shown replaces the empty message with a
                    // no-connection text; rows already shown are left as they are.
                    requireView().findViewById<TextView>(ViewIds.tvNoTransaction).setText(R.string.no_connection_try_again)
                }
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeTransactionHistory).setOnRefreshListener {
            requireView().findViewById<LinearLayout>(ViewIds.llProgress).hideView()
            requireView().findViewById<TextView>(ViewIds.tvNoTransaction).hideView()
            // Back to the first page with an empty list, which is drawn empty before the new
            // request is sent.
            offset = 0
            transactions.clear()
            requireView().findViewById<RecyclerView>(ViewIds.rvTransactionHistory)?.adapter?.notifyDataSetChanged()
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeTransactionHistory).setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary)
            loadTransactions(filterType)
        }
    }

    private fun loadTransactions(type: String) {
        filterType = type
        // The view model takes a list of types; here it always holds just the current one.
        val types = ArrayList<String>()
        types.add(type)
        viewModel!!.loadHistory(offset, pageSize, types)
    }


    private fun loadMore() {
        // The progress row stays visible until the observer hides it when the page arrives.
        requireView().findViewById<LinearLayout>(ViewIds.llProgress).showView()
        requireView().findViewById<TextView>(ViewIds.tvNoResultLM).hideView()

        loadTransactions(filterType)
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.rvTransactionHistory).run {
            // The copy callback puts the value it receives on the clipboard as plain text labelled
            // ID and confirms with a snackbar.
            adapter = TransactionHistoryAdapter(transactions, showCopyAction) {
                val clipboard =
                    requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("ID", it)
                clipboard.setPrimaryClip(clip)
                showSnackbarFromResource(requireActivity(), R.string.copied, false)
            }
            layoutManager = LinearLayoutManager(context)

            addOnScrollListener(object: RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // No paging until the first page has produced rows.
                    if (transactions.isEmpty())
                        return
                    val numberOfItem = recyclerView.layoutManager?.childCount
                    val totalItemCount = recyclerView.layoutManager?.itemCount
                    val firstVisibleItem =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    // The last row is visible when the total equals visible children plus the
                    // first visible position, e.g. 20 = 8 + 12.
                    if (!loading && totalItemCount == numberOfItem?.plus(firstVisibleItem)) {
                        // Only a full last page suggests that more exist: with pageSize 20 and
                        // offset 0, 20 items move offset to 20 and load the next page, while 15
                        // items end paging.
                        if (recyclerView.adapter?.itemCount == offset + pageSize) {
                            offset += pageSize
                            loading = true
                            loadMore()
                        }
                    }
                }
            })
        }
    }


    @SuppressLint("InflateParams")
    private fun showFilterDialog(){

        // With no activity, the builder and dialog are null and showing does nothing; a new dialog
        // is built on every call.
        val dialogBuilder = activity?.createDialogBuilder()

        val convertView = layoutInflater.inflate(R.layout.history_type_filter_dialog, null, false)
        val btnAll = convertView.findViewById<Button>(R.id.btnAll)
        val btnTransfer = convertView.findViewById<Button>(R.id.btnTransferToBank)
        val btnCreditWallet = convertView.findViewById<Button>(R.id.btnTransferToCredit)
        val btnNetEarning = convertView.findViewById<Button>(R.id.btnNetEarning)
        val btnReferral = convertView.findViewById<Button>(R.id.btnReferral)
        val btnTipAfter = convertView.findViewById<Button>(R.id.btnTipAfterRide)
        val btnPayout = convertView.findViewById<Button>(R.id.btnPayout)
        val btnUpdateBalance = convertView.findViewById<Button>(R.id.btnUpdateBalance)
        val btnItemValue = convertView.findViewById<Button>(R.id.btnItemValue)
        val btnCancel = convertView.findViewById<Button>(R.id.btnCancel)
        val btnEarning = convertView.findViewById<Button>(R.id.btnEarning)

        dialogBuilder?.setView(convertView)
        filterDialog = dialogBuilder?.create()
        // Tapping outside does not dismiss the dialog; its buttons do.
        filterDialog?.setCanceledOnTouchOutside(false)

        // Each button reloads from page one with its own type string.
        btnAll.setUserClickLogger {
            resetAndReload("all")
        }

        btnTransfer.setUserClickLogger {
            resetAndReload("bankAccount")
        }

        btnCreditWallet.setUserClickLogger {
            resetAndReload("creditWallet")
        }
        btnNetEarning.setUserClickLogger {
            resetAndReload("netEarning")
        }

        btnReferral.setUserClickLogger {
            resetAndReload("referralEarning")
        }

        btnTipAfter.setUserClickLogger {
            resetAndReload("tipAfterCompleted")
        }

        btnPayout.setUserClickLogger {
            resetAndReload("payout")
        }

        btnUpdateBalance.setUserClickLogger {
            resetAndReload("updatedBalance")
        }

        btnItemValue.setUserClickLogger {
            resetAndReload("itemValue")
        }

        btnEarning.setUserClickLogger {
            resetAndReload("partialEarning")
        }

        btnCancel.setUserClickLogger {
            filterDialog?.cancel()
        }
        filterDialog?.show()

    }


    private fun resetAndReload(type: String){
        offset = 0
        transactions.clear()
        requireView().findViewById<RecyclerView>(ViewIds.rvTransactionHistory)?.adapter?.notifyDataSetChanged()
        // Clearing loading lets paging start again for the new filter even while an earlier page
        // request is still pending.
        loading = false
        loadTransactions(type)
        // Closes the filter dialog only after the reload has been requested.
        filterDialog?.cancel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_filter, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Any other item is left to the superclass, and the superclass result is returned for
            // every item.
            R.id.actionFilter -> showFilterDialog()
        }

        return super.onOptionsItemSelected(item)

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
