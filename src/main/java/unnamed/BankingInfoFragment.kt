/*
 * Shows, edits and saves a driver's bank account details as a form whose required fields and
 * visibility come from rules the view model loads. The view model drives the screen through
 * several observed streams: bank status fills or unlocks the form, form rules set hints and
 * required marks, upload results feed the save, and save results show a message. Every edit, pick
 * or spinner change re-runs updateSaveEnabled, which turns the Save menu item on only when every
 * required field is filled. Saving runs in two steps when documents were picked: the images are
 * submitted first, and the returned file ids then trigger saveBankInfo. One BankInfoUpdate object
 * collects values across all of these calls.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Base64
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.ydrive.driver.R
import kotlinx.android.synthetic.main.banking_info_frag.*
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * Menu items stay null until onCreateOptionsMenu runs, so every use goes through ?. and does
 * nothing before then.
 */
class BankingInfoFragment @Inject constructor() : BaseFragment<BankingInfoViewModel>() {
    private var saveMenuItem: MenuItem? = null
    private var editMenuItem: MenuItem? = null
    private var deleteMenuItem: MenuItem? = null
    /**
     * The gateway name is read once in onViewCreated and decides which extra fields show there and
     * which branch label applyFormRules uses.
     */
    private var gateway = ""

    /**
     * One request object is filled in stages: fillBankInfo stores the legal token, account number
     * and ssn, the upload observer adds file ids, saveBankInfo copies the form fields, and the
     * legal-token callback sets the new token.
     */
    private val bankInfoRequest = BankInfoUpdate()

    // Base64 images of the picked documents: front, back, additional front, additional back
    private val documentFileIds = arrayOfNulls<String>(4)

    override val layoutId get() = R.layout.banking_info_frag

    /**
     * Wires listeners and observers and then applies the gateway-specific field visibility.
     * LiveData delivers to observers only once the view lifecycle is started, so gateway is
     * already set when applyFormRules reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the Save/Edit/Delete items never exist.
        setHasOptionsMenu(true)

        setToolbarTitle(getString(R.string.banking_information))

        schedule { setupClickListeners() }
        setupRelationshipSpinner()

        // "No" means the driver is not the account owner, so the beneficiary relationship fields
        // may be needed. "Yes" hides them. Either change also re-checks whether Save is allowed,
        // because isValidRelationship depends on this choice.
        rdg_your_account.setOnCheckedChangeListener { _, checkedId ->
            updateSaveEnabled()
            if (checkedId == R.id.rbNo) {
                updateRelationshipVisibility(true)
            } else if (checkedId == R.id.rbYes) {
                updateRelationshipVisibility(false)
            }
        }

        schedule { setupTextWatchers() }

        with(getViewModel()!!) {
            bankStatus().observe(viewLifecycleOwner) { applyBankStatus(it) }
            formRules().observe(viewLifecycleOwner) { wrapper -> wrapper?.let { applyFormRules(it.response) } }
            saveResult().observe(viewLifecycleOwner) { it?.let { handleSaveResult(it) } }
            finishEvent().observe(viewLifecycleOwner) { it?.let { activity?.finish() } }
            // Arrives after submitDocuments. It copies the returned file ids into the request and
            // then saves, which makes this the second half of the Save flow whenever documents
            // were picked.
            uploadedDocuments().observe(viewLifecycleOwner) { docs ->
                docs?.let {
                    bankInfoRequest.frontFileId = it.documentFileId
                    bankInfoRequest.backFileId = it.documentFileIdBack
                    bankInfoRequest.frontAddFileId = it.addlDocumentFileId
                    bankInfoRequest.backAddFileId = it.addlDocumentFileIdBack
                    saveBankInfo()
                }
            }

            gateway = gatewayName()
        }

        // NRIC, email and phone fields appear only when the gateway matches this literal, ignoring
        // case. applyFormRules can show them again later when the rules mark them required.
        if ("MOLPay".equals(gateway, ignoreCase = true)) {
            tilNRIC.show()
            tilEmail.show()
            tilPhone.show()
        } else {
            tilNRIC.hide()
            tilEmail.hide()
            tilPhone.hide()
        }
    }

    override fun onDestroyView() = super.onDestroyView()

    /**
     * Tapping the upload icon picks an image when its slot is empty and clears it otherwise. The
     * detail icons open the acceptable-documents dialog, with the additional-document text when
     * the flag is true.
     */
    private fun setupClickListeners() {
        edtBirthDate.setUserClickLogger { showBirthDatePicker() }
        tilBirthDate.setUserClickLogger { showBirthDatePicker() }
        imvDocumentUpload.setUserClickLogger { onDocumentUploadTapped() }
        imvDocumentUploadBack.setUserClickLogger { onDocumentBackUploadTapped() }
        imvAddlDocumentUpload.setUserClickLogger { onAddlDocumentUploadTapped() }
        imvAddlDocumentUploadBack.setUserClickLogger { onAddlDocumentBackUploadTapped() }
        imvAddlDocumentDetail.setUserClickLogger { showDocumentDialog(true) }
        imvAddlDocumentDetailBack.setUserClickLogger { showDocumentDialog(true) }
        imvDocumentDetail.setUserClickLogger { showDocumentDialog(false) }
        imvDocumentDetailBack.setUserClickLogger { showDocumentDialog(false) }
    }

