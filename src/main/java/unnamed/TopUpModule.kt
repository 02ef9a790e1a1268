package unnamed

import com.ralvalix.driver.ui.topup.TopupActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

// TopupActivity's module: its TopUpFragment gets the credit wallet (balance and top-up limits) handed to the activity, empty when none was
@Module
abstract class TopUpModule {
    @ContributesAndroidInjector
    abstract fun topUpFragment(): TopUpFragment

    @Module
    companion object {
        /**
         * A missing extra, or one of another type, gives an empty wallet and never null, so the
         * fragment needs no null check.
         */
        @JvmStatic
        @Provides
        fun creditWallet(activity: TopupActivity): CreditWalletBalance =
            activity.intent.getSerializableExtra("MinimumBalance") as? CreditWalletBalance ?: CreditWalletBalance()
    }
}
