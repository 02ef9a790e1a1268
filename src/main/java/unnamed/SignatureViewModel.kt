/*
 * Declares no members beyond those of BaseViewModel.
 */
package unnamed

import javax.inject.Inject

class SignatureViewModel @Inject constructor() : BaseViewModel()
