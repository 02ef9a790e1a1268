package unnamed

import dagger.Module
import dagger.android.ContributesAndroidInjector

// SignInSubcomponent's module: the sign-in activity's fragment
@Module
abstract class SignInModule {
    /**
     * The fragment gets its own injector, scoped inside sign-in.
     */
    @ContributesAndroidInjector
    abstract fun signInFragment(): SignInFragment
}
