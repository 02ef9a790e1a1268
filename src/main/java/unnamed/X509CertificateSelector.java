package unnamed;

import java.io.IOException;
import java.security.Principal;
import java.security.cert.CertSelector;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class X509CertificateSelector implements CertSelector, ObjectCertMatcher {
    public final GeneralNameBase selectorName;

    public X509CertificateSelector(Parser parser) {
        this.selectorName = parser.getGeneralName();
    }

    public final Object[] getX500Principals() {
        GeneralNameBase generalNameBase = this.selectorName;

        NameSequence nameSequence;
        if (generalNameBase instanceof IssuerNameHolder) {
            nameSequence = ((IssuerNameHolder) generalNameBase).getNameSequence();
        } else {
            nameSequence = (NameSequence) generalNameBase;
        }

        RelativeName[] names = nameSequence.getNames();

        List list = new ArrayList(names.length);
        for (int i = 0; i != names.length; i++) {
            // only entries with tag 4 are turned into X.500 principals
            if (names[i].getTagNo() == 4) {
                try {
                    list.add(new X500Principal(names[i].getName().toPrimitive().getEncoded()));
                } catch (IOException e) {
                    throw new RuntimeException("badly formed Name object");
                }
            }
        }

        return list.toArray(new Object[list.size()]);
    }

    public Principal[] getPrincipals() {
        Object[] objects = getX500Principals();
        List principals = new ArrayList();
        for (int i = 0; i != objects.length; i++) {
            if (objects[i] instanceof Principal) {
                principals.add(objects[i]);
            }
        }

        return (Principal[]) principals.toArray(new Principal[principals.size()]);
    }

    @Override
    public Object clone() {
        return new X509CertificateSelector(Parser.fromObject(this.selectorName));
    }

    public final boolean matchesPrincipal(X500Principal x500Principal, NameSequence nameSequence) {
        RelativeName[] names = nameSequence.getNames();
        for (int i = 0; i != names.length; i++) {
            RelativeName relativeName = names[i];
            if (relativeName.getTagNo() == 4) {
                try {
                    if (new X500Principal(relativeName.getName().toPrimitive().getEncoded()).equals(x500Principal)) {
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
    public boolean matches(Object obj) {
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
        GeneralNameBase generalNameBase = this.selectorName;
        NameSequence nameSeq;
        if (generalNameBase instanceof IssuerNameHolder) {
            IssuerNameHolder issuerNameHolder = (IssuerNameHolder) generalNameBase;
            if (issuerNameHolder.getBaseCertificateId() != null) {
                // with a base certificate id, serial number and issuer must both match
                return issuerNameHolder.getBaseCertificateId().getSerial().hasValue(x509Certificate.getSerialNumber()) && matchesPrincipal(x509Certificate.getIssuerX500Principal(), issuerNameHolder.getBaseCertificateId().getIssuer());
            }
            nameSeq = issuerNameHolder.getNameSequence();
        } else {
            nameSeq = (NameSequence) generalNameBase;
        }
        if (matchesPrincipal(x509Certificate.getSubjectX500Principal(), nameSeq)) {
            return true;
        }
        return false;
    }
}
