package unnamed

import com.ralvalix.driver.ui.card.AddCardActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

// AddCardActivity's module: its AddCardFragment gets the request the activity was opened with
@Module
abstract class AddCardModule {
    @ContributesAndroidInjector
    abstract fun addCardFragment(): AddCardFragment

    @Module
    companion object {
        /**
         * A missing "AddCardIntent" extra, or one that is not a CardRequest, gives an empty
         * CardRequest rather than null.
         */
        @JvmStatic
        @Provides
        fun cardRequest(activity: AddCardActivity): CardRequest =
            activity.intent.getSerializableExtra("AddCardIntent") as? CardRequest ?: CardRequest()
    }
}
