/*
 * Transform that applies one stored Modifier to each node given, returning the node's own result.
 */
package unnamed;

public class ModifierApplier implements ModifierTransform {
    public final Modifier wrapped;

    public ModifierApplier(Modifier modifier) {
        this.wrapped = modifier;
    }

    @Override
    public ModifierNode apply(ModifierNode modifierNode) {
        return modifierNode.applyModifier(this.wrapped);
    }
}
