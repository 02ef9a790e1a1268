/*
 * Holds Bouncy Castle ASN.1 object identifiers derived from one base arc.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ObjectIdentifiers {
    public static final ASN1ObjectIdentifier   baseOid           = new ASN1ObjectIdentifier("1.3.6.1.4.1.3029");

    /**
     * Each branch call appends one arc, giving 1.3.6.1.4.1.3029.1.5; the next field adds .1.
     */
    public static final ASN1ObjectIdentifier   baseOidOneFive = ObjectIdentifiers.baseOid.branch("1").branch("5");

    public static final ASN1ObjectIdentifier baseOidOneFiveOne = ObjectIdentifiers.baseOidOneFive.branch("1");
}
