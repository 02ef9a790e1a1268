/*
 * Builds the activity half of the dagger.android injector map. Each @ContributesAndroidInjector
 * method makes Dagger generate a subcomponent for its return type and bind that subcomponent's
 * factory under the activity's class; the method name plays no part. SignInActivity and
 * CalendarActivity are bound by hand with @Binds @IntoMap @ClassKey to the factories of the
 * subcomponents named in @Module. Modules listed on a method are installed only in that activity's
 * subcomponent. No method carries a scope annotation, so the generated subcomponents are unscoped.
 * The map is consulted only when an activity asks dagger.android to inject it.
 */
package unnamed

import com.ralvalix.driver.ui.street_hailing.StreetHailingActivity
import com.ralvalix.driver.ui.bookings.BooksActivity
import com.ralvalix.driver.ui.bookings.location.BookLocationActivity
import com.ralvalix.driver.ui.change_password.ChangePasswordActivity
import com.ralvalix.driver.ui.delivery.DeliveryActivity
import com.ralvalix.driver.ui.deliverypackageinfo.PackageInfoActivity
import com.ralvalix.driver.ui.dipatching.DispatchActivity
import com.ralvalix.driver.ui.documents.DocumentsActivity
import com.ralvalix.driver.ui.events.EventsActivity
import com.ralvalix.driver.ui.facemask.FaceMaskActivity
import com.ralvalix.driver.ui.fleetinfo.FleetActivity
import com.ralvalix.driver.ui.history.HistoryActivity
import com.ralvalix.driver.ui.launcher.LauncherActivity
import com.ralvalix.driver.ui.main.MainActivity
import com.ralvalix.driver.ui.main.more.location.LocationAdviceActivity
import com.ralvalix.driver.ui.main.more.setting.SettingActivity
import com.ralvalix.driver.ui.main.more.setting.dispatch.SettingDispatchActivity
import com.ralvalix.driver.ui.main.more.setting.license_plate.LicensePlateActivity
import com.ralvalix.driver.ui.main.more.setting.ringtone.RingtoneActivity
import com.ralvalix.driver.ui.main.more.setting.shift.ShiftActivity
import com.ralvalix.driver.ui.main.reports.home.earningdetail.EarningActivity
import com.ralvalix.driver.ui.main.reports.report_booking_detail.ReportBookingDetailActivity
import com.ralvalix.driver.ui.main.reports.report_booking_detail.report_fare_detail.ReportFareDetailActivity
import com.ralvalix.driver.ui.main.reports.settlement.ReportSettlementActivity
import com.ralvalix.driver.ui.marketplace_detail.MarketPlaceDetailActivity
import com.ralvalix.driver.ui.messages.MessagesActivity
import com.ralvalix.driver.ui.note.NoteActivity
import com.ralvalix.driver.ui.notification.detail.NotificationDetailActivity
import com.ralvalix.driver.ui.referral.ReferralActivity
import com.ralvalix.driver.ui.referral.history.ReferralHistoryActivity
import com.ralvalix.driver.ui.referral.report.ReferralReportActivity
import com.ralvalix.driver.ui.referral.report_detail.ReferralReportDetailActivity
import com.ralvalix.driver.ui.server.ServerActivity
import com.ralvalix.driver.ui.signature.SignatureActivity
import com.ralvalix.driver.ui.trip_detail.TripDetailActivity
import com.ralvalix.driver.ui.update.UpdateActivity
import com.ralvalix.driver.ui.wallets.credit_wallet.CreditWalletActivity
import com.ralvalix.driver.ui.signin.SignInActivity
import com.ralvalix.driver.ui.term.TermActivity
import com.ralvalix.driver.ui.schedule.ScheduleActivity
import com.ralvalix.driver.ui.schedule.calendar.CalendarActivity
import com.ralvalix.driver.ui.notification.NotificationActivity
import com.ralvalix.driver.ui.main.more.profile.ProfileActivity
import com.ralvalix.driver.ui.banking_info.BankingInfoActivity
import com.ralvalix.driver.ui.main.more.stripeconnect.StripeConnectActivity
import com.ralvalix.driver.ui.wallets.ListWalletsActivity
import com.ralvalix.driver.ui.emergency.EmergencyActivity
import com.ralvalix.driver.ui.receipt_detail.ReceiptDetailActivity
import com.ralvalix.driver.ui.schedule_detail.ScheduleDetailActivity
import com.ralvalix.driver.ui.preferred.PreferredActivity
import com.ralvalix.driver.ui.request_trip.ListRequestsTripActivity
import com.ralvalix.driver.ui.main.more.about.AboutActivity
import com.ralvalix.driver.ui.feed_detail.FeedDetailActivity
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

// One injector per activity; sign-in and calendar keep their own explicit subcomponents
@Module(subcomponents = [SignInSubcomponent::class, CalendarSubcomponent::class])
abstract class ActivityBindingModule {
    /**
     * The ClassKey must be the activity the subcomponent injects. A second binding for the same
     * class in this map fails the Dagger build as a duplicate key.
     */
    @Binds @IntoMap @ClassKey(SignInActivity::class)
    abstract fun signInActivity(factory: SignInSubcomponent.Factory): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(CalendarActivity::class)
    abstract fun calendarActivity(factory: CalendarSubcomponent.Factory): AndroidInjector.Factory<*>

