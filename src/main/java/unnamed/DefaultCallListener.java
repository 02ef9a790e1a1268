/*
 * Shared do-nothing callback taking one String; the generic invoke casts its argument to String
 * and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DefaultCallListener extends Lambda implements Function1 {
   public static final DefaultCallListener INSTANCE;

   @Override
   public Object invoke(Object o) {
      invoke((String)o);
      return Unit.INSTANCE;
   }

   public final void invoke(String it) {
      // Throws on a null argument; any non-null string is otherwise ignored.
      Intrinsics.checkNotNullParameter(it, "it");
   }

   static {
      DefaultCallListener instance = new DefaultCallListener();
      INSTANCE = instance;
   }

   public DefaultCallListener() {
      super(1);
   }
}
