/*
 * Dagger module that adds an injector for BookDetailFragment and provides a String taken from the
 * hosting TripDetailActivity's intent.
 */
package unnamed

import com.ralvalix.driver.ui.trip_detail.TripDetailActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

// TripDetailActivity's module: its BookDetailFragment gets the activity's book id
@Module
abstract class TripDetailModule {
    @ContributesAndroidInjector
    abstract fun bookDetailFragment(): BookDetailFragment

    @Module
    companion object {
        @JvmStatic
        @Provides
        fun bookId(activity: TripDetailActivity): String = TripDetailActivity.getBookId(activity.intent)
    }
}
