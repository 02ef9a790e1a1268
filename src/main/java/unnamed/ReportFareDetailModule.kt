/*
 * Registers a Dagger injector for ReportDetailFragment and provides ReportFareParams, read from
 * the hosting activity's intent.
 */
package unnamed

import com.ralvalix.driver.ui.main.reports.report_booking_detail.report_fare_detail.ReportFareDetailActivity
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

// ReportFareDetailActivity's module: its ReportDetailFragment gets the activity's "ReportFareParams" extra
@Module
abstract class ReportFareDetailModule {
    @ContributesAndroidInjector
    abstract fun reportDetailFragment(): ReportDetailFragment

    @Module
    companion object {
        @JvmStatic
        @Provides
        fun reportFareParams(activity: ReportFareDetailActivity): ReportFareParams =
            activity.intent.getSerializableExtra("ReportFareParams") as ReportFareParams
    }
}
