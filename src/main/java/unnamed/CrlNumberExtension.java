package unnamed;

import java.math.BigInteger;

/**
 * The CRLNumber object.
 * <pre>
 *     CRLNumber::= INTEGER(0..MAX)
 * </pre>
 */
public class CrlNumberExtension
        extends xx4 {
    public BigInteger number;

    /**
     * Constructor.
     * Encode CRL number as Integer.
     *
     * @param number the actual CRL number.
     */
    public CrlNumberExtension(
            BigInteger number) {
        if (g16.a.compareTo(number) > 0) {
            throw new IllegalArgumentException("Invalid CRL number : not in (0..MAX)");
        }

        this.number = number;
    }

    @Override
    public dy4 c() {
        return new vx4(number);
    }

    public BigInteger getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "CRLNumber: " + getNumber();
    }
}
