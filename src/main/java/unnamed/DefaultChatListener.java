/*
 * Shared do-nothing callback with no arguments, used as the default chat listener; invoke runs the
 * empty onInvoke and returns Unit to satisfy Function0.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class DefaultChatListener extends Lambda implements Function0 {
   public static final DefaultChatListener INSTANCE;

   @Override
   public Object invoke() {
      onInvoke();
      return Unit.INSTANCE;
   }

   public final void onInvoke() {
   }

   static {
      DefaultChatListener instance = new DefaultChatListener();
      INSTANCE = instance;
   }

   public DefaultChatListener() {
      super(0);
   }
}
