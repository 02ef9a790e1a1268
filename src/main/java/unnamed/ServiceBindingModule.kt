/*
 * For each of the four returned classes, Dagger generates a subcomponent and binds its injector
 * into a map keyed by class. A DispatchingAndroidInjector looks up that map when one of these
 * components asks to be injected.
 */
package unnamed

import com.ralvalix.driver.data.source.AlarmReceiver
import com.ralvalix.driver.data.source.NotificationService
import com.ralvalix.driver.data.source.QUpService
import com.ralvalix.driver.data.source.QUpVoipImpl
import dagger.Module
import dagger.android.ContributesAndroidInjector

// Services and the broadcast receiver that inject themselves (AndroidInjection.inject)
@Module
abstract class ServiceBindingModule {
    @ContributesAndroidInjector
    abstract fun qUpService(): QUpService

    @ContributesAndroidInjector
    abstract fun qUpVoipImpl(): QUpVoipImpl

    @ContributesAndroidInjector
    abstract fun notificationService(): NotificationService

    @ContributesAndroidInjector
    abstract fun alarmReceiver(): AlarmReceiver
}
