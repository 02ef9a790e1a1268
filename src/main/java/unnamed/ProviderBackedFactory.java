/*
 * Serves as a factory that builds a new InjectionTarget on every get() call and fills in its
 * ApiService dependency.
 */
package unnamed;

import javax.inject.Provider;

public final class ProviderBackedFactory implements ValueFactory<InjectionTarget> {
    public final Provider<ApiService> provider;

    public ProviderBackedFactory(Provider<ApiService> provider) {
        this.provider = provider;
    }

    @Override
    public InjectionTarget get() {
        InjectionTarget instance = ProviderBackedFactory.createInstance();
        // The provider is queried on each get() call, so every instance receives whatever
        // ApiService the provider returns at that moment.
        InjectionTargetInjector.injectApiService(instance, provider.get());
        return instance;
    }

    public static ProviderBackedFactory create(Provider<ApiService> provider) {
        return new ProviderBackedFactory(provider);
    }

    public static InjectionTarget createInstance() {
        return new InjectionTarget();
    }
}