    /**
     * A null status or response means the load failed: a toast is shown, the whole form is hidden,
     * and nothing else runs.
     */
    private fun applyBankStatus(bankStatus: BankingStatus?) {
        val status = bankStatus?.response ?: run {
            activity?.showToastFromResource(R.string.error_server_unavailable, false)
            llParent.hide()
            return
        }

        val isVerified = status.isVerified == true
        val info = status.bankInfo
        val setting = getViewModel()!!.bankingSetting()

        // A stored bank number means an account exists, so fields stay read-only. A verified
        // account can only be deleted, and only when the banking setting allows driver updates. An
        // unverified one can be edited under the same setting.
        if (info != null && !info.bankNumber.isNullOrEmpty()) {
            if (isVerified) {
                setFieldsEnabled(false)
                editMenuItem?.isVisible = false
                saveMenuItem?.isVisible = false
                tvStatus.text = getString(R.string.verified)
                tvStatus.setTextColor(requireActivity().getColorRes(R.color.green_book))
                deleteMenuItem?.isVisible = setting?.allowDrvUpdateBanking ?: false
            } else {
                setFieldsEnabled(false)
                editMenuItem?.isVisible = setting?.allowDrvUpdateBanking ?: false
                saveMenuItem?.isVisible = false
                tvStatus.text = getString(R.string.not_verified)
                tvStatus.setTextColor(requireActivity().getColorRes(R.color.red_3))
            }
            tvStatus.show()
            fillBankInfo(info)
        } else {
            tvStatus.hide()
            editMenuItem?.isVisible = false
            saveMenuItem?.isVisible = setting?.allowDrvUpdateBanking ?: false
            setFieldsEnabled(setting?.allowDrvUpdateBanking ?: false)
            fillProfileFields()
        }

        // The verified/not-verified label is kept only for the Stripe payment gateway and hidden
        // for every other gateway.
        if (!"Stripe".equals(getViewModel()?.paymentGateway(), ignoreCase = true)) {
            tvStatus.hide()
        }
    }

    /**
     * Toggles every input together. The document upload controls show only when enabling and the
     * loaded rules do not hide verification documents, so they are hidden while read-only or
     * before rules arrive.
     */
    private fun setFieldsEnabled(enabled: Boolean) {
        edtBankName.isEnabled = enabled
        edtAccNumber.isEnabled = enabled
        edtCheckNumber.isEnabled = enabled
        edtSSN.isEnabled = enabled
        edtState.isEnabled = enabled
        edtZipCode.isEnabled = enabled
        edtAddress.isEnabled = enabled
        edtCity.isEnabled = enabled
        // The birth date uses isClickable rather than isEnabled, so it stays readable while its
        // date picker tap is blocked.
        edtBirthDate.isClickable = enabled
        edtDocument.isEnabled = enabled
        edtAddlDocument.isEnabled = enabled
        edtAccName.isEnabled = enabled
        edtBranchName.isEnabled = enabled
        edtNRIC.isEnabled = enabled
        edtEmail.isEnabled = enabled
        edtPhone.isEnabled = enabled
        rbYes.isClickable = enabled
        rbNo.isClickable = enabled
        edtSortCode.isEnabled = enabled
        edt_other_relationship.isEnabled = enabled
        edt_id_ic.isEnabled = enabled
        spn_relationship.isEnabled = enabled
        val response = getViewModel()!!.formRules().value?.response
        if (enabled && response != null && !response.hideVerificationDocument) {
            imvDocumentUpload.show()
            imvDocumentDetail.show()
            documentLine.show()
            imvDocumentUploadBack.show()
            imvDocumentDetailBack.show()
            documentLineBack.show()
        } else {
            imvDocumentUpload.hide()
            imvDocumentDetail.hide()
            documentLine.hide()
            imvDocumentUploadBack.hide()
            imvDocumentDetailBack.hide()
            documentLineBack.hide()
        }
        edtIFSCCode.isEnabled = enabled
    }

