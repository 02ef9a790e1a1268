/*
 * Declares, for each listed fragment type, a Dagger subcomponent that field-injects that fragment.
 * Together these form the class-keyed injector map that dagger.android consults when a fragment
 * attaches. Only each method's return type matters: the methods are never called, and the
 * annotation processor generates the subcomponent and its factory binding. The component that
 * includes this module must provide every dependency these fragments inject, since no per-fragment
 * modules are listed here.
 */
package unnamed

import dagger.Module
import dagger.android.ContributesAndroidInjector

// One injector per fragment (BaseFragment is a DaggerFragment); SignInFragment's is in SignInModule
@Module
abstract class FragmentBindingModule {
    /**
     * No modules argument is given, so each generated subcomponent sees only its parent
     * component's bindings; a fragment that needs an extra binding would need a modules list on
     * its own annotation.
     */
    @ContributesAndroidInjector
    abstract fun launcherFragment(): LauncherFragment

    @ContributesAndroidInjector
    abstract fun fleetFragment(): FleetFragment

    @ContributesAndroidInjector
    abstract fun serverFragment(): ServerFragment

    /**
     * Removing any of these methods leaves that class with no entry in the injector map, so
     * injecting it on attach throws IllegalArgumentException at runtime rather than failing the
     * build.
     */
    @ContributesAndroidInjector
    abstract fun serviceTarget(): ServiceTarget

    @ContributesAndroidInjector
    abstract fun changePasswordFragment(): ChangePasswordFragment

    @ContributesAndroidInjector
    abstract fun bookListFragment(): BookListFragment

    @ContributesAndroidInjector
    abstract fun bookLocationFragment(): BookLocationFragment

    @ContributesAndroidInjector
    abstract fun moreFragment(): MoreFragment

    @ContributesAndroidInjector
    abstract fun paymentCompletedDoneFragment(): PaymentCompletedDoneFragment

    @ContributesAndroidInjector
    abstract fun paymentFragment(): PaymentFragment

    @ContributesAndroidInjector
    abstract fun subTotalFragment(): SubTotalFragment

    @ContributesAndroidInjector
    abstract fun recipientPaymentFragment(): RecipientPaymentFragment

    /**
     * BookDetailFragment2 and BookDetailFragment3 are distinct classes and each needs its own
     * entry, because the map is looked up by the exact runtime class, not by a shared supertype.
     */
    @ContributesAndroidInjector
    abstract fun bookDetailFragment2(): BookDetailFragment2

    @ContributesAndroidInjector
    abstract fun referralFragment(): ReferralFragment

    @ContributesAndroidInjector
    abstract fun reportFragment(): ReportFragment

    @ContributesAndroidInjector
    abstract fun settingFragment(): SettingFragment

    @ContributesAndroidInjector
    abstract fun tripsFragment(): TripsFragment

    @ContributesAndroidInjector
    abstract fun homeFragment(): HomeFragment

    @ContributesAndroidInjector
    abstract fun confirmedTripsFragment(): ConfirmedTripsFragment

    @ContributesAndroidInjector
    abstract fun nearbyFragment(): NearbyFragment

    @ContributesAndroidInjector
    abstract fun intercityScheduleFragment(): IntercityScheduleFragment

    @ContributesAndroidInjector
    abstract fun documentsFragment(): DocumentsFragment

    @ContributesAndroidInjector
    abstract fun eventsFragment(): EventsFragment

    @ContributesAndroidInjector
    abstract fun receiptListFragment(): ReceiptListFragment

    @ContributesAndroidInjector
    abstract fun shiftFragment(): ShiftFragment

    @ContributesAndroidInjector
    abstract fun referralHistoryFragment(): ReferralHistoryFragment

    @ContributesAndroidInjector
    abstract fun reportSettlementFragment(): ReportSettlementFragment

    @ContributesAndroidInjector
    abstract fun fragmentTarget(): FragmentTarget

    @ContributesAndroidInjector
    abstract fun licensePlateFragment(): LicensePlateFragment

    @ContributesAndroidInjector
    abstract fun ringtoneFragment(): RingtoneFragment

    @ContributesAndroidInjector
    abstract fun locationAdviceFragment(): LocationAdviceFragment

    @ContributesAndroidInjector
    abstract fun earningFragment(): EarningFragment

    @ContributesAndroidInjector
    abstract fun messagesFragment(): MessagesFragment

    @ContributesAndroidInjector
    abstract fun signatureFragment(): SignatureFragment

    @ContributesAndroidInjector
    abstract fun creditWalletFragment(): CreditWalletFragment

    @ContributesAndroidInjector
    abstract fun topupCustomerFragment(): TopupCustomerFragment

    @ContributesAndroidInjector
    abstract fun faceIntroFragment(): FaceIntroFragment

    @ContributesAndroidInjector
    abstract fun faceCaptureFragment(): FaceCaptureFragment

    @ContributesAndroidInjector
    abstract fun packageInfoFragment(): PackageInfoFragment

    @ContributesAndroidInjector
    abstract fun termFragment(): TermFragment

    @ContributesAndroidInjector
    abstract fun notificationListFragment(): NotificationListFragment

    /**
     * Declaring the same class twice would bind the same map key twice, which Dagger rejects at
     * compile time.
     */
    @ContributesAndroidInjector
    abstract fun profileFragment(): ProfileFragment

    @ContributesAndroidInjector
    abstract fun packageInfoDetailsFragment(): PackageInfoDetailsFragment

    @ContributesAndroidInjector
    abstract fun bankingInfoFragment(): BankingInfoFragment

    @ContributesAndroidInjector
    abstract fun listWalletsFragment(): ListWalletsFragment

    @ContributesAndroidInjector
    abstract fun emergencyFragment(): EmergencyFragment

    @ContributesAndroidInjector
    abstract fun aboutFragment(): AboutFragment

    // payment
    @ContributesAndroidInjector
    abstract fun bookDetailFragment3(): BookDetailFragment3

    @ContributesAndroidInjector
    abstract fun deliveryCompletedFragment(): DeliveryCompletedFragment
    // trips
    @ContributesAndroidInjector
    abstract fun welcomeFragment(): WelcomeFragment
    // wallets
    @ContributesAndroidInjector
    abstract fun cashWalletFragment(): CashWalletFragment

    /**
     * Entries are independent of each other, so their order and the grouping comments mean nothing
     * to Dagger; a new fragment only needs one more abstract method of this shape.
     */
    @ContributesAndroidInjector
    abstract fun transactionHistoryFragment(): TransactionHistoryFragment

    @ContributesAndroidInjector
    abstract fun creditTransactionHistoryFragment(): CreditTransactionHistoryFragment
    // more
    @ContributesAndroidInjector
    abstract fun documentDetailFragment(): DocumentDetailFragment
}
