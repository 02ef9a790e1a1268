/*
 * Enumerates three visibility phases: before entering, visible, after exiting.
 */
package unnamed;

public enum VisibilityState {
    PreEnter,
    Visible,
    PostExit
}
