/*
 * Abstract FlagsBase that always passes true and null to its superclass.
 */
package unnamed;

public abstract class ConfigBase extends FlagsBase {
    public ConfigBase() {
        super(true, null);
    }

    public ConfigBase(DefaultConstructorMarker marker) {
        this();
    }
}
