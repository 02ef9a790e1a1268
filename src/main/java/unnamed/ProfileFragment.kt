/*
 * Shows a user profile taken from the view model and handles avatar replacement, password change,
 * account deletion and logout. Whenever pendingState emits, bindProfile fills each row from the
 * account and hides rows whose data is empty. An avatar change runs as a chain of activity
 * results: a permission check in launchPhotoIntent, then the camera or gallery, then CropActivity,
 * and finally the cropped bitmap is Base64-encoded and sent through updateAvatar. The encoded
 * string is kept in avatarBase64 so that a successful update status can post it on the bus. An
 * emission of the logout result ends in logout(), which tears down the app state.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.ralvalix.driver.AppActivity2
import com.ralvalix.driver.data.source.QUpVoipImpl
import com.ralvalix.driver.ui.change_password.ChangePasswordActivity
import com.ralvalix.driver.ui.feed_detail.FeedDetailActivity
import com.ralvalix.driver.ui.main.more.profile.CropActivity
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ydrive.driver.R

import kotlinx.android.synthetic.main.more_profile_frag.*

import com.ralvalix.driver.data.source.QUpService
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Locale

import javax.inject.Inject

class ProfileFragment @Inject constructor() : BaseFragment<ProfileViewModel>() {
    
    override val layoutId: Int = R.layout.more_profile_frag

    /**
     * Output location handed to the camera. It is kept in memory only, so onActivityResult can
     * read it back when REQUEST_CAMERA returns.
     */
    private var photoUri: Uri? = null
    /**
     * Permissions last passed to requestPermissions. onRequestPermissionsResult checks the grant
     * results against this list.
     */
    private var pendingPermissions: ArrayList<String>? = null
    /**
     * Request code (camera or library) to resume once permissions are granted. It is reset to -1
     * when used.
     */
    private var pendingRequestCode: Int = -1
    /**
     * Unencoded Base64 of the last cropped avatar, posted on the bus when the update status
     * reports success.
     */
    private var avatarBase64: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHeader(header)
        setHasOptionsMenu(true)

        // Read-only users get no dialog even though the listener is installed.
        imgAvatar.setUserClickLogger {
            if (!viewModel!!.isReadOnly) {
                showAvatarDialog()
            }
        }

        if (viewModel!!.canChangePassword) {
            tvChangePassword.show()
            tvChangePassword.setUserClickLogger {
                startActivity(Intent(activity, ChangePasswordActivity::class.java))
            }
        }

        // The delete row appears only when driverInfo and its showDeleteButton exist and
        // androidDriver is true. A null or empty weblink leaves the row visible but without any
        // action.
        val driverInfo = viewModel!!.getDriverInfo()
        driverInfo?.showDeleteButton?.let { showDeleteButton ->
            if (showDeleteButton.androidDriver) {
                tvDeleteAccount.show()
                val deleteWeblink = driverInfo.deletionWeblinkDriver
                tvDeleteAccount.setUserClickLogger {
                    val phone = viewModel?.getPhone()
                    val userId = viewModel?.getUserId()
                    if (!deleteWeblink.isNullOrEmpty()) {
                        val language = LanguageHelper.getLanguage(requireContext(), "ydrivedriver")
                        // Phone, user id and language go into the query string unencoded. A null
                        // phone or id is written as the text "null".
                        val link = "$deleteWeblink?f=$phone&t=driver&userId=$userId&language=$language"
                        startActivityForResult(
                            FeedDetailActivity.Companion().createIntent(requireContext(), link, false),
                            1)
                    }
                }
            }
        }

        // The edit label and avatar clickability are enabled together, only when the profile is
        // editable and not read-only.
        if (viewModel!!.isEditable && !viewModel!!.isReadOnly) {
            tvEdit.show()
            imgAvatar.isClickable = true
        } else {
            tvEdit.hide()
            imgAvatar.isClickable = false
        }

        // Every emission of the logout result, whatever its value, triggers logout.
        viewModel?.getLogoutResult()?.observe(viewLifecycleOwner) {
            logout()
        }
        // A null status means the upload failed. Any other value posts the Base64 avatar that was
        // kept before the upload.
        viewModel?.getAvatarUpdateStatus()?.observe(viewLifecycleOwner) {
            if (it == null) {
                activity?.showToastFromResource(R.string.update_avatar_failed, false)
            } else {
                bus.post(ProfileResponse.Builder().apply { setAvatar(avatarBase64) })
            }
        }
        // Rebinds the whole profile on every emission. The emitted value is ignored and fresh data
        // is read from the view model.
        viewModel!!.pendingState.observe(viewLifecycleOwner){
            bindProfile(viewModel?.getAccount(), viewModel?.avatarBaseUrl)
        }
    }

    /**
     * Only REQUEST_TAKE_PHOTO is handled here. When DeviceUtils confirms the grants, the saved
     * request code is cleared first and launchPhotoIntent runs again with it, re-checking
     * permissions before it opens the camera or gallery.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (DeviceUtils.checkPermissionsGranted(permissions as Array<String?>, grantResults, pendingPermissions!!.toTypedArray<String?>() )) {
                val request = pendingRequestCode
                pendingRequestCode = -1
                launchPhotoIntent(request)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Every permission for which DeviceUtils.hasPermission returns true is collected into
     * pendingPermissions. A non-empty list triggers a permission request and defers the launch;
     * otherwise the intent for requestCode is built and started. For example, REQUEST_LIBRARY (5)
     * with an empty list opens a chooser titled "Select Picture", and its result returns under
     * code 5.
     */
    fun launchPhotoIntent(requestCode: Int) {
        pendingPermissions = ArrayList()

        if (DeviceUtils.hasPermission(requireContext(), Manifest.permission.CAMERA))
            pendingPermissions!!.add(Manifest.permission.CAMERA)

        if (DeviceUtils.hasPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            pendingPermissions!!.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (!pendingPermissions!!.isEmpty()) {
            requestPermissions(pendingPermissions!!.toTypedArray(),
                REQUEST_TAKE_PHOTO)
            pendingRequestCode = requestCode
            return
        }

        // set up the Intent and start the camera or gallery activity
        var intent = Intent()
        when (requestCode) {
            REQUEST_CAMERA -> {
                try {
                    photoUri = CropActivity.createImageUri(requireContext())
                } catch (e: Throwable) {
                    // keep the previous uri when a new one cannot be created
                }

                // set extra properties
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                intent.action = MediaStore.ACTION_IMAGE_CAPTURE
                // With EXTRA_OUTPUT set, the camera writes the image to photoUri instead of
                // returning it in the result data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            }
            REQUEST_LIBRARY -> {
                intent.type = "image/*"
                intent.action = Intent.ACTION_PICK
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                // The chooser wraps the pick intent, so the picked image Uri arrives in data.data
                // under REQUEST_LIBRARY.
                intent = Intent.createChooser(intent, "Select Picture")
            }
        }

        startActivityForResult(intent, requestCode)
    }

    /**
     * Drives the avatar chain. Camera and library results both go to startCrop, and the crop
     * result becomes the upload. Results other than RESULT_OK, such as a cancel, are ignored at
     * every step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Uses the stored photoUri because the camera returns no Uri when EXTRA_OUTPUT was
                // given. If the field is null, nothing happens.
                REQUEST_CAMERA -> photoUri?.let {
                    startCrop(it)
                }
                REQUEST_LIBRARY -> if (data != null && data.data != null) {
                    startCrop(data.data!!)
                }
                REQUEST_CROP_IMAGE->{
                    // The crop screen returns a Uri under the "data" extra. A failed read leaves
                    // bitmap null and skips the upload.
                    if (data != null && data.hasExtra("data")){
                        var bitmap: Bitmap? = null
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, data.getParcelableExtra<Uri>("data"))
                        } catch (ioException: IOException) {
                            ioException.printStackTrace()
                        }
                        if (bitmap != null) {
                            val byteArrayOutputStream = ByteArrayOutputStream()
                            // compress and get base64 string
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                            val byteArray = byteArrayOutputStream.toByteArray()
                            // Base64.DEFAULT inserts line breaks. The string is URL-encoded only
                            // for the request, while avatarBase64 keeps the raw form for the bus
                            // post. PNG is lossless, so the quality value 100 has no effect.
                            avatarBase64  = Base64.encodeToString(byteArray, Base64.DEFAULT)
                            // The preview shows the new bitmap before the server confirms it.
                            imgAvatar.setImageBitmap(bitmap)

                            viewModel?.updateAvatar(URLEncoder.encode(avatarBase64, "UTF-8"))
                        }
                    }
                }
            }
        }
    }

    /**
     * If starting the crop screen throws, the error is only logged and the avatar change stops
     * there.
     */
    private fun startCrop(uri: Uri) {
        try{
            startActivityForResult(CropActivity.createIntent(requireActivity(),uri),REQUEST_CROP_IMAGE)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds the logout action, whose selection is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_logout, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionLogOut) {
            // This only asks the view model to log out. The actual teardown runs when
            // getLogoutResult emits.
            viewModel?.logout(requireContext())
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Maps 0, 1 and 2 to localized labels; any other code, for example 5, yields an empty string.
     */
    private fun genderLabel(gender: Int): String = when (gender) {
        0 -> getString(R.string.male)
        1 -> getString(R.string.female)
        2 -> getString(R.string.other)
        else -> ""
    }

    /**
     * Fills every profile row from userInfo and the view model; a null userInfo leaves the view as
     * it is. Each text row and its companion view are shown or hidden together.
     */
    @SuppressLint("SetTextI18n")
    private fun bindProfile(userInfo: UserInfo?, ridePath: String?) {
        if (userInfo == null) return

        // Avatar
        if (!userInfo.avatar.isNullOrEmpty()) {
            progressAvatar.show()
            // The avatar URL is ridePath followed by the avatar path. Both listener callbacks only
            // hide the spinner and return false, so Glide still applies the bitmap or placeholder
            // itself.
            Glide.with(context).load(ridePath + userInfo.avatar).asBitmap()
                .listener(object : RequestListener<String, Bitmap> {
                    override fun onException(e: Exception?, model: String?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        progressAvatar.setViewInvisible()
                        return false
                    }
                    override fun onResourceReady(resource: Bitmap?, model: String?, target: Target<Bitmap>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        progressAvatar.setViewInvisible()
                        return false
                    }
                }).placeholder(R.drawable.avatar_default).into(imgAvatar)
        } else {
            progressAvatar.setViewInvisible()
        }

        // Names and rating
        tvFullName.text = "${userInfo.firstName} ${userInfo.lastName}"

        // The rating comes from the view model, not from userInfo. An empty string hides the
        // rating row.
        val ratingText = viewModel!!.getRatingText()
        if (ratingText.isNotEmpty()) {
            tvRate.text = ratingText
            tvRate.show()
            viewRate.show()
        } else {
            tvRate.hide()
            viewRate.hide()
        }

        // Phone
        if (userInfo.phoneFormat?.full != null) {
            // Only the full formatted number is used, and the row is hidden when it is null.
            tvPhone.text = userInfo.phoneFormat?.full?.let { UiHelperKt.wrapWithDirectionMarks(it) }
            tvPhone.show()
            viewPhone.show()
        } else {
            tvPhone.hide()
            viewPhone.hide()
        }

        // Email
        if (!userInfo.email.isNullOrEmpty()) {
            tvEmail.text = userInfo.email
            tvEmail.show()
            viewEmail.show()
        } else {
            tvEmail.hide()
            viewEmail.hide()
        }

        // Gender
        if (userInfo.gender != null && userInfo.gender != -1) {
            // Both -1 and null hide the row. A value such as 3 passes the check but shows an empty
            // label.
            tvGender.text = genderLabel(userInfo.gender ?: -1)
            tvGender.show()
            viewGender.show()
        } else {
            tvGender.hide()
            viewGender.hide()
        }

        // Nation ID
        if (userInfo.driverInfo?.drvId != null && userInfo.driverInfo?.drvId != "") {
            tvNationID.text = userInfo.driverInfo?.drvId
            tvNationID.show()
            tvIDType.show()
            viewNationID.show()
            // The ID type label keeps its previous text when no key in idTypeLang matches the
            // current locale.
            showIdTypeLabel(userInfo.driverInfo)
        } else {
            hideNationId()
        }

        // Address
        if (userInfo.driverInfo?.bankAddress != null && userInfo.driverInfo?.bankAddress != "") {
            tvAddress.text = userInfo.driverInfo?.bankAddress
            tvAddress.show()
            viewAddress.show()
        } else {
            hideAddress()
        }

        // EVP
        val (evpNumber, evpDate) = viewModel!!.getOptions()
        // getOptions yields the EVP number and date as a pair. The number row needs a non-empty
        // string, and the date row is shown independently of it.
        if ((evpNumber ?: "").isNotEmpty()) {
            tvEVPNumber.text = evpNumber ?: ""
            tvEVPNumber.show()
            viewEVPNumber.show()
        } else {
            tvEVPNumber.hide()
            viewEVPNumber.hide()
        }

        if (!evpDate.isNullOrEmpty()) {
            // DateUtils.formatDate receives the raw date string.
            tvEVPDate.text = DateUtils.formatDate(evpDate)
            tvEVPDate.show()
        } else {
            tvEVPDate.hide()
        }
    }

    private fun hideNationId() {
        viewNationID.hide()
        tvNationID.hide()
        tvIDType.hide()
    }
    private fun hideAddress() {
        viewAddress.hide()
        tvAddress.hide()
    }

    /**
     * Returns early when detached. Otherwise it launches sign-in with code "logout" and CLEAR_TOP,
     * cancels notifications, and asks QUpService to stop via the stopSelf extra. It then stops the
     * alert tone, clears VoIP state and finishes this activity and those below it with the same
     * affinity.
     */
    internal fun logout() {
        val activity = activity ?: return
        val signInRequest = DoAnyThingResponse()
        signInRequest.code = "logout"
        startActivity(SignInActivity.createIntent(activity, signInRequest)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        (activity as? AppActivity2<*>)?.cancelNotifications()
        val appActivity = activity as? AppActivity2<*>
        appActivity?.startService(Intent(activity, QUpService::class.java).putExtra("stopSelf", true))
        AlertPlayer.stopTone()
        QUpVoipImpl.clearVoip(activity)
        activity.finishAffinity()
    }

    @SuppressLint("InflateParams")
    private fun showAvatarDialog() {
        // Inflated with a null parent because the bottom sheet dialog supplies the container
        // through setContentView.
        val view = layoutInflater.inflate(R.layout.more_profile_avatar_dialog, null)
        val dialog = createBottomSheetDialog(requireContext())

        val btnTakePhoto = view.findViewById<Button>(R.id.btnTakePhoto)
        val btnLibrary = view.findViewById<Button>(R.id.btnLibrary)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)

        // Each choice dismisses the sheet before launchPhotoIntent, which may show a permission
        // prompt.
        btnTakePhoto.setUserClickLogger {
            dialog.dismiss()
            launchPhotoIntent(REQUEST_CAMERA)
        }
        btnLibrary.setUserClickLogger {
            dialog.dismiss()
            launchPhotoIntent(REQUEST_LIBRARY)
        }
        btnCancel.setUserClickLogger {
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Picks the ID type text for the current locale from a JSON map of language tag to label.
     */
    private fun showIdTypeLabel(info: DriverInfo?) {
        // A null idTypeLang becomes the string "null" through toString, so this check also covers
        // null.
        if (info == null || "null".equals(info.idTypeLang.toString(), ignoreCase = true)) {
            return
        }

        // The locale string is lowercased, for example "zh_TW_#Hant" becomes "zh_tw_#hant". If
        // activity is null, the string is "null".
        val locale =
            activity?.resources?.configuration?.locales?.get(0).toString().lowercase(Locale.US)

        // Gson parses a JSON object into a LinkedTreeMap, keeping the key order of the JSON.
        val idTypeLang = Gson().fromJson(info.idTypeLang.toString(), Any::class.java) as LinkedTreeMap<*, *>

        // All entries are checked and later matches overwrite earlier ones, so the last matching
        // key in map order wins.
        for ((key, value) in idTypeLang) {
            when (key) {
                "zh-HK" -> {
                    // For example, "zh_tw_#hant" matches through both the script and the region.
                    if (locale.contains("hant") || locale.contains("tw")) {
                        tvIDType.text = value.toString()
                    }
                }
                "zh-CN" -> {
                    if (locale.contains("hans") || locale.contains("cn")) {
                        tvIDType.text = value.toString()
                    }
                }
                else -> {
                    // Other keys match on their first two characters anywhere in the locale
                    // string. For example, key "en-US" gives "en", which is found in "en_us".
                    if (locale.contains(key.toString().take(2))) {
                        tvIDType.text = value.toString()
                    }
                }
            }
        }
    }

    /**
     * Codes 3 to 5 identify activity results; 103 is used only as the permission request code.
     */
    companion object {
        private const val REQUEST_CAMERA = 3
        private const val REQUEST_CROP_IMAGE = 4
        private const val REQUEST_LIBRARY = 5
        private const val REQUEST_TAKE_PHOTO = 103
    }
}
