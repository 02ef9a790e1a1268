/*
 * Builds a pi5 from a value p and a value g derived from p, using the stored bit length, certainty
 * and random source.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

public class PrimeKeyPairGenerator {
    public int bitLength;
    public int certainty;
    public SecureRandom random;

    public void setParams(int bitlen, int cert, SecureRandom rand) {
        this.bitLength = bitlen;
        this.certainty = cert;
        this.random = rand;
    }

    /**
     * setParams must run first, or the fields keep their defaults of 0 and null; only the first
     * two array entries are used.
     */
    public pi5 generateKeyPair() {
        BigInteger[] multipleKeys = pd5.a(this.bitLength, this.certainty, this.random);
        BigInteger p = multipleKeys[0];
        BigInteger g = pd5.b(p, multipleKeys[1], this.random);
        return new pi5(p, g);
    }
}
