/*
 * Dagger subcomponent that injects SignInActivity with bindings from SignInModule, built through
 * its AndroidInjector factory.
 */
package unnamed;

import com.ralvalix.driver.ui.signin.SignInActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent(modules = {SignInModule.class})
public interface SignInSubcomponent extends AndroidInjector<SignInActivity> {

    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<SignInActivity> {
    }
}
