/*
 * Runs a screen where the user views, edits, copies and shares a referral code and exports it as a
 * QR image, driving a ReferralViewModel and reacting to its LiveData results. User actions call
 * view-model methods, and the observers registered in onViewCreated route each result back into
 * the handlers. The flags pendingSave and codeSaved are shared across these handlers and decide
 * whether an action first persists the code with updateReferralKey or goes straight on. Export
 * follows a fixed order: an optional confirm dialog, then the permission check, then
 * saveOrConfirm, which may loop once through onReferralLoaded before the edit dialog opens.
 */
package unnamed

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button

import com.ralvalix.driver.ui.referral.history.ReferralHistoryActivity
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.referral_frag.*

import javax.inject.Inject

/**
 * Fragment whose views come from the referral_frag layout through synthetic view bindings, so
 * every view reference is valid only between view creation and destruction.
 */
class ReferralFragment @Inject constructor() : BaseFragment<ReferralViewModel>() {

    /**
     * Set only by saveOrConfirm when it has to persist the code first, so that onReferralLoaded
     * resumes the export instead of starting a share; the share confirm dialog clears it.
     */
    private var pendingSave = false
    /**
     * True once the server holds the code, either from ReferralInfo.edited or from a successful
     * update, save or "CodeUpdatedAlready" result; it decides whether actions ask for confirmation
     * first.
     */
    private var codeSaved = false

    override val layoutId: Int
        get() = R.layout.referral_frag

    /**
     * One-letter role suffix for the appId in the share link: applyRole sets "d" for the driver
     * role and "p" otherwise.
     */
    private var userType = "p"
    /**
     * Token in the server's share text that shareReferral swaps for the built referral link.
     */
    private val linkPlaceholder = "[SCHEME_LINK]"

