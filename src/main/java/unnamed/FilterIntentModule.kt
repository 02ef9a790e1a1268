/*
 * Wires the filter screen's injection: a MarketFilterFragment injector plus the FilterModel
 * carried in MarketFilterActivity's intent.
 */
package unnamed

import com.ralvalix.driver.ui.main.mytrips.nearby.filter.MarketFilterActivity
import dagger.Module
import dagger.Provides

@Module
abstract class FilterIntentModule {
    @dagger.android.ContributesAndroidInjector
    abstract fun marketFilterFragment(): MarketFilterFragment

    @Module
    companion object {
        @JvmStatic
        @Provides
        fun provideFilterModel(activity: MarketFilterActivity): FilterModel {
            // A missing "FilterModel" extra returns null, which makes this cast throw.
            return activity.intent.getSerializableExtra("FilterModel") as FilterModel
        }
    }
}
