/*
 * Click callback for a transaction row's status line that opens the tip dialog for the row's item,
 * using the context of the stored view. The adapter attaches it only to tip rows whose fee is
 * above zero. invoke(Object) casts its argument to View before delegating.
 */
package unnamed;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TipClickListener extends Lambda implements Function1 {
   public final TransactionHistoryAdapter.ItemViewHolder holder;
   public final View view;
   public final TransactionHistoryResponse.TransactionItem data;

   @Override
   public Object invoke(Object o) {
      invoke((View) o);
      return Unit.INSTANCE;
   }

   public final void invoke(View it) {
      Intrinsics.checkNotNullParameter(it, "it");
      TransactionHistoryAdapter.ItemViewHolder.openTipDialog(this.holder, this.view.getContext(), this.data);
   }

   public TipClickListener(TransactionHistoryAdapter.ItemViewHolder holder, View view, TransactionHistoryResponse.TransactionItem data) {
      super(1);
      this.holder = holder;
      this.view = view;
      this.data = data;
   }
}
