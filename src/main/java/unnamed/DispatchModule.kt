package unnamed

import com.ralvalix.driver.ui.dipatching.DispatchActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

// DispatchActivity's module: its DispatchFragment gets the offer's book id from the activity's intent
@Module
abstract class DispatchModule {
    @ContributesAndroidInjector
    abstract fun dispatchFragment(): DispatchFragment

    @Module
    companion object {
        @JvmStatic
        @Provides
        fun bookId(activity: DispatchActivity): String = activity.intent.getStringExtra("bookId").orEmpty()
    }
}
