package unnamed

import com.ralvalix.driver.ui.emergency.add.EmergencyAddActivity
import com.ralvalix.driver.ui.location.LocationActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

// EmergencyAddActivity's fragment gets the contact being edited ("contact"; none when adding)
@Module
abstract class EmergencyAddModule {
    /**
     * Lets Dagger inject the fragment with what this module's companion provides.
     */
    @ContributesAndroidInjector
    abstract fun emergencyContactAddFragment(): EmergencyContactAddFragment

    @Module
    companion object {
        /**
         * Null when adding; the cast throws if the extra holds another type.
         */
        @JvmStatic @Provides
        fun contact(activity: EmergencyAddActivity): EmergencyContact? = activity.intent.getSerializableExtra("contact") as EmergencyContact?
    }
}

// LocationActivity's fragment starts from the address text it was given ("key_de")
@Module
abstract class LocationModule {
    @ContributesAndroidInjector
    abstract fun locationFragment(): LocationFragment

    @Module
    companion object {
        /**
         * A missing extra gives an empty text, since the provided String cannot be null.
         */
        @JvmStatic @Provides
        fun destination(activity: LocationActivity): String = activity.intent.getStringExtra("key_de") ?: ""
    }
}
