/*
 * Snapshot layer that adds its own read and write observers on top of a parent snapshot, falling
 * back to the current global snapshot when the parent is null. The constructor merges the given
 * observers with the parent's or the global ones. State queries such as id, invalid set, modified
 * set and state records are forwarded to the resolved parent, while id changes, invalid-set
 * changes, state validation and readable/writable checks are refused. Nesting further passes this
 * layer's merged observers down, so observers accumulate along the chain.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import java.util.Set;

public final class NestedSnapshot extends Snapshot {
    public final Snapshot delegate;

    public NestedSnapshot(Snapshot snapshot, Function1<Object, Unit> function1, Function1<Object, Unit> function12) {
        // The id from newSnapshotId goes only to the superclass; getId below reports the parent's
        // id instead.
        super(0, SnapshotIdSet.Companion.newSnapshotId(), SnapshotKt.mergedReadObserver(function1, parentReadObserver(snapshot)), SnapshotKt.mergedWriteObserver(function12, parentWriteObserver(snapshot)));
        this.delegate = snapshot;
    }

    // The parent's read observer, or the global snapshot's when there is none.
    private static final Function1<Object, Unit> parentReadObserver(Snapshot snapshot) {
        Function1<Object, Unit> function1;
        if (snapshot == null || (function1 = snapshot.getReadObserver()) == null) {
            function1 = null;
        }
        return function1 == null ? ((GlobalSnapshot) SnapshotKt.getCurrentGlobalSnapshot().get()).getReadObserver() : function1;
    }

    // The parent's write observer, or the global snapshot's when there is none.
    private static final Function1<Object, Unit> parentWriteObserver(Snapshot snapshot) {
        Function1<Object, Unit> function1;
        if (snapshot == null || (function1 = snapshot.getWriteObserver()) == null) {
            function1 = null;
        }
        return function1 == null ? ((GlobalSnapshot) SnapshotKt.getCurrentGlobalSnapshot().get()).getWriteObserver() : function1;
    }

    /**
     * The global snapshot is looked up on each call when delegate is null, so a later replacement
     * of it is picked up.
     */
    public final Snapshot resolveDelegate() {
        Snapshot snapshot = this.delegate;
        if (snapshot == null) {
            Object obj = SnapshotKt.getCurrentGlobalSnapshot().get();
            Intrinsics.checkNotNullExpressionValue(obj, "currentGlobalSnapshot.get()");
            return (Snapshot) obj;
        }
        return snapshot;
    }

    public Void rejectReadable(ReadOnlySnapshot snapshot) {
        Intrinsics.checkNotNullParameter(snapshot, "snapshot");
        // Neither reject method returns normally: if throwUnsupported ever returns, throw null
        // raises NullPointerException.
        SnapshotErrors.throwUnsupported();
        throw null;
    }

    public Void rejectWritable(ReadOnlySnapshot snapshot) {
        Intrinsics.checkNotNullParameter(snapshot, "snapshot");
        SnapshotErrors.throwUnsupported();
        throw null;
    }

    @Override // unnamed.Snapshot
    public void checkReadable(ReadOnlySnapshot readOnlySnapshot) {
        // Read-only snapshots are refused at this layer rather than checked.
        rejectReadable(readOnlySnapshot);
        throw null;
    }

    @Override // unnamed.Snapshot
    public void checkWritable(ReadOnlySnapshot readOnlySnapshot) {
        rejectWritable(readOnlySnapshot);
        throw null;
    }

    @Override // unnamed.Snapshot
    public void dispose() {
        // Disposal runs on this layer through the inherited disposeImpl, not on the parent, yet
        // isDisposed still asks the parent.
        disposeImpl(true);
    }

    @Override // unnamed.Snapshot
    public ModifiedSet getModified() {
        return resolveDelegate().getModified();
    }

    @Override // unnamed.Snapshot
    public int getId() {
        return resolveDelegate().getId();
    }

    @Override // unnamed.Snapshot
    public SnapshotIdSet getInvalid() {
        return resolveDelegate().getInvalid();
    }

    @Override // unnamed.Snapshot
    public boolean isDisposed() {
        return resolveDelegate().isDisposed();
    }

    @Override // unnamed.Snapshot
    public void notifyObservers() {
        resolveDelegate().notifyObservers();
    }

    @Override // unnamed.Snapshot
    public void recordModified(StateRecord stateRecord) {
        Intrinsics.checkNotNullParameter(stateRecord, "state");
        // Modifications land in the parent's record, so they belong to the parent's modified set.
        resolveDelegate().recordModified(stateRecord);
    }

    @Override // unnamed.Snapshot
    public void setId(int i) {
        // Identity and validation stay with the parent; this layer refuses to change them.
        SnapshotErrors.throwUnsupported();
        throw null;
    }

    @Override // unnamed.Snapshot
    public void setInvalid(SnapshotIdSet snapshotIdSet) {
        Intrinsics.checkNotNullParameter(snapshotIdSet, "value");
        SnapshotErrors.throwUnsupported();
        throw null;
    }

    @Override // unnamed.Snapshot
    public Set<StateRecord> getStateRecords() {
        return resolveDelegate().getStateRecords();
    }

    @Override // unnamed.Snapshot
    public void validateStates(Set<StateRecord> set) {
        SnapshotErrors.throwUnsupported();
        throw null;
    }

    @Override // unnamed.Snapshot
    public Snapshot takeNestedSnapshot(Function1<Object, Unit> function1) {
        // getReadObserver here is this layer's merged observer, so a snapshot taken from it sees
        // the new observer, this layer's and the parent's.
        return resolveDelegate().takeNestedSnapshot(SnapshotKt.mergedReadObserver(function1, getReadObserver()));
    }

    @Override // unnamed.Snapshot
    public Snapshot takeNestedSnapshotWithObservers(Function1<Object, Unit> function1, Function1<Object, Unit> function12) {
        return resolveDelegate().takeNestedSnapshotWithObservers(SnapshotKt.mergedReadObserver(function1, getReadObserver()), SnapshotKt.mergedWriteObserver(function12, getWriteObserver()));
    }
}
