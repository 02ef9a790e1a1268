/*
 * Callback reporting a success flag together with a result string.
 */
package unnamed;

public interface ResultCallback extends Callback2 {
    void onResult(boolean success, String result);
}
