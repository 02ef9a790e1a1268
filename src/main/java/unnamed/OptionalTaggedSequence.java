/*
 * Builds an encodable sequence from an optional tagged version (tag 0), an optional tagged issuer
 * unique id (tag 1), a signature that is always added untagged, and optional tagged extensions
 * (tag 2), in that fixed order. The constructor sets version to the shared ZERO value, so the
 * version is left out of the output unless it is changed or versionExplicit is set.
 */
package unnamed;

public class OptionalTaggedSequence extends BaseEncodable {
    public static final IntegerValue ZERO = new IntegerValue(0L);
    public IntegerValue version;
    public RelativeName issuerUniqueId;
    public Encodable signature;
    public ExtensionSet extensions;
    public boolean versionExplicit;

    public OptionalTaggedSequence(RelativeName issuerUniqueId, Encodable signature, ExtensionSet extensions) {
        this.version = ZERO;
        this.issuerUniqueId = issuerUniqueId;
        this.signature = signature;
        this.extensions = extensions;
    }

    @Override
    public Primitive toPrimitive() {
        // Capacity 4 is the most elements the sequence can hold: version, issuer id, signature and
        // extensions.
        EncodableVector vector = new EncodableVector(4);
        // The version is written only when it is not zero or is marked explicit
        if (!this.version.isEqualTo(ZERO) || this.versionExplicit) {
            vector.add(new TaggedValue(true, 0, this.version));
        }

        if (this.issuerUniqueId != null) {
            vector.add(new TaggedValue(true, 1, this.issuerUniqueId));
        }

        vector.add(this.signature);
        if (this.extensions != null) {
            vector.add(new TaggedValue(true, 2, this.extensions));
        }

        return new SequenceValue(vector);
    }
}
