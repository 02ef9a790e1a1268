/*
 * Encodes a context-tagged ASN.1 value in BER indefinite-length form. It either wraps the inner
 * object's full encoding (explicit) or streams the inner elements directly under this tag
 * (implicit), and it reports the encoded length and the constructed flag.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

public class DerTaggedObject extends Taggedable {
    public DerTaggedObject(boolean z, int i, Taggable taggable) {
        super(z, i, taggable);
    }

    @Override
    public void encode(DerOutputStream out, boolean tagged) throws IOException {
        Enumeration<?> elements;
        // 160 is the ASN.1 context-specific, constructed identifier class. The 128 written next is
        // the indefinite-length octet that the two trailing zero bytes close.
        out.writeTag(tagged, 160, tagNo);
        out.writeByte(128);
        if (!explicit) {
            Object obj = this.obj;
            // Implicit tagging drops the inner tag, so only containers whose elements can be
            // enumerated are supported; any other type throws.
            if (obj instanceof ArrayContainer) {
                if (obj instanceof ArrayIterable) {
                    elements = ((ArrayIterable) obj).elements();
                } else {
                    elements = new ArrayIterable(((ArrayContainer) obj).array()).elements();
                }
            } else if (obj instanceof CollectionHolder) {
                elements = ((CollectionHolder) obj).elements();
            } else if (obj instanceof IterableHolder) {
                elements = ((IterableHolder) obj).elements();
            } else {
                throw new EncodingException("not implemented: " + this.obj.getClass().getName());
            }
            out.writeElements(elements);
        } else {
            out.writeObject(this.obj.toPrimitive(), true);
        }
        // end-of-contents octets for the indefinite length
        out.writeByte(0);
        out.writeByte(0);
    }

    @Override
    public int encodedLength() throws IOException {
        int encodedLength = this.obj.toPrimitive().encodedLength();
        int tagSize;
        if (explicit) {
            tagSize = Lengths.tagSize(tagNo) + Lengths.lengthSize(encodedLength);
        } else {
            // Implicit form: one byte comes off the inner length before this tag's size is added,
            // so an inner length of 10 with tag size 1 gives 10.
            encodedLength--;
            tagSize = Lengths.tagSize(tagNo);
        }
        return tagSize + encodedLength;
    }

    @Override
    public boolean isConstructed() {
        return explicit || this.obj.toPrimitive().isConstructed();
    }
}