    companion object {
        /**
         * Request code that onRequestPermissionsResult matches to resume the export after the
         * permission prompt.
         */
        private const val REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 103
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The history action is added only when a booking exists and allows history, so
        // onOptionsItemSelected sees actionHistory only in that case.
        val booking = viewModel!!.currentBooking
        if (booking != null && booking.canShowHistory) {
            inflater.inflate(R.menu.action_history, menu)
            menu.findItem(R.id.actionHistory)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun updateSaveButton() {
        val code = edtReferralCode.text.toString()
        val length = edtReferralCode.length()
        // Save is enabled only for a non-empty code of 4 to 16 characters that differs, ignoring
        // case, from the stored code; typing "AB12" when "ab12" is stored keeps it disabled.
        if (code.isNotEmpty() && length in 4..16 && !code.isEqualIgnoreCase(viewModel!!.referralKey!!.code)) {
            tvSave.isEnabled = true
            tvSave.setTextColor(Color.parseColor("#00ADEF"))
        } else {
            tvSave.isEnabled = false
            tvSave.setTextColor(requireActivity().getColorRes(R.color.text_sank))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Without a referral key the method returns here, so no click listeners or observers are
        // attached and the view stays inert.
        val rKey: ReferralInfo = viewModel!!.referralKey ?: return
        tvDescription.text = getString(R.string.get_commission_reffer, getString(R.string.app_name_pax))
        edtReferralCode.setText(rKey.code)
        // Only an explicit true counts as saved; a null edited is treated as not saved and keeps
        // the Edit action visible.
        codeSaved = rKey.edited == true
        if (codeSaved) {
            tvEdit.hide()
        } else {
            tvEdit.show()
        }
        edtReferralCode.addTextChangeListener {
            updateSaveButton()
        }
        tvEdit.setUserClickLogger {
            enterEditMode()
        }
        tvCopy.setUserClickLogger {
            copyCode()
        }
        tvShare.setUserClickLogger {
            shareCode()
        }
        tvCancel.setUserClickLogger {
            refreshViewState()
        }
        tvSave.setUserClickLogger {
            viewModel!!.editReferralCode(edtReferralCode.text.toString().trim())
        }
        imv_export_qr.setUserClickLogger {
            onExportClicked()
        }
        val referralViewModel = viewModel!!
        // Observers use viewLifecycleOwner, so they stop with the view, and the handlers never
        // touch views that no longer exist.
        referralViewModel.updateKeyResult.observe(viewLifecycleOwner) {
            onReferralLoaded(it)
        }
        referralViewModel.shareContentResult.observe(viewLifecycleOwner) {
            shareReferral(it)
        }
        referralViewModel.editCodeResult.observe(viewLifecycleOwner) {
            handleSaveResult(it)
        }
        referralViewModel.codeError.observe(viewLifecycleOwner) {
            handleCodeResult(it)
        }
        // When the host activity was opened with subAction "history", the history screen is
        // launched on top straight away.
        val intent = activity?.intent ?: return
        val subAction = intent.getStringExtra("subAction")
        if (subAction == "history") {
            startActivity(Intent(context, ReferralHistoryActivity::class.java))
        }
    }

    private fun onExportClicked() {
        // An unsaved code is confirmed first; declining returns to edit mode, accepting proceeds
        // as if it were saved.
        if (codeSaved) {
            checkStoragePermission()
        } else {
            val inputCode = edtReferralCode.text.toString()
            activity?.showConfirmDialog(
                contentString = getString(R.string.confirm_save_qr_image, inputCode),
                negativeBtnCallback = {
                    enterEditMode()
                },
                positiveBtnCallback = {
                    checkStoragePermission()
                }
            )
        }
    }

    private fun onReferralLoaded(r: ReferralInfo?) {
        if (r != null) {
            codeSaved = true
            tvEdit.hide()
            // After the update, pendingSave tells an export flow to continue into saveOrConfirm;
            // otherwise the update came from sharing, and applyRole() fetches content with a null
            // role and userType "p".
            if (pendingSave) {
                saveOrConfirm()
            } else {
                applyRole()
            }
        }
    }

    private fun shareCode() {
        if (codeSaved) {
            val booking = viewModel!!.currentBooking
            if (booking != null) {
                // Only when both flags are set is the user asked to choose; otherwise
                // isDrvReferDrvActive alone maps to "driver", isDrvReferPaxActive alone to
                // "passenger", and neither to null.
                val canPassenger = booking.isDrvReferDrvActive
                val canDriver = booking.isDrvReferPaxActive
                if (canPassenger && canDriver) {
                    showShareDialog()
                } else {
                    applyRole(when {
                        canPassenger -> "driver"
                        canDriver -> "passenger"
                        else -> null
                    })
                }
            }
        } else {
            // An unsaved code must be stored before sharing; pendingSave is cleared so the
            // resulting onReferralLoaded shares instead of exporting.
            val inputCode = edtReferralCode.text.toString()
            activity?.showConfirmDialog(
                contentString = getString(R.string.confirm_share_qr_code, inputCode),
                negativeBtnCallback = {
                    enterEditMode()
                },
                positiveBtnCallback = {
                    pendingSave = false
                    viewModel!!.updateReferralKey()
                }
            )
        }
    }

    private fun enterEditMode() {
        // The Save state is computed before the field becomes editable, so it reflects the current
        // text from the start.
        updateSaveButton()
        tvEdit.hide()
        tvWarning.show()
        tvCopy.hide()
        tvShare.hide()
        tvCancel.show()
        tvSave.show()
        edtReferralCode.isEnabled = true
        edtReferralCode.requestFocus()
        // Puts the cursor after the last character so typing appends to the existing code.
        edtReferralCode.setSelection(edtReferralCode.length())
        showKeyboard(edtReferralCode)
    }

    private fun saveOrConfirm() {
        // On the first pass the code is stored and this method runs again from onReferralLoaded
        // with codeSaved true, which then opens the edit dialog with the current text.
        if (!codeSaved) {
            pendingSave = true
            viewModel!!.updateReferralKey()
        } else {
            val referralEditDialog = ReferralEditDialog()
            referralEditDialog.setViewModel(viewModel)
            referralEditDialog.setCode(edtReferralCode.text.toString())
            referralEditDialog.show(childFragmentManager, referralEditDialog.tag)
        }
    }

    private fun copyCode() {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("referralCode", edtReferralCode.text.toString().trim())
        clipboard.setPrimaryClip(clip)
        showSnackbarFromResource(requireActivity(), R.string.copied, false)
    }

    private fun shareReferral(referral: ContentShare?) {
        if (referral != null) {
            val link = viewModel!!.serverUrl ?: return
            val code = edtReferralCode.text.toString().trim()
            // The text after the underscore in the literal is replaced by userType and the
            // underscore removed, giving a prefix that ends in "d" or "p".
            val appId = "y-drive_d".replaceAfter("_", userType).replace("_", "")
            // Adds "refer" directly when serverUrl already ends with a slash and inserts one
            // otherwise, so both forms yield a single separator.
            val href = when {
                link.takeLast(1) == "/" -> "${link}refer?appId=$appId&code=$code"
                else -> "$link/refer?appId=$appId&code=$code"
            }
            // A missing share text becomes empty, so the intent still launches with an empty body.
            var body = referral.socialMedia!!.sendReferralsCode ?: ""
            if (body.contains(linkPlaceholder)) {
                body = body.replace(linkPlaceholder, href)
            }
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_SUBJECT, referral.socialMedia!!.sendReferralsCodeSubject)
                putExtra(Intent.EXTRA_TEXT, body)
                type = "text/plain"
            }
            startActivity(Intent.createChooser(
                shareIntent,
                getString(R.string.share_via)
            ))
        }
    }

    private fun handleSaveResult(key: ReferralCodeResponse?) {
        if (key == null) return
        showSnackbarFromResource(requireActivity(), R.string.edit_referral_ok, false)
        hideKeyboard()
        codeSaved = true
        // Returns the screen to read-only mode and reloads the field from referralKey, so the view
        // model is expected to hold the new code by now.
        refreshViewState()
    }

    private fun refreshViewState() {
        if (codeSaved) {
            tvEdit.hide()
        } else {
            tvEdit.show()
        }
        tvWarning.hide()
        tvCopy.show()
        tvShare.show()
        tvCancel.hide()
        tvSave.hide()
        edtReferralCode.setText(viewModel!!.referralKey!!.code)
        edtReferralCode.isEnabled = false
        hideKeyboard()
    }

    private fun handleCodeResult(key: ReferralCodeResponse?) {
        if (key == null) return
        // "CodeAlreadyExists" leaves edit mode open so the user can try another code;
        // "CodeUpdatedAlready" treats the current key as saved and resets the view; any other code
        // is reported as a connection error.
        when (key.code) {
            "CodeAlreadyExists" -> requireActivity().showToastFromResource(R.string.this_referral_code_taken, false)
            "CodeUpdatedAlready" -> {
                requireActivity().showToastFromResource(R.string.referral_updated, false)
                codeSaved = true
                viewModel!!.saveReferralCode(viewModel!!.referralKey?.code)
                refreshViewState()
            }
            else -> requireActivity().showToastFromResource(R.string.error_connection, false)
        }
    }

    private fun showShareDialog() {
        val inflate = layoutInflater.inflate(R.layout.share_refer_dialog, null)
        val shareDialog = requireActivity().createBottomSheetDialog()
        val btnCustomer = inflate.findViewById<Button>(R.id.btnCustomer)
        val btnDriver = inflate.findViewById<Button>(R.id.btnDriver)
        val btnCancel = inflate.findViewById<Button>(R.id.btnCancel)
        // The sheet can only be closed through its buttons, and each of them cancels it before
        // acting.
        shareDialog.setCancelable(false)
        btnCustomer.setUserClickLogger {
            shareDialog.cancel()
            applyRole("passenger")
        }
        btnDriver.setUserClickLogger {
            shareDialog.cancel()
            applyRole("driver")
        }
        btnCancel.setUserClickLogger {
            shareDialog.cancel()
        }
        shareDialog.setContentView(inflate)
        shareDialog.show()
    }

    private fun applyRole(role: String? = null) {
        // Any role other than "driver", including null and "passenger", selects "p".
        userType = when (role) {
            "driver" -> "d"
            else -> "p"
        }
        // The result comes back through shareContentResult and reaches shareReferral, which reads
        // userType, so userType has to be set before this call.
        viewModel!!.fetchContentShare(edtReferralCode.text.toString(), role)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.actionHistory -> {
                startActivity(Intent(context, ReferralHistoryActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only a granted result for this request code resumes the export through saveOrConfirm;
        // anything else goes to the base class and the export stops.
        if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE && permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveOrConfirm()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun checkStoragePermission() {
        val context = requireContext()
        // When DeviceUtils.hasPermission returns true the permission is requested and the flow
        // continues in onRequestPermissionsResult; when it returns false saveOrConfirm runs right
        // away.
        val rc = DeviceUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (rc) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE)
        } else {
            saveOrConfirm()
        }
    }
}
