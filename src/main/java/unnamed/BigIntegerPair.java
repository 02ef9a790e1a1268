/*
 * Carries two BigInteger values as an AlgorithmParameterSpec so they can pass through
 * java.security APIs that take parameter specs.
 */
package unnamed;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

public class BigIntegerPair implements AlgorithmParameterSpec {
    public BigInteger first;
    public BigInteger second;

    /**
     * Stores both arguments as given, including null.
     */
    public BigIntegerPair(BigInteger first, BigInteger second) {
        this.first = first;
        this.second = second;
    }

    public BigInteger getFirst() {
        return this.first;
    }

    public BigInteger getSecond() {
        return this.second;
    }
}
