/*
 * Base for RSA signature support that registers six algorithm identifiers with AlgorithmSupport.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class RsaSignatureAlgorithms extends AlgorithmSupport {
    public static final Set<SignatureAlgorithm> SUPPORTED_ALGORITHMS;

    static {
        // The LinkedHashSet keeps the PKCS#1 v1.5 RS variants ahead of the PSS PS variants when
        // iterated; the published set cannot be modified.
        Set<SignatureAlgorithm> algorithms = new LinkedHashSet<>();
        algorithms.add(SignatureAlgorithm.RS256);
        algorithms.add(SignatureAlgorithm.RS384);
        algorithms.add(SignatureAlgorithm.RS512);
        algorithms.add(SignatureAlgorithm.PS256);
        algorithms.add(SignatureAlgorithm.PS384);
        algorithms.add(SignatureAlgorithm.PS512);
        SUPPORTED_ALGORITHMS = Collections.unmodifiableSet(algorithms);
    }

    public RsaSignatureAlgorithms() {
        super(SUPPORTED_ALGORITHMS);
    }
}
