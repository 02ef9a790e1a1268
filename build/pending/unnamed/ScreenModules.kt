package unnamed

import com.ralvalix.driver.ui.delivery.DeliveryActivity
import com.ralvalix.driver.ui.main.reports.report_booking_detail.ReportBookingDetailActivity
import com.ralvalix.driver.ui.marketplace_detail.MarketPlaceDetailActivity
import com.ralvalix.driver.ui.notification.detail.NotificationDetailActivity
import com.ralvalix.driver.ui.referral.report.ReferralReportActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

// Activity modules whose fragment is injected with a value of the activity's intent (bound inside the activity, not app-wide)
@Module
abstract class DeliveryModule {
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
        @JvmStatic @Provides
        fun notification(activity: NotificationDetailActivity): Notification2? =
            activity.intent.getSerializableExtra("notification") as? Notification2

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
        @JvmStatic @Provides
        fun currency(activity: ReportBookingDetailActivity): String = activity.intent.getStringExtra("Currency") ?: ""
    }
}

@Module
abstract class NoteModule {
    @ContributesAndroidInjector
    abstract fun noteFragment(): NoteFragment
}
