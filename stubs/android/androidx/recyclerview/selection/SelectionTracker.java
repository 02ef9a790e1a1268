// Stand-in for androidx recyclerview-selection's SelectionTracker: keeps the selected keys, asks the predicate, tells observers and the adapter; long press selects, tap toggles once a selection exists.
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class SelectionTracker<K> {
    public static final String SELECTION_CHANGED_MARKER = "Selection-Changed";

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {}
        public void onSelectionChanged() {}
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);
        public abstract boolean canSetStateAtPosition(int position, boolean nextState);
        public abstract boolean canSelectMultiple();
    }

    private final Selection<K> selection = new Selection<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final ItemKeyProvider<K> keyProvider;
    private final ItemDetailsLookup<K> detailsLookup;
    private final SelectionPredicate<K> predicate;

    private SelectionTracker(RecyclerView recyclerView, ItemKeyProvider<K> keyProvider, ItemDetailsLookup<K> detailsLookup, SelectionPredicate<K> predicate) {
        this.recyclerView = recyclerView;
        this.keyProvider = keyProvider;
        this.detailsLookup = detailsLookup;
        this.predicate = predicate;
        GestureDetector gestures = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) { return onTap(e, false); }
            @Override public void onLongPress(MotionEvent e) { onTap(e, true); }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) { gestures.onTouchEvent(e); return false; }
        });
    }

    private boolean onTap(MotionEvent e, boolean longPress) {
        ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
        if (details == null || details.getSelectionKey() == null) return false;
        if (!longPress && !hasSelection() && !details.inSelectionHotspot(e)) return false;
        K key = details.getSelectionKey();
        return isSelected(key) && !longPress ? deselect(key) : select(key);
    }

    public void addObserver(SelectionObserver<K> observer) { observers.add(observer); }
    public boolean hasSelection() { return !selection.isEmpty(); }
    public Selection<K> getSelection() { return selection; }
    public boolean isSelected(K key) { return selection.contains(key); }

    public boolean select(K key) {
        if (isSelected(key) || !predicate.canSetStateForKey(key, true)) return false;
        if (!predicate.canSelectMultiple()) for (K other : new ArrayList<>(selection.keys)) change(other, false);
        change(key, true);
        notifySelectionChanged();
        return true;
    }

    public boolean deselect(K key) {
        if (!isSelected(key) || !predicate.canSetStateForKey(key, false)) return false;
        change(key, false);
        notifySelectionChanged();
        return true;
    }

    public boolean clearSelection() {
        if (!hasSelection()) return false;
        for (K key : new ArrayList<>(selection.keys)) change(key, false);
        notifySelectionChanged();
        return true;
    }

    private void change(K key, boolean selected) {
        if (selected) selection.keys.add(key); else selection.keys.remove(key);
        int position = keyProvider.getPosition(key);
        if (position != RecyclerView.NO_POSITION && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyItemChanged(position, SELECTION_CHANGED_MARKER);
        for (SelectionObserver<K> o : new ArrayList<>(observers)) o.onItemStateChanged(key, selected);
    }

    private void notifySelectionChanged() { for (SelectionObserver<K> o : new ArrayList<>(observers)) o.onSelectionChanged(); }

    public static final class Builder<K> {
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private SelectionPredicate<K> predicate = new SelectionPredicate<K>() {
            @Override public boolean canSetStateForKey(K key, boolean nextState) { return true; }
            @Override public boolean canSetStateAtPosition(int position, boolean nextState) { return true; }
            @Override public boolean canSelectMultiple() { return true; }
        };

        /**
         * selectionId and storage are dropped here, so this tracker never saves or restores its
         * selection. The library's SelectionTracker uses them for that through onSaveInstanceState
         * and onRestoreInstanceState.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider, ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) { this.predicate = predicate; return this; }
        public SelectionTracker<K> build() { return new SelectionTracker<>(recyclerView, keyProvider, detailsLookup, predicate); }
    }
}
