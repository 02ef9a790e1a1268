package unnamed

// The confirmed "delete contact" of the emergency contact screen
class DeleteContactCallback(private val fragment: EmergencyContactAddFragment) : () -> Unit {
    override fun invoke() {
        // Nothing happens when no contact is open or the view model is gone.
        fragment.contact?.let { fragment.vm?.deleteContact(it._id) }
    }
}
