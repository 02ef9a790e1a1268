/*
 * Dagger subcomponent that injects CalendarActivity with bindings from CalendarModule; its nested
 * Factory creates an injector for each activity instance.
 */
package unnamed;

import com.ralvalix.driver.ui.schedule.calendar.CalendarActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(
    modules = {CalendarModule.class}
)
public interface CalendarSubcomponent extends AndroidInjector<CalendarActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<CalendarActivity> {
    }
}
