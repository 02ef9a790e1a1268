/*
 * Exposes the generated DaggerAppComponent builder through the AppComponent.Builder interface.
 */
package unnamed;

public final class AppComponent2 {
    public static AppComponent.Builder builder() {
        return DaggerAppComponent.builder();
    }
}
