package unnamed

import com.ralvalix.driver.ui.schedule.ScheduleActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

// ScheduleActivity's module: its OfferScheduleFragment gets the route of the activity's "routeModel" extra
@Module
abstract class ScheduleModule {
    @ContributesAndroidInjector
    abstract fun offerScheduleFragment(): OfferScheduleFragment

    @Module
    companion object {
        @JvmStatic
        @Provides
        fun route(activity: ScheduleActivity): RouteModel? = activity.intent.getSerializableExtra("routeModel") as RouteModel?
    }
}
