// Stands in for the app's native (JNI) local-database library, which can't load on the JVM: the one instance the Application opens
package unnamed

import android.content.Context

class LocalDatabaseNative private constructor(val context: Context) {
    companion object {
        private var instance: LocalDatabaseNative? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): LocalDatabaseNative = instance ?: LocalDatabaseNative(context).also { instance = it }
    }
}