    /**
     * Fills the read-only view of a saved account. Empty or null values leave the field as it is.
     * Secrets are shown masked while the real values are kept in bankInfoRequest so the Edit
     * action can restore them.
     */
    private fun fillBankInfo(info: BankInfo) {
        val response = getViewModel()!!.formRules().value?.response
        bankInfoRequest.legalToken = info.legalToken
        info.bankName?.takeIf { it.isNotEmpty() }?.let { edtBankName.setText(it) }
        info.bankNumber?.takeIf { it.isNotEmpty() }?.let {
            bankInfoRequest.accountNumber = it
            // Only the last four characters are shown after a star: "123456789" becomes "*6789".
            // Values of four or fewer characters are shown whole, for example "12" gives "*12".
            val masked = if (it.length > 4) it.subSequence(it.length - 4, it.length).toString() else it
            edtAccNumber.setText("*$masked")
        }
        // The stored routing number is a bank code. When the rules carry a bank list it is shown
        // as the matching bank name, for example code "001" in the list as "Alpha" shows "Alpha".
        // With no match, or no list, the raw code is shown. saveBankInfo reverses this mapping.
        info.routingNumber?.takeIf { it.isNotEmpty() }?.let {
            val banks = response?.bankInfo
            if (!banks.isNullOrEmpty()) {
                val bankName = banks.firstOrNull { bank -> bank.bankCode == it }?.bankName
                edtBranchName.setText(bankName ?: it)
            } else {
                edtBranchName.setText(it)
            }
        }
        info.accountName?.takeIf { it.isNotEmpty() }?.let { edtAccName.setText(it) }
        info.birthDay?.takeIf { it.isNotEmpty() }?.let { edtBirthDate.setText(it) }
        info.address?.takeIf { it.isNotEmpty() }?.let { edtAddress.setText(it) }
        info.city?.takeIf { it.isNotEmpty() }?.let { edtCity.setText(it) }
        info.zipCode?.takeIf { it.isNotEmpty() }?.let { edtZipCode.setText(it) }
        info.state?.takeIf { it.isNotEmpty() }?.let { edtState.setText(it) }
        info.sortCode?.takeIf { it.isNotEmpty() }?.let { edtSortCode.setText(it) }
        info.IFSCCode?.takeIf { it.isNotEmpty() }?.let { edtIFSCCode.setText(it) }
        info.ssn?.takeIf { it.isNotEmpty() }?.let {
            // The field shows a fixed twelve stars whatever the length, and the real ssn goes into
            // the request for Edit to restore.
            edtSSN.setText("************")
            bankInfoRequest.ssn = it
        }
        info.checkNumber?.takeIf { it.isNotEmpty() }?.let { edtCheckNumber.setText(it) }
        // A stored document path is shown by its last segment: "a/b/front.jpg" shows "front.jpg".
        // Upload controls are hidden here either way, and the Edit action shows them again.
        info.verificationDocumentFront?.takeIf { it.isNotEmpty() }?.let {
            val name = if (it.contains("/")) it.split("/").last() else it
            edtDocument.isClickable = true
            tilDocument.isClickable = true
            edtDocument.setText(name)
            imvDocumentUpload.setImageResource(R.drawable.ic_trash_red)
            imvDocumentUpload.hide()
            imvDocumentDetail.hide()
            documentLine.hide()
        } ?: run {
            imvDocumentUpload.hide()
            imvDocumentDetail.hide()
            documentLine.hide()
        }
        info.verificationDocumentBack?.takeIf { it.isNotEmpty() }?.let {
            val name = if (it.contains("/")) it.split("/").last() else it
            edtDocumentBack.isClickable = true
            tilDocumentBack.isClickable = true
            edtDocumentBack.setText(name)
            imvDocumentUploadBack.setImageResource(R.drawable.ic_trash_red)
            imvDocumentUploadBack.hide()
            imvDocumentDetailBack.hide()
            documentLineBack.hide()
        } ?: run {
            imvDocumentUploadBack.hide()
            imvDocumentDetailBack.hide()
            documentLineBack.hide()
        }
        info.additionalDocumentFront?.takeIf { it.isNotEmpty() }?.let {
            val name = if (it.contains("/")) it.split("/").last() else it
            tilAddlDocument.isClickable = true
            edtAddlDocument.isClickable = true
            edtAddlDocument.setText(name)
            imvAddlDocumentUpload.setImageResource(R.drawable.ic_trash_red)
            imvAddlDocumentUpload.hide()
            imvAddlDocumentDetail.hide()
            addlDocumentLine.hide()
        } ?: run {
            imvAddlDocumentDetail.hide()
            addlDocumentLine.hide()
            imvAddlDocumentUpload.hide()
        }
        info.additionalDocumentBack?.takeIf { it.isNotEmpty() }?.let {
            val name = if (it.contains("/")) it.split("/").last() else it
            tilAddlDocumentBack.isClickable = true
            edtAddlDocumentBack.isClickable = true
            edtAddlDocumentBack.setText(name)
            imvAddlDocumentUploadBack.setImageResource(R.drawable.ic_trash_red)
            imvAddlDocumentUploadBack.hide()
            imvAddlDocumentDetailBack.hide()
            addlDocumentLineBack.hide()
        } ?: run {
            imvAddlDocumentDetailBack.hide()
            addlDocumentLineBack.hide()
            imvAddlDocumentUploadBack.hide()
        }
        info.driverIc?.takeIf { it.isNotEmpty() }?.let { edtNRIC.setText(it) }
        info.phone?.takeIf { it.isNotEmpty() }?.let { edtPhone.setText(it) }
        info.email?.takeIf { it.isNotEmpty() }?.let { edtEmail.setText(it) }
        info.beneficiaryIDIC?.takeIf { it.isNotEmpty() }?.let { edt_id_ic.setText(it) }
        info.relationshipOtherName?.takeIf { it.isNotEmpty() }?.let { edt_other_relationship.setText(it) }
        // bankRelationship is 1-based while spinner positions start at 0, so 1 selects the first
        // entry. saveBankInfo adds the 1 back.
        info.bankRelationship?.let { spn_relationship.setSelection(it - 1) }
        // check() fires the group's listener when the choice changes, so this also updates
        // relationship visibility and the Save state.
        if (info.isBankAccountOwner == true) {
            rdg_your_account.check(R.id.rbYes)
        } else {
            rdg_your_account.check(R.id.rbNo)
        }
    }

    /**
     * Prefills a new entry from the user profile (email, phone) and the driver record (address,
     * birth date, city, state, zip, id). Fields with empty values are left untouched, and a null
     * driver stops after the user fields.
     */
    private fun fillProfileFields() {
        val driver = getViewModel()!!.driverInfo()
        val user = getViewModel()!!.userProfile()
        if (user != null) {
            if (!user.email.isNullOrEmpty()) edtEmail.setText(user.email)
            user.phoneFormat?.let { edtPhone.setText(it.full) }
        }
        if (driver == null) return
        if (!driver.bankAddress.isNullOrEmpty()) edtAddress.setText(driver.bankAddress)
        if (!driver.dateOfBirth.isNullOrEmpty()) {
            edtBirthDate.setText(driver.dateOfBirth)
            edtBirthDate.isClickable = true
            tilBirthDate.isClickable = true
        }
        if (!driver.bankCity.isNullOrEmpty()) edtCity.setText(driver.bankCity)
        if (!driver.bankState.isNullOrEmpty()) edtState.setText(driver.bankState)
        if (!driver.bankZip.isNullOrEmpty()) edtZipCode.setText(driver.bankZip)
        if (!driver.drvId.isNullOrEmpty()) edtNRIC.setText(driver.drvId)
    }

