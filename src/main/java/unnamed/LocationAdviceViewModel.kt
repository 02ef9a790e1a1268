package unnamed

import javax.inject.Inject

class LocationAdviceViewModel @Inject constructor() : BaseViewModel()
