/*
 * Serializable holder of three read-only navigation values: an update flag, an origin string, and
 * whether a transaction id is present.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BookNavArgs implements Serializable {
    public final boolean isUpdate;
    public final String from;
    public final boolean hasTransactionId;

    public BookNavArgs( boolean isUpdate,  String from, boolean hasTransactionId) {

        this.isUpdate = isUpdate;
        this.from = from;
        this.hasTransactionId = hasTransactionId;
    }


    /**
     * Bit 2 of defaultsMask replaces from with null, and bit 4 replaces hasTransactionId with
     * false. isUpdate is used as given. Example: mask 6 yields (isUpdate, null, false) whatever
     * else was passed.
     */
    public BookNavArgs(boolean isUpdate, String from, boolean hasTransactionId, int defaultsMask, DefaultConstructorMarker marker) {
        this(isUpdate, (defaultsMask & 2) != 0 ? null : from, (defaultsMask & 4) != 0 ? false : hasTransactionId);
    }

    
    public final boolean isUpdate() {
        return this.isUpdate;
    }

    
    public final String getFrom() {
        return this.from;
    }

    public final boolean getHasTransactionId() {
        return this.hasTransactionId;
    }
}
