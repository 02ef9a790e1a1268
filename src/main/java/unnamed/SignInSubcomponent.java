package unnamed;

import com.ralvalix.driver.ui.signin.SignInActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {SignInModule.class})
public interface SignInSubcomponent extends ProviderFactory<SignInActivity> {

    @Subcomponent.Factory
    public interface Factory extends ProviderFactory.ProviderBuilder<SignInActivity> {
    }
}
