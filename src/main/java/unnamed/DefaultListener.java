/*
 * Shared do-nothing callback with no arguments, used as the default general listener; invoke runs
 * the empty onInvoke and returns Unit to satisfy Function0.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class DefaultListener extends Lambda implements Function0 {
   public static final DefaultListener INSTANCE;

   @Override
   public Object invoke() {
      onInvoke();
      return Unit.INSTANCE;
   }

   public final void onInvoke() {
   }

   static {
      DefaultListener instance = new DefaultListener();
      INSTANCE = instance;
   }

   public DefaultListener() {
      super(0);
   }
}
