/*
 * Singleton Dagger component that injects BaseApplication from the listed modules; its builder
 * takes the Application instance, bound for modules to depend on, before build().
 */
package unnamed;

import android.app.Application;

import com.ralvalix.driver.BaseApplication;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;
import dagger.android.AndroidInjector;

@Singleton
@Component(modules = {AndroidInjectionModule.class, AppModule.class, NetworkModule.class, ActivityBindingModule.class,
        FragmentBindingModule.class, ServiceBindingModule.class, ViewModelModule.class})
public interface AppComponent extends AndroidInjector<BaseApplication> {

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }
}
