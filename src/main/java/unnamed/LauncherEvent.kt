package unnamed

// Posted when the account was activated or the profile completed
class LauncherEvent(val activated: Boolean, val completedProfile: Boolean)
