/*
 * Builds the Dagger map of view models. Each @Binds @IntoMap method files its parameter's instance
 * under the class named in @ViewModelKey, and has no body of its own. A view model not bound here
 * is absent from the map, and binding one key twice makes Dagger fail the build. Dagger must be
 * able to build each parameter type, for example through an @Inject constructor.
 */
package unnamed

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

// Every view model ViewModelFactory creates
@Module
abstract class ViewModelModule {
    /**
     * The ViewModel return type lets every entry share one value type in the map.
     */
    @Binds @IntoMap @ViewModelKey(ChangePasswordViewModel::class)
    abstract fun changePasswordViewModel(vm: ChangePasswordViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(DeliveryViewModel::class)
    abstract fun deliveryViewModel(vm: DeliveryViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(FaceMaskViewModel::class)
    abstract fun faceMaskViewModel(vm: FaceMaskViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(LauncherViewModel::class)
    abstract fun launcherViewModel(vm: LauncherViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(MarketPlaceDetailViewModel::class)
    abstract fun marketPlaceDetailViewModel(vm: MarketPlaceDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ReferralViewModel::class)
    abstract fun referralViewModel(vm: ReferralViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(SignInViewModel::class)
    abstract fun signInViewModel(vm: SignInViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(TripDetailViewModel::class)
    abstract fun tripDetailViewModel(vm: TripDetailViewModel): ViewModel

    /**
     * Entries are found by key, so their order in this module does not matter.
     */
    @Binds @IntoMap @ViewModelKey(FleetViewModel::class)
    abstract fun fleetViewModel(vm: FleetViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ServerViewModel::class)
    abstract fun serverViewModel(vm: ServerViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(UpdateViewModel::class)
    abstract fun updateViewModel(vm: UpdateViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(DriverMainViewModel::class)
    abstract fun driverMainViewModel(vm: DriverMainViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(BooksViewModel::class)
    abstract fun booksViewModel(vm: BooksViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(DocumentsViewModel::class)
    abstract fun documentsViewModel(vm: DocumentsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(EventsViewModel::class)
    abstract fun eventsViewModel(vm: EventsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(HistoryViewModel::class)
    abstract fun historyViewModel(vm: HistoryViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(LocationAdviceViewModel::class)
    abstract fun locationAdviceViewModel(vm: LocationAdviceViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(SettingViewModel::class)
    abstract fun settingViewModel(vm: SettingViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(LicensePlateViewModel::class)
    abstract fun licensePlateViewModel(vm: LicensePlateViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(RingtoneViewModel::class)
    abstract fun ringtoneViewModel(vm: RingtoneViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ShiftViewModel::class)
    abstract fun shiftViewModel(vm: ShiftViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(EarningViewModel::class)
    abstract fun earningViewModel(vm: EarningViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ReportBookingDetailViewModel::class)
    abstract fun reportBookingDetailViewModel(vm: ReportBookingDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ReportSettlementViewModel::class)
    abstract fun reportSettlementViewModel(vm: ReportSettlementViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(MessagesViewModel::class)
    abstract fun messagesViewModel(vm: MessagesViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(NoteViewModel::class)
    abstract fun noteViewModel(vm: NoteViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(NotificationDetailViewModel::class)
    abstract fun notificationDetailViewModel(vm: NotificationDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ReferralHistoryViewModel::class)
    abstract fun referralHistoryViewModel(vm: ReferralHistoryViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ReferralReportViewModel::class)
    abstract fun referralReportViewModel(vm: ReferralReportViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ReferralReportDetailViewModel::class)
    abstract fun referralReportDetailViewModel(vm: ReferralReportDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(SignatureViewModel::class)
    abstract fun signatureViewModel(vm: SignatureViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(CreditWalletViewModel::class)
    abstract fun creditWalletViewModel(vm: CreditWalletViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(PackageInfoViewModel::class)
    abstract fun packageInfoViewModel(vm: PackageInfoViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(SettingDispatchViewModel::class)
    abstract fun settingDispatchViewModel(vm: SettingDispatchViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(TermViewModel::class)
    abstract fun termViewModel(vm: TermViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ReportFareDetailViewModel::class)
    abstract fun reportFareDetailViewModel(vm: ReportFareDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(OfferViewModel::class)
    abstract fun offerViewModel(vm: OfferViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(AboutViewModel::class)
    abstract fun aboutViewModel(vm: AboutViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(NotificationViewModel::class)
    abstract fun notificationViewModel(vm: NotificationViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ProfileViewModel::class)
    abstract fun profileViewModel(vm: ProfileViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ReceiptDetailViewModel::class)
    abstract fun receiptDetailViewModel(vm: ReceiptDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(BookDispatchViewModel::class)
    abstract fun bookDispatchViewModel(vm: BookDispatchViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(StripeConnectViewModel::class)
    abstract fun stripeConnectViewModel(vm: StripeConnectViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ListWalletsViewModel::class)
    abstract fun listWalletsViewModel(vm: ListWalletsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(BankingInfoViewModel::class)
    abstract fun bankingInfoViewModel(vm: BankingInfoViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(EmergencyViewModel::class)
    abstract fun emergencyViewModel(vm: EmergencyViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ScheduleDetailViewModel::class)
    abstract fun scheduleDetailViewModel(vm: ScheduleDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(FeedDetailViewModel::class)
    abstract fun feedDetailViewModel(vm: FeedDetailViewModel): ViewModel

    // payment
    @Binds @IntoMap @ViewModelKey(StreetSharingViewModel::class)
    abstract fun streetSharingViewModel(vm: StreetSharingViewModel): ViewModel
    // intercity
    @Binds @IntoMap @ViewModelKey(PreferredViewModel::class)
    abstract fun preferredViewModel(vm: PreferredViewModel): ViewModel

    /**
     * This is the type TripRequestsFragment names as its BaseFragment parameter.
     */
    @Binds @IntoMap @ViewModelKey(TripRequestsViewModel::class)
    abstract fun tripRequestsViewModel(vm: TripRequestsViewModel): ViewModel
    // wallets
    @Binds @IntoMap @ViewModelKey(WithDrawViewModel::class)
    abstract fun withDrawViewModel(vm: WithDrawViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(CashWalletHistoryViewModel::class)
    abstract fun cashWalletHistoryViewModel(vm: CashWalletHistoryViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(TransactionHistoryViewModel::class)
    abstract fun transactionHistoryViewModel(vm: TransactionHistoryViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ThirdPartyViewModel::class)
    abstract fun thirdPartyViewModel(vm: ThirdPartyViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(TopupViewModel::class)
    abstract fun topupViewModel(vm: TopupViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(TopupCustomerViewModel::class)
    abstract fun topupCustomerViewModel(vm: TopupCustomerViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(AddCardViewModel::class)
    abstract fun addCardViewModel(vm: AddCardViewModel): ViewModel
    // more
    @Binds @IntoMap @ViewModelKey(DocumentDetailViewModel::class)
    abstract fun documentDetailViewModel(vm: DocumentDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(EmergencyAddViewModel::class)
    abstract fun emergencyAddViewModel(vm: EmergencyAddViewModel): ViewModel

    /**
     * The key must name the parameter's own class; a key naming another class files this instance
     * under that class's entry.
     */
    @Binds @IntoMap @ViewModelKey(LocationViewModel::class)
    abstract fun locationViewModel(vm: LocationViewModel): ViewModel
}
