package unnamed;

import java.math.BigInteger;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.util.BigIntegers;

/**
 * The CRLNumber object.
 * <pre>
 *     CRLNumber::= INTEGER(0..MAX)
 * </pre>
 */
public class CrlNumberExtension
        extends ASN1Object {
    public BigInteger number;

    /**
     * Constructor.
     * Encode CRL number as Integer.
     *
     * @param number the actual CRL number.
     */
    public CrlNumberExtension(
            BigInteger number) {
        // This rejects only negative values, so 0 is accepted and -1 is not. A null number makes
        // compareTo throw NullPointerException before anything is stored.
        if (BigIntegers.ZERO.compareTo(number) > 0) {
            throw new IllegalArgumentException("Invalid CRL number : not in (0..MAX)");
        }

        this.number = number;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Encodes as a DER INTEGER, so no upper bound is enforced beyond what BigInteger holds.
        return new ASN1Integer(number);
    }

    public BigInteger getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "CRLNumber: " + getNumber();
    }
}
