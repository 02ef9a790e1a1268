/*
 * Matches X.509 certificates against an attribute certificate issuer held as a V2Form or a bare
 * GeneralNames. A V2Form with a base certificate id matches on that id's serial and issuer.
 * Otherwise a certificate matches when its subject equals one directory name (tag 4) among the
 * issuer names. The same names are listed as X500Principal objects, and equality and hashing
 * follow the stored issuer value.
 */
package unnamed;

import java.io.IOException;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.AttCertIssuer;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.V2Form;
import org.bouncycastle.util.Selector;
import java.security.Principal;
import java.security.cert.CertSelector;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class X509CertificateSelector implements CertSelector, Selector {
    /**
     * Holds either a V2Form or a GeneralNames; getX500Principals and match branch on that and cast
     * anything else to GeneralNames.
     */
    public final ASN1Encodable selectorName;

    public X509CertificateSelector(AttCertIssuer parser) {
        this.selectorName = parser.getIssuer();
    }

    public final Object[] getX500Principals() {
        ASN1Encodable generalNameBase = this.selectorName;

        GeneralNames nameSequence;
        // A V2Form holds its names one level deeper, so its issuer name sequence is taken out
        // first; its base certificate id plays no part in this listing.
        if (generalNameBase instanceof V2Form) {
            nameSequence = ((V2Form) generalNameBase).getIssuerName();
        } else {
            nameSequence = (GeneralNames) generalNameBase;
        }

        GeneralName[] names = nameSequence.getNames();

        List list = new ArrayList(names.length);
        for (int i = 0; i != names.length; i++) {
            // only entries with tag 4 are turned into X.500 principals
            if (names[i].getTagNo() == 4) {
                try {
                    list.add(new X500Principal(names[i].getName().toASN1Primitive().getEncoded()));
                } catch (IOException e) {
                    // Turns an encoding failure into an unchecked exception, so callers of this
                    // method and getPrincipals see no checked IOException.
                    throw new RuntimeException("badly formed Name object");
                }
            }
        }

        // For names [dNSName, directoryName, directoryName] this returns two principals, in input
        // order.
        return list.toArray(new Object[list.size()]);
    }

    public Principal[] getPrincipals() {
        Object[] objects = getX500Principals();
        List principals = new ArrayList();
        // Each element from getX500Principals is an X500Principal, which implements Principal, so
        // every one is kept; the loop only yields a typed array.
        for (int i = 0; i != objects.length; i++) {
            if (objects[i] instanceof Principal) {
                principals.add(objects[i]);
            }
        }

        return (Principal[]) principals.toArray(new Principal[principals.size()]);
    }

    @Override
    public Object clone() {
        return new X509CertificateSelector(AttCertIssuer.getInstance(this.selectorName));
    }

    /**
     * Returns true at the first directory-name entry equal to the given principal; an entry that
     * fails to encode is skipped rather than thrown as in getX500Principals.
     */
    public final boolean matchesPrincipal(X500Principal x500Principal, GeneralNames nameSequence) {
        GeneralName[] names = nameSequence.getNames();
        for (int i = 0; i != names.length; i++) {
            GeneralName relativeName = names[i];
            if (relativeName.getTagNo() == 4) {
                try {
                    if (new X500Principal(relativeName.getName().toASN1Primitive().getEncoded()).equals(x500Principal)) {
                        return true;
                    }
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof X509CertificateSelector)) {
            return false;
        }
        return this.selectorName.equals(((X509CertificateSelector) obj).selectorName);
    }

    @Override
    public int hashCode() {
        return this.selectorName.hashCode();
    }

    @Override
    public boolean match(Object obj) {
        if (!(obj instanceof X509Certificate)) {
            return false;
        }
        return match((Certificate) obj);
    }

    @Override
    public boolean match(Certificate certificate) {
        if (!(certificate instanceof X509Certificate)) {
            return false;
        }
        X509Certificate x509Certificate = (X509Certificate) certificate;
        ASN1Encodable generalNameBase = this.selectorName;
        GeneralNames nameSeq;
        if (generalNameBase instanceof V2Form) {
            V2Form issuerNameHolder = (V2Form) generalNameBase;
            // A base certificate id, when present, decides alone: the V2Form's issuerName is then
            // never consulted.
            if (issuerNameHolder.getBaseCertificateID() != null) {
                // with a base certificate id, serial number and issuer must both match
                return issuerNameHolder.getBaseCertificateID().getSerial().hasValue(x509Certificate.getSerialNumber()) && matchesPrincipal(x509Certificate.getIssuerX500Principal(), issuerNameHolder.getBaseCertificateID().getIssuer());
            }
            nameSeq = issuerNameHolder.getIssuerName();
        } else {
            nameSeq = (GeneralNames) generalNameBase;
        }
        // Without a base id, the certificate's subject must equal one directory name in the issuer
        // names; the certificate's own issuer is not checked.
        if (matchesPrincipal(x509Certificate.getSubjectX500Principal(), nameSeq)) {
            return true;
        }
        return false;
    }
}
