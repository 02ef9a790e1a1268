/*
 * Dagger modules for detail activities. Each module contributes injectors for that activity's
 * fragments, and every module except NoteModule also has a companion @Provides method supplying a
 * value those fragments can inject. Seven of the providers read the activity's intent extras,
 * while ReferralReportModule's provider reads the signed-in user from DataRepository instead.
 * @JvmStatic on the companion methods, with the companion itself marked @Module, lets Dagger call
 * them as static provider methods.
 */
package unnamed

import com.ralvalix.driver.ui.delivery.DeliveryActivity
import com.ralvalix.driver.ui.feed_detail.FeedDetailActivity
import com.ralvalix.driver.ui.main.reports.report_booking_detail.ReportBookingDetailActivity
import com.ralvalix.driver.ui.marketplace_detail.MarketPlaceDetailActivity
import com.ralvalix.driver.ui.notification.detail.NotificationDetailActivity
import com.ralvalix.driver.ui.receipt_detail.ReceiptDetailActivity
import com.ralvalix.driver.ui.referral.report.ReferralReportActivity
import com.ralvalix.driver.ui.schedule_detail.ScheduleDetailActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

// Activity modules whose fragment is injected with a value of the activity's intent (bound inside the activity, not app-wide)
@Module
abstract class DeliveryModule {
    /**
     * Makes Dagger generate a subcomponent for DeliveryDetailFragment, which can then inject the
     * Book provided below.
     */
    @ContributesAndroidInjector
    abstract fun deliveryDetailFragment(): DeliveryDetailFragment

    @Module
    companion object {
        @JvmStatic @Provides
        fun book(activity: DeliveryActivity): Book = DeliveryActivity.getBook(activity.intent)
    }
}

@Module
abstract class MarketPlaceDetailModule {
    @ContributesAndroidInjector
    abstract fun marketPlaceDetailFragment(): MarketPlaceDetailFragment

    @Module
    companion object {
        @JvmStatic @Provides
        fun book(activity: MarketPlaceDetailActivity): Book = MarketPlaceDetailActivity.getBook(activity.intent)
    }
}

@Module
abstract class NotificationDetailModule {
    @ContributesAndroidInjector
    abstract fun notificationDetailFragment(): NotificationDetailFragment

    @Module
    companion object {
        /**
         * as? turns a missing or differently typed extra into null instead of a cast failure.
         */
        @JvmStatic @Provides
        fun notification(activity: NotificationDetailActivity): Notification2? =
            activity.intent.getSerializableExtra("notification") as? Notification2

        /**
         * Derived from the provided notification, so the id always matches it and is null whenever
         * the notification is.
         */
        @JvmStatic @Provides
        fun notificationId(notification: Notification2?): String? = notification?.id
    }
}

// The referral report is the signed-in driver's; ReportBookingDetailActivity's filter starts on its "Currency" extra
@Module
abstract class ReferralReportModule {
    @ContributesAndroidInjector
    abstract fun referralReportFragment(): ReferralReportFragment

    @Module
    companion object {
        /**
         * Falls back to an empty string when there is no user info or its userId is null.
         */
        @JvmStatic @Provides
        fun driverId(repository: DataRepository): String = repository.getUserInfo()?.userId ?: ""
    }
}

@Module
abstract class ReportBookingDetailModule {
    @ContributesAndroidInjector
    abstract fun reportFilterFragment(): ReportFilterFragment

    @Module
    companion object {
        /**
         * A missing extra gives an empty string, so fragments never receive null.
         */
        @JvmStatic @Provides
        fun currency(activity: ReportBookingDetailActivity): String = activity.intent.getStringExtra("Currency") ?: ""
    }
}

@Module
abstract class NoteModule {
    /**
     * Contributes only the NoteFragment injector; nothing is provided from the intent.
     */
    @ContributesAndroidInjector
    abstract fun noteFragment(): NoteFragment
}

// ReceiptDetailActivity's three receipt fragments all get the activity's "ReceiptIntent" receipt
@Module
abstract class ReceiptDetailModule {
    @ContributesAndroidInjector
    abstract fun receiptDetailFragment(): ReceiptDetailFragment

    @ContributesAndroidInjector
    abstract fun deliveryFragment(): DeliveryFragment

    @ContributesAndroidInjector
    abstract fun foodMartFragment(): FoodMartFragment

    @Module
    companion object {
        /**
         * A plain cast, so the activity must be started with a Receipt under "ReceiptIntent". The
         * notification provider above uses as? instead.
         */
        @JvmStatic @Provides
        fun receipt(activity: ReceiptDetailActivity): Receipt = activity.intent.getSerializableExtra("ReceiptIntent") as Receipt
    }
}

// ScheduleDetailActivity's TripDetailFragment (and its TripPageFragment pages) get the "type" extra as call mode (1 = show the call buttons)
@Module
abstract class ScheduleDetailModule {
    @ContributesAndroidInjector
    abstract fun tripDetailFragment(): TripDetailFragment

    /**
     * Shares the activity's callMode binding with TripDetailFragment.
     */
    @ContributesAndroidInjector
    abstract fun tripPageFragment(): TripPageFragment

    @Module
    companion object {
        /**
         * A missing "type" extra gives 0.
         */
        @JvmStatic @Provides
        fun callMode(activity: ScheduleDetailActivity): Int = activity.intent.getIntExtra("type", 0)
    }
}

// FeedDetailActivity's fragment (created with new) loads the activity's "feedData" URL when there is one
@Module
abstract class FeedDetailModule {
    @ContributesAndroidInjector
    abstract fun feedDetailFragment(): FeedDetailFragment

    @Module
    companion object {
        /**
         * Nullable, so without a "feedData" extra the fragment is injected with null.
         */
        @JvmStatic @Provides
        fun baseUrl(activity: FeedDetailActivity): String? = activity.intent.getStringExtra("feedData")
    }
}
