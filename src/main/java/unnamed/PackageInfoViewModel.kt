package unnamed

import javax.inject.Inject

// PackageInfoActivity's view model: the package screen reads the booking from the intent, so BaseViewModel's members suffice
class PackageInfoViewModel @Inject constructor() : BaseViewModel()
