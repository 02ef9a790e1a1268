/*
 * Dagger module that creates an injector for ThirdPartyFragment and supplies the top-up result,
 * which it reads from the extra in the hosting ThirdPartyActivity's intent.
 */
package unnamed

import com.ralvalix.driver.ui.third_party.ThirdPartyActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

@Module
public abstract class TopUpGCashModule {
    @ContributesAndroidInjector
    abstract fun thirdPartyFragment(): ThirdPartyFragment

    @Module
    companion object {

        @JvmStatic
        @Provides
        fun provideTopUpResponse(activity: ThirdPartyActivity): TopUpGCashResponse.TopUpGCashResult {
            // A missing extra makes this non-null cast throw.
            return activity.intent.getSerializableExtra("TopUpGCashResponse") as TopUpGCashResponse.TopUpGCashResult
        }
    }
}
