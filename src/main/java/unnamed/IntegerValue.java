/*
 * Encodable wrapper around an IntegerData, which doubles as its primitive form and answers int and
 * BigInteger reads.
 */
package unnamed;

import java.math.BigInteger;

public class IntegerValue extends BaseEncodable {
    public IntegerData value;

    public IntegerValue(IntegerData integerData) {
        this.value = integerData;
    }

    /**
     * Passes an IntegerValue back as is, wraps any other non-null object via
     * IntegerData.fromObject, and maps null to null.
     */
    public static IntegerValue fromObject(Object obj) {
        if (obj instanceof IntegerValue) {
            return (IntegerValue) obj;
        }

        if (obj != null) {
            return new IntegerValue(IntegerData.fromObject(obj));
        }

        return null;
    }

    @Override
    public Primitive toPrimitive() {
        return this.value;
    }

    public int getIntValue() {
        return this.value.getIntValue();
    }

    public BigInteger getBigValue() {
        return this.value.getBigValue();
    }
}
