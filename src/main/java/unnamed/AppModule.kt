package unnamed

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import dagger.Binds
import dagger.MapKey
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.reflect.KClass

@MapKey
@Target(AnnotationTarget.FUNCTION)
annotation class ViewModelKey(val value: KClass<out ViewModel>)

// Application-wide objects: the context, Gson, the view model factory and the socket (MqttService = SocketManager) (repositories, SocketManager, EventBus,
// LifecycleTracker and BookNotifier have @Inject constructors; OkHttp and ApiService come from NetworkModule)
@Module
abstract class AppModule {
    @Binds
    abstract fun viewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds
    abstract fun mqttService(socketManager: SocketManager): MqttService

    @Module
    companion object {
        @JvmStatic
        @Provides
        fun context(application: Application): Context = application

        /**
         * There is one Gson for the app, with Book decoded by BookJsonAdapter. Other types use
         * Gson's reflection.
         */
        @JvmStatic
        @Provides
        @Singleton
        fun gson(): Gson = com.google.gson.GsonBuilder().registerTypeAdapter(Book::class.java, Book.BookJsonAdapter()).create()
    }
}
