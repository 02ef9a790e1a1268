package unnamed

import com.ralvalix.driver.ui.third_party.ThirdPartyActivity
import dagger.Module
import dagger.Provides

@Module
public abstract class TopUpGCashModule {

    @Module
    companion object {

        @JvmStatic
        @Provides
        fun provideTopUpResponse(activity: ThirdPartyActivity): TopUpGCashResponse.Response {
            return activity.intent.getSerializableExtra("TopUpGCashResponse") as TopUpGCashResponse.Response
        }
    }
}
