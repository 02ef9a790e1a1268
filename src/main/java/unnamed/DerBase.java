/*
 * Base class holding one final constructed flag, fixed when the object is created.
 */
package unnamed;

public class DerBase {
    public final boolean constructed;

    public DerBase(boolean constructed) {
        this.constructed = constructed;
    }
}
