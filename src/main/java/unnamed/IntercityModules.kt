package unnamed

import dagger.Module
import dagger.android.ContributesAndroidInjector

// PreferredActivity's two steps (route search, then the trip on the picked route), both created with new
@Module
abstract class PreferredModule {
    @ContributesAndroidInjector
    abstract fun serviceMembersTarget(): ServiceMembersTarget

    @ContributesAndroidInjector
    abstract fun preferredCreateRouteFragment(): PreferredCreateRouteFragment
}

// ListRequestsTripActivity's list of passengers' trip requests
@Module
abstract class ListRequestsTripModule {
    @ContributesAndroidInjector
    abstract fun tripRequestsFragment(): TripRequestsFragment
}
