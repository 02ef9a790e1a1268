/*
 * Holds one integer id constant for the saved state registry owner.
 */
package unnamed;

public final class ViewTreeIds {
    public static final int view_tree_saved_state_registry_owner = 2131298417;
}