    /**
     * The order of this list sets the stored relationship codes: position 0 is saved as 1 and the
     * last entry, "other", at position 5 is saved as 6.
     */
    private fun setupRelationshipSpinner() {
        val list = arrayListOf(
            getString(R.string.relationship_spouse),
            getString(R.string.relationship_son),
            getString(R.string.relationship_brother),
            getString(R.string.relationship_relative),
            getString(R.string.relationship_friends),
            getString(R.string.relationship_other)
        )
        val adapter = FormAdapter(requireContext(), true)
        adapter.addAll(list)
        spn_relationship.adapter = adapter
        spn_relationship.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateSaveEnabled()
                // Position 5 is the last entry, relationship_other, which needs the free-text
                // relationship field.
                val otherVisible = position == 5
                val otherLayout = tl_other_relationship
                if (otherVisible) otherLayout.show() else otherLayout.hide()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The block shows only when the rules enable relationships and the caller asks for it (owner
     * answered "No"). The free-text field returns only if "other" is already selected. Otherwise
     * every part is hidden.
     */
    private fun updateRelationshipVisibility(visible: Boolean) {
        val wrapper = getViewModel()!!.formRules().value
        if (wrapper?.response?.showRelationship == true && visible) {
            spn_relationship.show()
            v_spn_relationship.show()
            tl_id_ic.show()
            tv_relationship.show()
            if (spn_relationship.selectedItemPosition == 5) {
                tl_other_relationship.show()
            }
        } else {
            spn_relationship.hide()
            v_spn_relationship.hide()
            tl_id_ic.hide()
            tl_other_relationship.hide()
            tv_relationship.hide()
        }
    }

    /**
     * Applies the loaded rules. A true required flag shows the field and adds " *" to its hint. A
     * false flag usually leaves the layout's default, unless a matching hide flag exists. Returns
     * early on null rules.
     */
    private fun applyFormRules(form: BankInfoResponse.Form?) {
        form ?: return

        // The account hint is built in two steps: IBAN or account-number label, then " *" when
        // required. For example, useIBAN and bankNumber both true give the IBAN label followed by
        // " *".
        var hint: String
        if (form.useIBAN == true) {
            tilBranchName.hide()
            hint = getString(R.string.iban_number)
        } else {
            tilBranchName.show()
            hint = getString(R.string.account_number)
        }
        if (form.bankNumber) {
            tilAccNumber.show()
            hint += " *"
        }
        tilAccNumber.hint = hint

        val branchText = if (gateway.equals("MOLPay", ignoreCase = true)) {
            getString(R.string.bank_name)
        } else {
            getString(R.string.routing_transit_branch)
        }
        tilBranchName.hint = if (form.routingNumber) "$branchText  *" else branchText

        // A sort code replaces the branch field, which also stays hidden when IBAN is used.
        if (form.useSortCode) {
            tilSortCode.show()
            tilBranchName.hide()
        } else {
            tilSortCode.hide()
        }

        // The branch field is hidden when the gateway name in the settings matches this literal
        // through isEqualIgnoreCase.
        if ("AnyBank".isEqualIgnoreCase(getViewModel()!!.gatewaySettings()?.gateway)) {
            tilBranchName.hide()
        }

        if (form.sortCode) {
            tilSortCode.hint = getString(R.string.sort_code) + " *"
        }

        if (form.birthDay) {
            tilBirthDate.show()
            tilBirthDate.hint = getString(R.string.date_of_birth) + " *"
        }

        if (form.zipCode) {
            tilZipCode.show()
            tilZipCode.hint = getString(R.string.postal_code) + " *"
        }

        if (form.checkNumber) {
            tilCheckNumber.show()
            tilCheckNumber.hint = getString(R.string.check_number) + " *"
        } else if (form.hideCheckNumber) {
            tilCheckNumber.hide()
        }

        if (form.address) {
            tilAddress.show()
            tilAddress.hint = getString(R.string.address) + " *"
        }

        if (form.accountName) {
            tilAccName.show()
            tilAccName.hint = getString(R.string.name_account) + " *"
        }

        if (form.city) {
            tilCity.show()
            tilCity.hint = getString(R.string.city) + " *"
        }

        tl_id_ic.hint = getString(R.string.beneficiary_idic) + " *"
        tl_other_relationship.hint = getString(R.string.relationship_with_beneficiary) + " *"

        if (form.verificationDocument) {
            imvDocumentUpload.show()
            imvDocumentDetail.show()
            documentLine.show()
            tilDocument.show()
            tilDocument.hint = getString(R.string.verification_document_front) + " *"
            imvDocumentUploadBack.show()
            imvDocumentDetailBack.show()
            addlDocumentLineBack.show()
            tilDocumentBack.show()
            tilDocumentBack.hint = getString(R.string.verification_document_back) + " *"
        } else if (form.hideVerificationDocument) {
            tilDocument.hide()
            imvDocumentUpload.hide()
            imvDocumentDetail.hide()
            documentLine.hide()
            imvDocumentUploadBack.hide()
            imvDocumentDetailBack.hide()
            documentLineBack.hide()
            tilDocumentBack.hide()
        }

        if (form.additionalDocument) {
            imvAddlDocumentUpload.show()
            imvAddlDocumentDetail.show()
            addlDocumentLine.show()
            tilAddlDocument.show()
            tilAddlDocument.hint = getString(R.string.additional_document_front) + " *"
            imvAddlDocumentUploadBack.show()
            imvAddlDocumentDetailBack.show()
            addlDocumentLineBack.show()
            tilAddlDocumentBack.show()
            tilAddlDocumentBack.hint = getString(R.string.additional_document_back) + " *"
        } else {
            tilAddlDocument.hide()
            imvAddlDocumentUpload.hide()
            imvAddlDocumentDetail.hide()
            addlDocumentLine.hide()
            tilAddlDocumentBack.hide()
            imvAddlDocumentUploadBack.hide()
            imvAddlDocumentDetailBack.hide()
            addlDocumentLineBack.hide()
        }

        if (form.bankName) {
            tilBankName.show()
            tilBankName.hint = getString(R.string.name_bank) + " *"
        } else if (form.hideBankName) {
            tilBankName.hide()
        }

        if (form.state) {
            tilState.show()
            tilState.hint = getString(R.string.state) + " *"
        }

        if (form.ssn) {
            tilSSN.show()
            tilSSN.hint = getString(R.string.ssn_ni) + " *"
        } else if (form.hideSsn) {
            tilSSN.hide()
        }

        if (form.driverIc) {
            tilNRIC.show()
            tilNRIC.hint = getString(R.string.nric_passport) + " *"
        }

        if (form.phone) {
            tilPhone.show()
            tilPhone.hint = getString(R.string.phone) + " *"
        }

        if (form.email) {
            tilEmail.show()
            tilEmail.hint = getString(R.string.email) + " *"
        }

        // With a bank list, the branch field becomes a drop-down of bank names that opens on
        // focus, and isBranchValid then only accepts those names.
        val banks = form.bankInfo
        if (!banks.isNullOrEmpty()) {
            val adapter = FormAdapter(requireContext())
            adapter.addAll(banks.map { it.bankName })
            edtBranchName.setAdapter(adapter)
            edtBranchName.setOnFocusChangeListener { _, focused ->
                if (focused) edtBranchName.showDropDown()
            }
        }

        // Without relationship support the owner question is hidden as well as the beneficiary
        // block.
        if (!form.showRelationship) {
            is_your_account.hide()
            rdg_your_account.hide()
        }

        if (form.hideIFSCCode) {
            tilIFSCCode.hide()
        }
        if (form.IFSCCode) {
            tilIFSCCode.hint = getString(R.string.ifsc_code) + "*"
        }

        // Before rules arrive updateSaveEnabled returns without doing anything, so it runs here
        // once the required flags are known.
        updateSaveEnabled()
    }

    /**
     * Return code 200 opens the success dialog, whose action receives the result and this
     * fragment. Any other code maps to a message resource through ReturnCodeMessages, and when the
     * server sent a message it is added in parentheses after that text.
     */
    private fun handleSaveResult(result: BankVerification) {
        if (result.returnCode == 200) {
            activity?.let {
                it.showResourceMessageDialog(R.string.save_bank_success, action = SaveBankAccountAction(result, this))
            }
            return
        }
        val resp = result.response
        if (resp?.message == null) {
            requireActivity().showToastFromResource(ReturnCodeMessages.getMessageRes(result.returnCode), false)
            return
        }
        val message = "${getString(ReturnCodeMessages.getMessageRes(result.returnCode))} (${resp.message})"
        requireActivity().showToast(message, false)
    }

    /**
     * True when the branch is not required. When required it must be non-empty and, if a bank list
     * exists, equal to one of its bank names ignoring case. Typing "alpha" matches a listed
     * "Alpha", but "Alph" does not. Null rules give false.
     */
    private fun isBranchValid(form: BankInfoResponse.Form?): Boolean {
        form ?: return false
        if (!form.routingNumber) return true

        val cityText = edtBranchName.text
        if (cityText.isNullOrEmpty()) return false

        val banks = form.bankInfo
        if (banks.isNullOrEmpty()) return true

        return banks.any { it.bankName.equals(cityText.toString(), ignoreCase = true) }
    }

    /**
     * Opens a bottom sheet date picker that cannot pass today and starts at the date already
     * entered, parsed by DateUtils.parse, or today when the field is empty. The dialog cannot be
     * cancelled from outside, so it closes only through its two buttons.
     */
    @SuppressLint("InflateParams")
    private fun showBirthDatePicker() {
        val dialog = createBottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.dialog_select_date, null)
        val picker = view.findViewById<DatePicker>(R.id.datePicker)

        picker.maxDate = Date().time

        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        var day = calendar.get(Calendar.DAY_OF_MONTH)

        if (!TextUtils.isEmpty(edtBirthDate.text.toString())) {
            calendar.time = DateUtils.parse(edtBirthDate.text.toString())
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
        }

        picker.init(year, month, day) { _, y, m, d -> Calendar.getInstance().set(y, m, d) }
        // The confirm handler gets the calendar, picker, fragment and dialog.
        view.findViewById<Button>(R.id.btnYes).setUserClickLogger(BirthDateSelectClick(calendar, picker, this, dialog))
        view.findViewById<Button>(R.id.btnNo).setUserClickLogger(CancelBottomSheetClick(dialog))

        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Reads all inputs into bankInfoRequest and sends it. When the rules ask for a legal token, a
     * Stripe verification runs first and the update is sent from its success callback. Otherwise
     * the update is sent at once.
     */
    private fun saveBankInfo() {
        val form = getViewModel()!!.formRules().value?.response

        val bankName = edtBankName.text.toString()
        val accountName = edtAccName.text.toString()
        var branchNumber = edtBranchName.text.toString()
        // Maps the bank name typed or picked back to its bank code, ignoring case. Text with no
        // matching name is sent as typed.
        if (form != null) {
            val banks = form.bankInfo
            if (banks != null) {
                branchNumber = banks.firstOrNull { bank -> bank.bankName.equals(branchNumber, ignoreCase = true) }?.bankCode
                    ?: branchNumber
            }
        }
        val accountNumber = edtAccNumber.text.toString()
        val ssn = edtSSN.text.toString()
        val birthDay = edtBirthDate.text.toString()
        val address = edtAddress.text.toString()
        val zip = edtZipCode.text.toString()
        val city = edtCity.text.toString()
        val state = edtState.text.toString()
        val checkNumber = edtCheckNumber.text.toString()
        val driverIc = edtNRIC.text.toString()
        val phone = edtPhone.text.toString()
        val email = edtEmail.text.toString()
        val ifscCode = edtIFSCCode.text.toString()
        val sortCode = edtSortCode.text.toString()
        val isLegalToken = form?.legalToken == true
        val isBankAccountOwner = rdg_your_account.checkedRadioButtonId == R.id.rbYes
        val beneficiaryIDIC = edt_id_ic.text.toString()
        val relationshipOtherName = edt_other_relationship.text.toString()
        // Spinner positions are 0-based and the stored value is 1-based: position 5 ("other") is
        // sent as 6.
        val bankRelationship = spn_relationship.selectedItemPosition + 1

        bankInfoRequest.bankName = bankName
        bankInfoRequest.accountName = accountName
        bankInfoRequest.branchNumber = branchNumber
        bankInfoRequest.accountNumber = accountNumber
        bankInfoRequest.ssn = ssn
        bankInfoRequest.birthDay = birthDay
        bankInfoRequest.address = address
        bankInfoRequest.zip = zip
        bankInfoRequest.city = city
        bankInfoRequest.state = state
        bankInfoRequest.checkNumber = checkNumber
        bankInfoRequest.driverIc = driverIc
        bankInfoRequest.phone = phone
        bankInfoRequest.email = email
        bankInfoRequest.bankAccountOwner = isBankAccountOwner
        bankInfoRequest.beneficiaryIdIc = beneficiaryIDIC
        bankInfoRequest.relationshipOtherName = relationshipOtherName
        bankInfoRequest.bankRelationship = bankRelationship
        bankInfoRequest.sortCode = sortCode
        bankInfoRequest.ifscCode = ifscCode

        if (isLegalToken) {
            // The first space-separated word is the first name and the rest, trimmed, is the last
            // name: "Ana Maria Lopez" gives "Ana" and "Maria Lopez". A one-word name gives an
            // empty last name.
            val accountNames = accountName.split(" ")
            val firstName = accountNames[0]
            val lastName = accountName.removePrefix(firstName).trim()

            // The !! means a missing publishable key throws here, before any request is made.
            PaymentConfiguration.init(requireActivity(), getViewModel()!!.stripePublishableKey(false)!!)
            val stripe = Stripe(requireActivity(), PaymentConfiguration.getInstance(requireActivity()).publishableKey)

            FragmentHelper.submitBankVerification(
                phone = phone,
                email = email,
                legalDocument1 = bankInfoRequest.frontFileId,
                legalDocument2 = bankInfoRequest.backFileId,
                legalDoc1Additional = bankInfoRequest.frontAddFileId,
                legalDoc2Additional = bankInfoRequest.backAddFileId,
                stripe = stripe,
                zipcode = zip,
                address = address,
                city = city,
                state = state,
                country = getViewModel()!!.countryCode(),
                firstName = firstName,
                lastName = lastName,
                dob = DateUtils.parse(birthDay),
                onSuccess = { token ->
                    bankInfoRequest.legalToken = token.id
                    getViewModel()!!.updateBankInfo(bankInfoRequest)
                },
                onError = { message -> activity?.let { it.showToast(message, true) } }
            )
        } else {
            getViewModel()!!.updateBankInfo(bankInfoRequest)
        }
    }

    /**
     * Each of the four tap handlers follows one pattern: an empty slot starts the picker, and a
     * filled one is cleared. A clear marks the slot "-1", empties the name and restores the upload
     * icon. updateSaveEnabled runs before the text is cleared, and the text watchers below do not
     * cover document fields, so the Save state may not reflect the cleared slot until another
     * change.
     */
    private fun onAddlDocumentBackUploadTapped() {
        if (edtAddlDocumentBack.text.toString().isEmpty()) {
            launchImagePicker(FRONT_ADDL_DOCUMENT_BACK)
        } else {
            updateSaveEnabled()
            documentFileIds[3] = "-1"
            edtAddlDocumentBack.setText("")
            imvAddlDocumentUploadBack.setImageResource(R.drawable.ic_uploading)
        }
    }

    private fun onAddlDocumentUploadTapped() {
        if (edtAddlDocument.text.toString().isEmpty()) {
            launchImagePicker(FRONT_ADDL_DOCUMENT)
        } else {
            updateSaveEnabled()
            documentFileIds[2] = "-1"
            edtAddlDocument.setText("")
            imvAddlDocumentUpload.setImageResource(R.drawable.ic_uploading)
        }
    }

    private fun onDocumentBackUploadTapped() {
        if (edtDocumentBack.text.toString().isEmpty()) {
            launchImagePicker(FRONT_DOCUMENT_BACK)
        } else {
            updateSaveEnabled()
            documentFileIds[1] = "-1"
            edtDocumentBack.setText("")
            imvDocumentUploadBack.setImageResource(R.drawable.ic_uploading)
        }
    }

    private fun onDocumentUploadTapped() {
        if (edtDocument.text.toString().isEmpty()) {
            launchImagePicker(FRONT_DOCUMENT)
        } else {
            updateSaveEnabled()
            documentFileIds[0] = "-1"
            edtDocument.setText("")
            imvDocumentUpload.setImageResource(R.drawable.ic_uploading)
        }
    }

    /**
     * The request code tells onActivityResult which of the four slots the picked image fills.
     */
    private fun launchImagePicker(requestCode: Int) {
        val intent = Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT)
        startActivityForResult(Intent.createChooser(intent, "Select a file"), requestCode)
    }

