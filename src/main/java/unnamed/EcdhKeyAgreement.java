package unnamed;

import java.math.BigInteger;

public class EcdhKeyAgreement {

    public EcKeyParameters key;

    public byte[] calculateSharedSecret(CipherParameters publicKey) {
        EcPublicKeyParameters pubKey = (EcPublicKeyParameters) publicKey;

        EcdhBasicAgreement secondAgreement = new EcdhBasicAgreement();
        EcdhBasicAgreement firstAgreement = new EcdhBasicAgreement();
        secondAgreement.init(key.getSecondKey());
        BigInteger z1 = secondAgreement.calculateAgreement(pubKey.getSecondKey());
        firstAgreement.init(key.getFirstKey());
        BigInteger z2 = firstAgreement.calculateAgreement(pubKey.getFirstKey());

        int fieldByteLength = getFieldByteLength();
        byte[] buffer = new byte[fieldByteLength * 2];
        BigIntegers.copyToArray(z2, buffer, 0, fieldByteLength);
        BigIntegers.copyToArray(z1, buffer, fieldByteLength, fieldByteLength);

        return buffer;
    }

    public int getFieldByteLength() {
        final ECDomainParameters parameters = key.getSecondKey().getParameters();
        final int nBits = parameters.getPrime().bitLength();
        return (nBits+7)/8;
    }

    public void setKey(CipherParameters key) {
        this.key = (EcKeyParameters) key;
    }

}
