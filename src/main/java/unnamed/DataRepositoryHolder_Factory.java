package unnamed;

import javax.inject.Provider;

public final class DataRepositoryHolder_Factory implements dagger.internal.Factory<DataRepositoryHolder> {
  public final Provider<DataRepository> providerProvider;

  public DataRepositoryHolder_Factory(Provider<DataRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  public static DataRepositoryHolder_Factory create(Provider<DataRepository> provider) {
    return new DataRepositoryHolder_Factory(provider);
  }

  public static DataRepositoryHolder newInstance() {
    return new DataRepositoryHolder();
  }

  @Override
  public DataRepositoryHolder get() {
    DataRepositoryHolder instance = newInstance();
    DataRepositoryHolder_MembersInjector.injectDataRepository(instance, this.providerProvider.get());
    return instance;
  }
}
