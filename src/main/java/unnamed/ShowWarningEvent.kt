package unnamed

// Posted when the forced change-password screen is left: showWarning tells the main screen to warn again
class ShowWarningEvent(val showWarning: Boolean)
