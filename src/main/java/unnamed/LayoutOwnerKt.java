/*
 * Exposes one shared default layout instance and looks up a layout node's owner.
 */
package unnamed;

public final class LayoutOwnerKt {
   public static final LayoutDefaults DefaultInstance = new LayoutDefaults(null, 1, null);

   public static final LayoutDefaults getDefaultInstance() {
      return DefaultInstance;
   }

   public static final NodeOwner requireOwner(LayoutNode node) {
      NodeOwner owner = node.getOwner();
      // A null owner is turned into an IllegalStateException rather than returned.
      if (owner != null) {
         return owner;
      } else {
         throw new IllegalStateException("LayoutNode should be attached to an owner".toString());
      }
   }
}
