/*
 * Gives every CallbackProvider one shared HOLDER whose getCallback reads the static callback field
 * and casts it from its wildcard type to CallbackProvider input.
 */
package unnamed;

public interface CallbackProvider extends BaseProvider{
    CallbackHolder HOLDER = CallbackHolder.INSTANCE;

    final class CallbackHolder{
        public static ValueFunction<? super CallbackProvider, VoidResult> callback;

        public static final CallbackHolder INSTANCE = new CallbackHolder();

        public final ValueFunction<CallbackProvider, VoidResult> getCallback() {
            return (ValueFunction<CallbackProvider, VoidResult>) CallbackHolder.callback;
        }
    }
}
