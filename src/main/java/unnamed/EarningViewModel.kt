/*
 * A view model that adds nothing to BaseViewModel.
 */
package unnamed

import javax.inject.Inject

class EarningViewModel @Inject constructor() : BaseViewModel()
