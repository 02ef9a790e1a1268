/*
 * Lets a user add a new emergency contact or edit an injected one, with a country picker and an
 * optional import from the device's contacts. The view model drives the screen through LiveData:
 * currentStep switches between the contact form and the country list, and country, save and delete
 * results flow back into the UI. A non-null injected contact puts the fragment in edit mode, which
 * decides whether save adds or updates and which country updates reach the form. The save menu
 * item stays hidden until both the name and the phone number hold non-blank text.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton

import androidx.constraintlayout.widget.ConstraintLayout

import com.ydrive.driver.R

import kotlinx.android.synthetic.main.emergency_add_frag.*

import java.util.Locale

import javax.inject.Inject

class EmergencyContactAddFragment @Inject constructor() : BaseFragment<EmergencyAddViewModel>() {

    /**
     * Stays null until onCreateOptionsMenu runs, so visibility updates before then do nothing.
     */
    private var saveMenuItem: MenuItem? = null
    private var countryAdapter: CountryListAdapter? = null
    private var phoneWatcher: PhoneTextWatcher? = null
    /**
     * The country whose ISO code and dialing code go into the saved Phone; set by applyCountry or
     * by a list tap.
     */
    private var selectedCountry: Country? = null
    private var editMode = false
    /**
     * Set by a list tap so that, in edit mode, the next selectedCountry emission is applied once
     * and then the flag is cleared.
     */
    private var awaitingCountryPick = false

    /**
     * Non-null means an existing contact is being edited; its fields are filled into the form and
     * changed in place on save.
     */
    @Inject
    @JvmField
    var contact: EmergencyContact? = null

    override val layoutId: Int get() {
        return R.layout.emergency_add_frag
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // The formatting watcher reports every change so the save item can be shown or hidden;
        // applyCountry later gives it the dialing code.
        phoneWatcher =
            PhoneTextWatcher {
                updateSaveMenuVisibility()
            }
        edtContactName.addTextChangeListener {
            updateSaveMenuVisibility()
        }
        edtPhoneNumber.addTextChangeListener {
            updateSaveMenuVisibility()
        }
        edtPhoneNumber.addTextChangedListener(phoneWatcher)
        countryAdapter = CountryListAdapter(requireActivity())
        lvCountry.adapter = countryAdapter
        vm!!.countries.observe(viewLifecycleOwner) { countries ->
            updateCountryList(countries)
        }
        vm!!.selectedCountry.observe(viewLifecycleOwner) { country ->
            handleCountryChanged(country)
        }
        vm!!.currentStep.observe(viewLifecycleOwner) { step ->
            handleViewState(step!!)
        }
        vm!!.saveResult.observe(viewLifecycleOwner) { result ->
            onContactSaved(result)
        }
        vm!!.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
            showMessage(errorMessage)
        }
        setupSearch()
        setupClickListeners()
        // editMode is set here, during view creation, so later country emissions are routed by the
        // mode that matches the injected contact.
        if (contact != null) {
            line.showView()
            tvDeleteContact.showView()
            editMode = true
            updateUiWithContactData()
        } else {
            line.hideView()
            tvDeleteContact.hideView()
        }
        vm!!.editCountry.observe(viewLifecycleOwner) { country ->
            handleCountryEdit(country)
        }
        vm!!.deleteResult.observe(viewLifecycleOwner) { result ->
            handleSaveResult(result)
        }
        swAlert.setOnCheckedChangeListener { compoundButton, boolen ->
            onAlertToggled(compoundButton, boolen)
        }
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        inflater.inflate(R.menu.action_save, menu)
        saveMenuItem = menu.findItem(R.id.actionSave)
        // Hidden at first; updateSaveMenuVisibility shows it only once both fields have content.
        saveMenuItem?.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionSave -> {
                // Edit mode mutates and updates the injected contact, while add mode builds a new
                // contact in the view model.
                if (!editMode) {
                    saveNewContact()
                } else {
                    updateExistingContact()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun launchContactPicker() {
        val intent =
            Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI,
            )
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(intent, REQUEST_CONTACT_PICK)
    }

    private fun requestContactPermission() {
        if (!DeviceUtils.hasPermission(
                requireContext(),
                Manifest.permission.READ_CONTACTS,
            )
        ) {
            launchContactPicker()
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.READ_CONTACTS),
                REQUEST_CONTACT_PERMISSION,
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The picker opens only when the first grant result for the contacts request is granted; a
        // denial or an empty result does nothing.
        if (requestCode == REQUEST_CONTACT_PERMISSION && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            launchContactPicker()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CONTACT_PICK && resultCode == Activity.RESULT_OK) {
            // A cancelled pick or a result with no URI ends here with nothing changed.
            val uri = data?.data ?: return
            val contentResolver: ContentResolver = requireContext().contentResolver

            val cursor = contentResolver.query(uri, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                edtContactName.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)))

                val hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                // HAS_PHONE_NUMBER is stored as text, so it is parsed before the check; the number
                // field is filled only when it is above zero.
                if (hasPhone.toInt() > 0) {
                    edtPhoneNumber.setText(
                        cursor.getString(
                            cursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ),
                        ),
                    )
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor?.close()
        }
    }

    private fun updateSaveMenuVisibility() {
        // Both fields are trimmed, so a value made only of spaces keeps the item hidden.
        saveMenuItem?.isVisible =
            edtPhoneNumber.text!!.trim().isNotEmpty() && edtContactName.text!!.trim().isNotEmpty()
    }

    private fun updateExistingContact() {
        // The third field joins the dialing code and the typed number, so a code string of "+84"
        // and input "912345678" give "+84912345678".
        val phone =
            Phone(
                selectedCountry?.mCountryISO,
                edtPhoneNumber.text.toString(),
                "${selectedCountry?.mCountryCodeStr}${edtPhoneNumber.text}",
                tvCountryCode.text.toString(),
            )
        contact?.apply {
            name = edtContactName.text.toString()
            this.phone = phone
            autoAlert = swAlert.isChecked
        }
        // The contact is mutated in place before being passed on, so the injected object already
        // holds the new values.
        vm!!.updateContact(contact!!)
    }

    private fun saveNewContact() {
        val phone =
            Phone(
                selectedCountry?.mCountryISO,
                edtPhoneNumber.text.toString(),
                "${selectedCountry?.mCountryCodeStr}${edtPhoneNumber.text}",
                tvCountryCode.text.toString(),
            )
        vm!!.saveContact(phone, edtContactName.text.toString(), swAlert.isChecked)
    }

    private fun setupClickListeners() {
        imvFlag.setUserClickLogger {
            // Opening the country list hides the save item; it reappears after a country is
            // picked, through updateSaveMenuVisibility.
            saveMenuItem?.isVisible = false
            vm!!.goToStepOne()
        }

        tvCountryCode.setUserClickLogger {
            saveMenuItem?.isVisible = false
            vm!!.goToStepOne()
        }

        tvAddFromContact.setUserClickLogger {
            requestContactPermission()
        }

        tvDeleteContact.setUserClickLogger {
            requireActivity().showOptionDialog(
                R.string.msg_delete_contact,
                null,
                null,
                DeleteContactCallback(this),
            )
        }
    }

    private fun setupSearch() {
        search_src_text.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Every change refilters the country list; the clear button shows only while
                    // the query is non-empty.
                    search_close_btn.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                    vm!!.filterCountries(s.toString())
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }
            },
        )

        search_close_btn.setUserClickLogger {
            // Clearing the query also goes through onTextChanged and resets the filter to the full
            // list.
            search_src_text.setText(null)
        }
        lvCountry.setOnItemClickListener { parent, view, position, id ->
            onCountryItemSelected(parent, view, position, id)
        }
    }

    private fun onCountryItemSelected(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long,
    ) {
        // Must be set before selectCountry so that handleCountryChanged accepts the resulting
        // emission in edit mode.
        awaitingCountryPick = true
        val country = lvCountry.getItemAtPosition(position) as Country
        selectedCountry = country
        val listView = lvCountry
        listView.setSelection(selectedCountry!!.mNum)

        vm!!.selectCountry(selectedCountry!!)
        // Clears the query, which through the search watcher restores the full country list for
        // the next visit.
        search_src_text.setText(null)
        updateSaveMenuVisibility()
    }

    /**
     * Returns true, consuming back, only when the country list was showing; the form is then slid
     * back in and the title restored.
     */
    override fun onBackPressed(): Boolean {
        val countryViewVisible = countryView.visibility == View.VISIBLE
        if (countryViewVisible) {
            (cslAddContact as ConstraintLayout).slideInFromEnd()
            countryView.hideView()
            cslAddContact.showView()
            setTitle(getString(R.string.emergency_contacts))
        }
        return countryViewVisible
    }

    private fun handleViewState(step: Int) {
        when (step) {
            ADD_STEP -> {
                setTitle(getString(R.string.emergency_contacts))
                resetToolbar()
                setBackVisible(true)
                // Returning from the country list slides the form in from the end; otherwise the
                // form appears with a slide from the bottom.
                if (countryView.visibility == View.VISIBLE) {
                    (cslAddContact as ConstraintLayout).slideInFromEnd()
                } else {
                    context?.let {
                        it.animateSlideFromBottom(cslAddContact as ConstraintLayout)
                    }
                }
                countryView.hideView()
                cslAddContact.showView()
            }
            COUNTRY_STEP -> {
                setTitle(getString(R.string.register_select_a_country_region))
                resetToolbar()
                (countryView as ConstraintLayout).slideInFromStart()
                showKeyboard(search_src_text)
                setBackVisible(true)
                countryView.showView()
                cslAddContact.hideView()
            }
        }
    }

    private fun handleCountryChanged(country: Country?) {
        // In add mode every non-null country is applied; in edit mode only one that follows a list
        // tap, so the contact's saved country, which arrives through editCountry, is not replaced
        // by other emissions.
        if (country != null && !editMode) {
            applyCountry(country)
        } else if (country != null && awaitingCountryPick) {
            applyCountry(country)
            awaitingCountryPick = false
        }
    }

    private fun handleCountryEdit(country: Country?) {
        // Edit mode takes its initial country from this stream, which handleCountryChanged skips
        // while no tap is pending.
        if (editMode && country != null) {
            applyCountry(country)
        }
    }

    private fun applyCountry(country: Country) {
        selectedCountry = country
        tvCountryCode?.text = country.mCountryCodeStr
        imvFlag?.setImageResource(country.getResId(requireContext()))
        phoneWatcher!!.setCountryCode(country.mCountryCodeStr)

        val inputFilter =
            InputFilter { source, start, end, dest, dstart, dend ->
                filterPhoneInput(country, source, start, end, dest, dstart, dend)
            }

        // This replaces all earlier filters with one bound to the new country.
        edtPhoneNumber?.filters = arrayOf(inputFilter)
        val currentPhone =
            edtPhoneNumber.text.toString()
        // Setting the existing text again runs it through the new filter and watcher, then the
        // cursor goes back to the end.
        if (currentPhone.isNotEmpty()) {
            edtPhoneNumber.setText(currentPhone)
            edtPhoneNumber.setSelection(edtPhoneNumber.text!!.length)
        }
        lvCountry?.setSelection(country.mNum)
    }

    private fun filterPhoneInput(
        country: Country,
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence {
        var keepOriginal = true
        // Only US numbers have a length limit here, applied to single-character input.
        if (country.mCountryISO.equals("US", ignoreCase = true)) {
            // A US number that already has more than nine digits takes no further single character
            val sb = dest.toString().replace(" ", "").replace("-", "")
            val digits = sb.trim { it <= ' ' }.toString()
            if (digits.length > 9 && end == 1) {
                keepOriginal = false
            }
        }
        // A non-digit typed after the first position restores keepOriginal, so such characters get
        // through even when the US limit applies.
        for (i in start until end) {
            val c = source[i]
            if (dstart > 0 && !Character.isDigit(c)) {
                keepOriginal = true
                break
            }
        }
        // Returning source accepts the input unchanged; returning an empty string drops it.
        return if (keepOriginal) source else ""
    }

    private fun updateUiWithContactData() {
        // Does nothing without a contact; the country list is loaded with the contact's country
        // code in upper case.
        val contact = contact ?: return
        edtPhoneNumber.setText("${contact.phone?.number}")
        edtContactName.setText(contact.name)
        swAlert.isChecked = contact.autoAlert
        vm!!.loadCountries(requireContext(), contact.phone?.country?.uppercase(Locale.getDefault()).toString())
    }

    private fun updateCountryList(countries: List<Country>) {
        // The adapter is cleared and refilled on each emission, so the list always shows the
        // latest filtered result.
        countryAdapter!!.clear()
        countryAdapter!!.addAll(countries)
        countryAdapter!!.notifyDataSetChanged()
    }

    private fun showMessage(messageId: Int?) {
        // A null message id shows no dialog.
        messageId?.let {
            requireActivity().showMessageDialog(getString(it))
        }
    }

    /**
     * Handles the delete result: a null value shows the server-unavailable message and keeps the
     * screen open.
     */
    private fun handleSaveResult(value: Any?) {
        if (value == null) {
            requireActivity().showMessageDialog(getString(R.string.error_server_unavailable))
            return
        }
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    /**
     * Any save emission, whatever its value, returns RESULT_OK and closes the host activity.
     */
    private fun onContactSaved(value: Any?) {
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    private fun onAlertToggled(
        compoundButton: CompoundButton,
        boolean: Boolean,
    ) {
        // Toggling auto-alert only rechecks whether the save item should be visible.
        updateSaveMenuVisibility()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Step values from currentStep that handleViewState matches.
         */
        const val COUNTRY_STEP = 1
        const val ADD_STEP = 2
        /**
         * Request codes that onRequestPermissionsResult and onActivityResult compare against.
         */
        const val REQUEST_CONTACT_PERMISSION = 1111
        const val REQUEST_CONTACT_PICK = 1112
    }
}
