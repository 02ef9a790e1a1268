/*
 * Click callback for a transaction row's reason line. Invoked with a View, it passes the holder's
 * string to the adapter's onClick function, reading that string at click time rather than when the
 * listener is built.
 */
package unnamed;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CopyClickListener extends Lambda implements Function1 {
   public final TransactionHistoryAdapter adapter;
   public final ElementHolder<String> copy;

   @Override
   public Object invoke(Object o) {
      invoke((View) o);
      return Unit.INSTANCE;
   }

   public final void invoke(View it) {
      Intrinsics.checkNotNullParameter(it, "it");
      TransactionHistoryAdapter.getOnClick(this.adapter).invoke(this.copy.element);
   }

   public CopyClickListener(TransactionHistoryAdapter adapter, ElementHolder<String> copy) {
      super(1);
      this.adapter = adapter;
      this.copy = copy;
   }
}
