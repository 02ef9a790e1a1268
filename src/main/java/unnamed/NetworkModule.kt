package unnamed

import com.google.gson.Gson
import dagger.Lazy
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    /**
     * One client for the whole app, shared by every ApiService call.
     */
    @Provides
    @Singleton
    fun provideHttpClient(local: LocalDataRepository, remote: Lazy<RemoteDataSource>): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(ApiInterceptor({ local.getAuthToken() }, { remote.get().refreshToken() }))
            .build()

    @Provides
    @Singleton
    fun provideApiService(client: OkHttpClient, gson: Gson): ApiService = Retrofit.Builder()
        // Retrofit needs a base; every ApiService call passes its full URL (@Url)
        .baseUrl("http://localhost/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)
}