    @ContributesAndroidInjector
    abstract fun booksActivity(): BooksActivity

    @ContributesAndroidInjector
    abstract fun bookLocationActivity(): BookLocationActivity

    @ContributesAndroidInjector
    abstract fun changePasswordActivity(): ChangePasswordActivity

    /**
     * DeliveryModule's bindings are visible only inside DeliveryActivity's subcomponent.
     */
    @ContributesAndroidInjector(modules = [DeliveryModule::class])
    abstract fun deliveryActivity(): DeliveryActivity

    @ContributesAndroidInjector
    abstract fun packageInfoActivity(): PackageInfoActivity

    @ContributesAndroidInjector
    abstract fun documentsActivity(): DocumentsActivity

    @ContributesAndroidInjector
    abstract fun eventsActivity(): EventsActivity

    @ContributesAndroidInjector
    abstract fun faceMaskActivity(): FaceMaskActivity

    @ContributesAndroidInjector
    abstract fun fleetActivity(): FleetActivity

    @ContributesAndroidInjector
    abstract fun historyActivity(): HistoryActivity

    @ContributesAndroidInjector
    abstract fun launcherActivity(): LauncherActivity

    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun locationAdviceActivity(): LocationAdviceActivity

    @ContributesAndroidInjector
    abstract fun settingActivity(): SettingActivity

    @ContributesAndroidInjector
    abstract fun settingDispatchActivity(): SettingDispatchActivity

    @ContributesAndroidInjector
    abstract fun licensePlateActivity(): LicensePlateActivity

    @ContributesAndroidInjector
    abstract fun ringtoneActivity(): RingtoneActivity

    @ContributesAndroidInjector
    abstract fun shiftActivity(): ShiftActivity

    @ContributesAndroidInjector
    abstract fun earningActivity(): EarningActivity

    /**
     * ReportBookingDetailModule serves only this activity. ReportFareDetailActivity, in a nested
     * package, gets its own entry and module below.
     */
    @ContributesAndroidInjector(modules = [ReportBookingDetailModule::class])
    abstract fun reportBookingDetailActivity(): ReportBookingDetailActivity

    @ContributesAndroidInjector
    abstract fun reportSettlementActivity(): ReportSettlementActivity

    @ContributesAndroidInjector(modules = [MarketPlaceDetailModule::class])
    abstract fun marketPlaceDetailActivity(): MarketPlaceDetailActivity

    @ContributesAndroidInjector
    abstract fun messagesActivity(): MessagesActivity

    /**
     * Both modules go into the one NoteActivity subcomponent, so a binding for the same type in
     * both fails the build.
     */
    @ContributesAndroidInjector(modules = [ImageDataModule::class, NoteModule::class])
    abstract fun noteActivity(): NoteActivity

    @ContributesAndroidInjector(modules = [NotificationDetailModule::class])
    abstract fun notificationDetailActivity(): NotificationDetailActivity

    @ContributesAndroidInjector
    abstract fun referralActivity(): ReferralActivity

    @ContributesAndroidInjector
    abstract fun referralHistoryActivity(): ReferralHistoryActivity

    @ContributesAndroidInjector(modules = [ReferralReportModule::class])
    abstract fun referralReportActivity(): ReferralReportActivity

    @ContributesAndroidInjector
    abstract fun referralReportDetailActivity(): ReferralReportDetailActivity

    @ContributesAndroidInjector
    abstract fun serverActivity(): ServerActivity

    @ContributesAndroidInjector
    abstract fun signatureActivity(): SignatureActivity

    @ContributesAndroidInjector
    abstract fun updateActivity(): UpdateActivity

    @ContributesAndroidInjector
    abstract fun creditWalletActivity(): CreditWalletActivity

    /**
     * DispatchModule is installed only for DispatchActivity, even though DispatchGroupActivity
     * also launches this activity.
     */
    @ContributesAndroidInjector(modules = [DispatchModule::class])
    abstract fun dispatchActivity(): DispatchActivity

    /**
     * TripDetailActivity injects Lazy<BookDetailFragment>, so BookDetailFragment must be bindable
     * in this subcomponent, from TripDetailModule or from the parent graph.
     */
    @ContributesAndroidInjector(modules = [TripDetailModule::class])
    abstract fun tripDetailActivity(): TripDetailActivity

    @ContributesAndroidInjector
    abstract fun termActivity(): TermActivity

    /**
     * ReportFareDetailActivity's Lazy<ReportDetailFragment> has the same need.
     */
    @ContributesAndroidInjector(modules = [ReportFareDetailModule::class])
    abstract fun reportFareDetailActivity(): ReportFareDetailActivity

    @ContributesAndroidInjector(modules = [ScheduleModule::class])
    abstract fun scheduleActivity(): ScheduleActivity

