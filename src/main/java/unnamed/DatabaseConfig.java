/*
 * Exposes a fixed integer version constant through a static getter.
 */
package unnamed;

public final class DatabaseConfig {
    private static final int VERSION = 462800;

    public static int getVersion() {
        return VERSION;
    }
}