    /**
     * Only a successful pick is handled, so a cancelled picker leaves the slot and its name
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            handlePickedImage(data, requestCode)
        }
    }

    /**
     * Gets a display name and a Base64 JPEG for the picked image and stores both in the slot
     * chosen by the request code. A missing intent, URI or path stops without changes.
     */
    private fun handlePickedImage(data: Intent?, requestCode: Int) {
        if (data == null) return
        val uri = data.data ?: return

        var fileName = ""
        // For content URIs the display name comes from the provider. Other schemes, or an empty
        // result, fall back to the last path segment: "/x/y/scan.png" gives "scan.png".
        if (uri.scheme == "content") {
            requireActivity().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    fileName = cursor.getString(index)
                }
            }
        }
        if (fileName.isEmpty()) {
            fileName = uri.path ?: return
            val i = fileName.lastIndexOf("/")
            if (i != -1) {
                fileName = fileName.substring(i + 1)
            }
        }

        // A failed image load leaves an empty string in the slot. The name is still shown, but an
        // empty slot alone does not make Save submit documents.
        val bitmap = try {
            MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, uri)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        val base64 = if (bitmap != null) {
            val stream = ByteArrayOutputStream()
            // JPEG at quality 50 keeps the encoded upload smaller than the original bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)
            Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
        } else {
            ""
        }

        when (requestCode) {
            FRONT_DOCUMENT -> {
                documentFileIds[0] = base64
                edtDocument.setText(fileName)
                imvDocumentUpload.setImageResource(R.drawable.ic_trash_red)
                updateSaveEnabled()
            }
            FRONT_DOCUMENT_BACK -> {
                documentFileIds[1] = base64
                edtDocumentBack.setText(fileName)
                imvDocumentUploadBack.setImageResource(R.drawable.ic_trash_red)
                updateSaveEnabled()
            }
            FRONT_ADDL_DOCUMENT -> {
                documentFileIds[2] = base64
                edtAddlDocument.setText(fileName)
                imvAddlDocumentUpload.setImageResource(R.drawable.ic_trash_red)
                updateSaveEnabled()
            }
            FRONT_ADDL_DOCUMENT_BACK -> {
                documentFileIds[3] = base64
                edtAddlDocumentBack.setText(fileName)
                imvAddlDocumentUploadBack.setImageResource(R.drawable.ic_trash_red)
                updateSaveEnabled()
            }
        }
    }

    /**
     * The flag picks the title and text for additional documents or for the main verification
     * documents. Nothing else changes.
     */
    @SuppressLint("InflateParams")
    private fun showDocumentDialog(isAdditional: Boolean) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_detail_document, null)
        val builder = createDialogBuilder(requireActivity())
        builder.setView(dialogView)
        val dialog = builder.create()

        val btnClose = dialogView.findViewById<Button>(R.id.btnClose)
        val tvContent = dialogView.findViewById<TextView>(R.id.tvContent)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)

        if (isAdditional) {
            tvTitle.text = getString(R.string.bank_info_add_document_acceptable)
            tvContent.text = getString(R.string.bank_info_add_document_tooltip)
        } else {
            tvTitle.text = getString(R.string.bank_info_document_acceptable)
            tvContent.text = getString(R.string.bank_info_document_tooltip)
        }

        btnClose.setUserClickLogger(CancelDialogClick(dialog))
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /**
     * Delete starts hidden, and applyBankStatus shows it only for a verified account when updates
     * are allowed.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_save_edit, menu)
        saveMenuItem = menu.findItem(R.id.actionSave)
        editMenuItem = menu.findItem(R.id.actionEdit)
        deleteMenuItem = menu.findItem(R.id.actionDelete)?.apply { isVisible = false }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean { return when (item.itemId) {
        // If any document slot holds a value, including a "-1" clear, documents are submitted
        // first and the upload observer then calls saveBankInfo. Otherwise the form is saved
        // directly.
        R.id.actionSave -> {
            if (documentFileIds.any { !it.isNullOrEmpty() }) {
                getViewModel()!!.submitDocuments(documentFileIds)
            } else {
                saveBankInfo()
            }
            super.onOptionsItemSelected(item)
        }
        // Unlocks a saved account for editing unless the view model reports it locked, in which
        // case the tap is consumed with no change. Document controls return according to the
        // rules.
        R.id.actionEdit -> {
            if (getViewModel()!!.isBankInfoLocked()) return true
            updateSaveEnabled()
            setFieldsEnabled(true)
            editMenuItem?.isVisible = false
            saveMenuItem?.isVisible = true

            val response = getViewModel()!!.formRules().value?.response
            if (response != null && !response.hideVerificationDocument) {
                tilDocument.show()
                imvDocumentUpload.show()
                imvDocumentDetail.show()
                documentLine.show()
                tilDocumentBack.show()
                imvDocumentUploadBack.show()
                imvDocumentDetailBack.show()
                documentLineBack.show()
            }
            if (response?.additionalDocument == true) {
                tilAddlDocument.show()
                imvAddlDocumentUpload.show()
                imvAddlDocumentDetail.show()
                addlDocumentLine.show()
                tilAddlDocumentBack.show()
                imvAddlDocumentUploadBack.show()
                imvAddlDocumentDetailBack.show()
                addlDocumentLineBack.show()
            }
            // Puts back the real account number and ssn kept by fillBankInfo in place of the
            // masked text, so a save after editing sends the real values.
            edtAccNumber.setText(bankInfoRequest.accountNumber)
            edtSSN.setText(bankInfoRequest.ssn)
            tvStatus.hide()
            super.onOptionsItemSelected(item)
        }
        R.id.actionDelete -> {
            activity?.let {
                // Removal runs only after the user confirms in the dialog.
                it.showConfirmResDialog(R.string.confirm_remove_bank_info) { getViewModel()!!.removeBankInfo() }
            }
            super.onOptionsItemSelected(item)
        }
        else -> super.onOptionsItemSelected(item)
    } }

    /**
     * Each listed field re-checks Save on every text change. The birth date and document fields
     * are not watched, and their handlers call updateSaveEnabled themselves.
     */
    private fun setupTextWatchers() {
        edtBankName.addTextChangeListener { updateSaveEnabled() }
        edtAccName.addTextChangeListener { updateSaveEnabled() }
        edtBranchName.addTextChangeListener { updateSaveEnabled() }
        edtAccNumber.addTextChangeListener { updateSaveEnabled() }
        edtSSN.addTextChangeListener { updateSaveEnabled() }
        edtAddress.addTextChangeListener { updateSaveEnabled() }
        edtZipCode.addTextChangeListener { updateSaveEnabled() }
        edtState.addTextChangeListener { updateSaveEnabled() }
        edtCity.addTextChangeListener { updateSaveEnabled() }
        edtCheckNumber.addTextChangeListener { updateSaveEnabled() }
        edtNRIC.addTextChangeListener { updateSaveEnabled() }
        edtPhone.addTextChangeListener { updateSaveEnabled() }
        edtEmail.addTextChangeListener { updateSaveEnabled() }
        edt_other_relationship.addTextChangeListener { updateSaveEnabled() }
        edt_id_ic.addTextChangeListener { updateSaveEnabled() }
        edtSortCode.addTextChangeListener { updateSaveEnabled() }
    }

    /**
     * Enables Save only when each required field has text. Each check reads "not (empty and
     * required)", so an optional empty field passes while a required empty one fails: form.city
     * true with an empty city gives false and disables Save. Does nothing before rules load.
     */
    fun updateSaveEnabled() {
        val form = getViewModel()!!.formRules().value?.response ?: return

        val bankField = !(edtBankName.text.isNullOrEmpty() && form.bankName)
        val accName = !(edtAccName.text.isNullOrEmpty() && form.accountName)
        val ssnField = !(edtSSN.text.isNullOrEmpty() && form.ssn)
        val birthDay = !(edtBirthDate.text.isNullOrEmpty() && form.birthDay)
        val address = !(edtAddress.text.isNullOrEmpty() && form.address)
        val zipCode = !(edtZipCode.text.isNullOrEmpty() && form.zipCode)
        val city = !(edtCity.text.isNullOrEmpty() && form.city)
        val state = !(edtState.text.isNullOrEmpty() && form.state)
        val doc = !(edtDocument.text.isNullOrEmpty() && form.verificationDocument)
        val docBack = !(edtDocumentBack.text.isNullOrEmpty() && form.verificationDocument)
        val addlDoc = !(edtAddlDocument.text.isNullOrEmpty() && form.additionalDocument)
        val addlDocBack = !(edtAddlDocumentBack.text.isNullOrEmpty() && form.additionalDocument)
        val checkNumber = !(edtCheckNumber.text.isNullOrEmpty() && form.checkNumber)

        val isValidBranch = isBranchValid(form)
        val isValidAcc = !(edtAccNumber.text.isNullOrEmpty() && form.bankNumber)
        val isValidNRIC = !(edtNRIC.text.isNullOrEmpty() && form.driverIc)
        val isValidPhone = !(edtPhone.text.isNullOrEmpty() && form.phone)
        val isValidIFSCCode = !(edtIFSCCode.text.isNullOrEmpty() && form.IFSCCode)
        val emailText = edtEmail.text
        // A required email must be non-empty and also pass Validator.isValidEmail. An optional
        // email is never checked.
        val isValidEmail = !((emailText.isNullOrEmpty() || !Validator.isValidEmail(edtEmail.text.toString())) && form.email)
        val isValidSortCode = !(edtSortCode.text.isNullOrEmpty() && form.sortCode)

        // An account owner ("Yes") always passes. Otherwise the beneficiary id must be filled, and
        // when "other" (position 5) is chosen the free-text relationship must be filled too.
        val isValidRelationship = if (rdg_your_account.checkedRadioButtonId == R.id.rbYes) {
            true
        } else {
            if (!edt_id_ic.text.isNullOrEmpty()) {
                if (spn_relationship.selectedItemPosition != 5) {
                    true
                } else {
                    !edt_other_relationship.text.isNullOrEmpty()
                }
            } else {
                false
            }
        }

        val isValid = bankField && accName && ssnField && birthDay && address && zipCode && city && state &&
                doc && docBack && checkNumber && isValidBranch && isValidAcc && isValidNRIC &&
                isValidEmail && isValidPhone && addlDoc && addlDocBack && isValidRelationship &&
                isValidSortCode && isValidIFSCCode

        saveMenuItem?.isEnabled = isValid
    }

    /**
     * Request codes for the image picker. Each one maps to a documentFileIds index: 101 to 0, 102
     * to 1, 103 to 2, 104 to 3.
     */
    companion object {
        private const val FRONT_DOCUMENT = 101
        private const val FRONT_DOCUMENT_BACK = 102
        private const val FRONT_ADDL_DOCUMENT = 103
        private const val FRONT_ADDL_DOCUMENT_BACK = 104
    }
}
