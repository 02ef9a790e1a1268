package unnamed;

public final class FloatPacker {

    // Packs the raw bits of a into the high 32 bits and of b into the low 32 bits.
    public static final long pack(float a, float b) {
        long high = Float.floatToIntBits(a);
        // The mask stops b's sign bit from spreading into the high half.
        long packed = Float.floatToIntBits(b) & 0xffffffffL | high << 32;
        FloatPair.wrap(packed);
        return packed;
    }

    public static long packDefault(float a, float b,  int flags, Object obj) {
        // Flag bit 2 makes b take the value of a.
        if ((flags & 2) != 0) {
            b = a;
        }
        return pack(a, b);
    }
}
