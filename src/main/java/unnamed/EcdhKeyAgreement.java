/*
 * Computes a unified ECDH shared secret from a private key pair set through setKey. The static
 * private key is agreed with the peer's static public key and the ephemeral one with the peer's
 * ephemeral key. The two values are written as fixed-width unsigned bytes, ephemeral first. setKey
 * must run before calculateSharedSecret or getFieldByteLength, since both read the private
 * parameters.
 */
package unnamed;

import java.math.BigInteger;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.agreement.ECDHCBasicAgreement;
import org.bouncycastle.crypto.params.ECDHUPrivateParameters;
import org.bouncycastle.crypto.params.ECDHUPublicParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.util.BigIntegers;

public class EcdhKeyAgreement {

    public ECDHUPrivateParameters key;

    public byte[] calculateSharedSecret(CipherParameters publicKey) {
        ECDHUPublicParameters pubKey = (ECDHUPublicParameters) publicKey;

        ECDHCBasicAgreement secondAgreement = new ECDHCBasicAgreement();
        ECDHCBasicAgreement firstAgreement = new ECDHCBasicAgreement();
        secondAgreement.init(key.getStaticPrivateKey());
        BigInteger z1 = secondAgreement.calculateAgreement(pubKey.getStaticPublicKey());
        firstAgreement.init(key.getEphemeralPrivateKey());
        BigInteger z2 = firstAgreement.calculateAgreement(pubKey.getEphemeralPublicKey());

        // Each half is padded to the curve's field size in bytes; for example, a 256-bit field
        // gives 32 bytes per half and a 64-byte result.
        int fieldByteLength = getFieldByteLength();
        byte[] buffer = new byte[fieldByteLength * 2];
        BigIntegers.asUnsignedByteArray(z2, buffer, 0, fieldByteLength);
        BigIntegers.asUnsignedByteArray(z1, buffer, fieldByteLength, fieldByteLength);

        return buffer;
    }

    public int getFieldByteLength() {
        final ECDomainParameters parameters = key.getStaticPrivateKey().getParameters();
        final int nBits = parameters.getCurve().getFieldSize();
        return (nBits+7)/8;
    }

    public void setKey(CipherParameters key) {
        this.key = (ECDHUPrivateParameters) key;
    }

}
