/*
 * Holds one string label alongside the flag passed to DerBase.
 */
package unnamed;

public class Label extends DerBase {
    public final String label;

    public Label(boolean z, String str) {
        super(z);
        this.label = str;
    }

    public String getLabel() {
        return this.label;
    }
}
