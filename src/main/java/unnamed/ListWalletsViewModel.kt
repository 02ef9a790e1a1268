package unnamed

import javax.inject.Inject

// The wallet list reads the same balance as the credit wallet screen
class ListWalletsViewModel @Inject constructor() : CreditWalletViewModel()