    @ContributesAndroidInjector
    abstract fun notificationActivity(): NotificationActivity

    @ContributesAndroidInjector
    abstract fun profileActivity(): ProfileActivity

    @ContributesAndroidInjector
    abstract fun bankingInfoActivity(): BankingInfoActivity

    @ContributesAndroidInjector
    abstract fun stripeConnectActivity(): StripeConnectActivity

    @ContributesAndroidInjector
    abstract fun listWalletsActivity(): ListWalletsActivity

    /**
     * EmergencyActivity has no modules, while EmergencyAddActivity below has EmergencyAddModule.
     * Each gets a separate subcomponent, so that module's bindings are not shared.
     */
    @ContributesAndroidInjector
    abstract fun emergencyActivity(): EmergencyActivity

    @ContributesAndroidInjector(modules = [ReceiptDetailModule::class])
    abstract fun receiptDetailActivity(): ReceiptDetailActivity

    /**
     * ScheduleDetailActivity's Lazy<TripDetailFragment> must resolve here. A missing binding is
     * reported when Dagger builds the graph, not at run time.
     */
    @ContributesAndroidInjector(modules = [ScheduleDetailModule::class])
    abstract fun scheduleDetailActivity(): ScheduleDetailActivity

    @ContributesAndroidInjector
    abstract fun aboutActivity(): AboutActivity

    @ContributesAndroidInjector(modules = [FeedDetailModule::class])
    abstract fun feedDetailActivity(): FeedDetailActivity

    // payment
    @ContributesAndroidInjector
    abstract fun streetHailingActivity(): StreetHailingActivity
    // dispatch
    @ContributesAndroidInjector(modules = [FilterIntentModule::class])
    abstract fun marketFilterActivity(): com.ralvalix.driver.ui.main.mytrips.nearby.filter.MarketFilterActivity

    /**
     * This entry installs no module, so nothing from DispatchModule reaches DispatchGroupActivity.
     */
    @ContributesAndroidInjector
    abstract fun dispatchGroupActivity(): com.ralvalix.driver.ui.dispatchinggroup.DispatchGroupActivity
    // trips
    @ContributesAndroidInjector
    abstract fun welcomeActivity(): com.ralvalix.driver.ui.bookings.welcome.WelcomeActivity
    // intercity
    @ContributesAndroidInjector(modules = [PreferredModule::class])
    abstract fun preferredActivity(): PreferredActivity

    /**
     * ListRequestsTripModule's bindings exist only within this activity's subcomponent.
     */
    @ContributesAndroidInjector(modules = [ListRequestsTripModule::class])
    abstract fun listRequestsTripActivity(): ListRequestsTripActivity
    // wallets
    @ContributesAndroidInjector
    abstract fun cashWalletActivity(): com.ralvalix.driver.ui.wallets.cash_wallet.CashWalletActivity

    /**
     * This class is named fully qualified here instead of imported; either form gives the same
     * key.
     */
    @ContributesAndroidInjector
    abstract fun cashWalletHistoryActivity(): com.ralvalix.driver.ui.wallets.cash_wallet.history.CashWalletHistoryActivity

    @ContributesAndroidInjector
    abstract fun transactionHistoryActivity(): com.ralvalix.driver.ui.wallets.credit_wallet.history.TransactionHistoryActivity

    /**
     * The method name need not match the activity: this one returns ThirdPartyActivity with
     * TopUpGCashModule installed.
     */
    @ContributesAndroidInjector(modules = [TopUpGCashModule::class])
    abstract fun thirdPartyActivity(): com.ralvalix.driver.ui.third_party.ThirdPartyActivity

    /**
     * TopupActivity gets TopUpModule, while TopupCustomerActivity below gets none.
     */
    @ContributesAndroidInjector(modules = [TopUpModule::class])
    abstract fun topupActivity(): com.ralvalix.driver.ui.topup.TopupActivity

    @ContributesAndroidInjector
    abstract fun topupCustomerActivity(): com.ralvalix.driver.ui.topup.TopupCustomerActivity

    @ContributesAndroidInjector(modules = [AddCardModule::class])
    abstract fun addCardActivity(): com.ralvalix.driver.ui.card.AddCardActivity
    // more
    @ContributesAndroidInjector(modules = [EmergencyAddModule::class])
    abstract fun emergencyAddActivity(): com.ralvalix.driver.ui.emergency.add.EmergencyAddActivity

    /**
     * LocationModule is installed only for LocationActivity, separately from
     * LocationAdviceActivity's entry above, which has none.
     */
    @ContributesAndroidInjector(modules = [LocationModule::class])
    abstract fun locationActivity(): com.ralvalix.driver.ui.location.LocationActivity

    /**
     * Each new activity that requests injection needs its own method here. Otherwise
     * dagger.android throws at run time, because no factory is bound for its class.
     */
    @ContributesAndroidInjector
    abstract fun documentDetailActivity(): com.ralvalix.driver.ui.documents.detail.DocumentDetailActivity
}
