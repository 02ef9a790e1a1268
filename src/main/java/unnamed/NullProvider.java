/*
 * Provides one shared no-argument callback whose invoke always returns null, used as a lookup
 * fallback.
 */
package unnamed;

public final class NullProvider extends LambdaBase implements Callback {

    public static final NullProvider INSTANCE = new NullProvider();

    public NullProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return null;
    }
}
