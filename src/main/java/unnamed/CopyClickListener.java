package unnamed;

import android.view.View;

public final class CopyClickListener extends kd4 implements kc4 {
   public final TransactionHistoryAdapter adapter;
   public final ElementHolder<String> copy;

   @Override
   public Object invoke(Object o) {
      invoke((View) o);
      return v84.a;
   }

   public final void invoke(View it) {
      jd4.h(it, "it");
      TransactionHistoryAdapter.getOnClick(this.adapter).invoke(this.copy.element);
   }

   public CopyClickListener(TransactionHistoryAdapter adapter, ElementHolder<String> copy) {
      super(1);
      this.adapter = adapter;
      this.copy = copy;
   }
}
