package unnamed;

import android.view.View;

public final class TipClickListener extends kd4 implements kc4 {
   public final TransactionHistoryAdapter.ItemViewHolder holder;
   public final View view;
   public final TransactionHistoryResponse.TransactionItem data;

   @Override
   public Object invoke(Object o) {
      invoke((View) o);
      return v84.a;
   }

   public final void invoke(View it) {
      jd4.h(it, "it");
      TransactionHistoryAdapter.ItemViewHolder.openTipDialog(this.holder, this.view.getContext(), this.data);
   }

   public TipClickListener(TransactionHistoryAdapter.ItemViewHolder holder, View view, TransactionHistoryResponse.TransactionItem data) {
      super(1);
      this.holder = holder;
      this.view = view;
      this.data = data;
   }
}
