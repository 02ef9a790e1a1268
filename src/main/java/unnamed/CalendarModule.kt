package unnamed

import dagger.Module
import dagger.android.ContributesAndroidInjector

// CalendarSubcomponent's module: the calendar activity's date picker
@Module
abstract class CalendarModule {
    /**
     * Lets Dagger inject CalendarFragment when it attaches.
     */
    @ContributesAndroidInjector
    abstract fun calendarFragment(): CalendarFragment
}
