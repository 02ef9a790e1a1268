/*
 * Represents an ASN.1 RDNSequence as an array of relative distinguished names together with its
 * encoded sequence form. Instances are built from encoded sequences, from strings parsed by a
 * NameStyle, from RDN arrays, or by re-styling another instance, and each constructor fills rdns
 * and sequence. The NameStyle held by an instance drives toString, the fallback comparison in
 * equals, and hashCode, whose result is computed once and cached. Constructors that take no style
 * use the static defaultStyle.
 */
package unnamed;

import java.util.Enumeration;

/**
 * <pre>
 * RDNSequence ::= SEQUENCE OF RelativeDistinguishedName
 * </pre>
 */
public class RdnSequence
    extends EncodableObject
    implements ChoiceEncodable
{
    /**
     * Encoded form returned by toAsn1Primitive and compared first in equals.
     */
    public DerEncodedSequence       sequence;
    public RelativeDistinguishedName[] rdns;
    /**
     * Filled lazily by hashCode, so the style's hash runs once per instance.
     */
    public boolean             hashComputed;
    public int                 cachedHash;

    /**
     * Read at construction time by every constructor without a style, including parsing in
     * getInstance(Object); changing it affects only instances created afterwards.
     */
    public static NameStyle     defaultStyle = DefaultNameStyle.INSTANCE;

    public NameStyle       style;

    public static RdnSequence getInstance(TaggedObject obj, boolean explicit)
    {
        // Reads the tagged object's content as a sequence and converts it through
        // getInstance(Object).
        return getInstance(EncodedSequence.getInstance(obj, true));
    }

    public static RdnSequence getInstance(
        NameStyle converter,
        Object                 obj)
    {
        // Always returns a new instance carrying converter; an existing RdnSequence shares its RDN
        // array and encoding with the copy, and null input yields null.
        if (obj instanceof RdnSequence)
        {
            return new RdnSequence(converter, (RdnSequence)obj);
        }
        else if (obj != null)
        {
            return new RdnSequence(converter, EncodedSequence.getInstance(obj));
        }

        return null;
    }

    public static RdnSequence getInstance(Object obj)
    {
        // An existing instance is returned unchanged, keeping its own style; other non-null input
        // is parsed with defaultStyle.
        if (obj instanceof RdnSequence)
        {
            return (RdnSequence)obj;
        }
        else if (obj != null)
        {
            return new RdnSequence(EncodedSequence.getInstance(obj));
        }

        return null;
    }

    public RdnSequence(
        EncodedSequence seq)
    {
        this(defaultStyle, seq);
    }

    public RdnSequence(
        String      dirName)
    {
        this(defaultStyle, dirName);
    }

    public RdnSequence(
        NameStyle   style,
        EncodedSequence seq)
    {
        this.style = style;
        this.rdns = new RelativeDistinguishedName[seq.size()];

        boolean isCanonical = true;

        int index = 0;

        for (Enumeration e = seq.getObjects(); e.hasMoreElements();)
        {
            Object next = e.nextElement();

            RelativeDistinguishedName rdn = RelativeDistinguishedName.getInstance(next);

            // The flag stays true only if every element was already an RDN object, and then the
            // input sequence is reused via fromSequence; otherwise a fresh DER sequence is built
            // from the converted RDNs. An empty sequence yields no RDNs and counts as canonical.
            isCanonical &= (next == rdn);
            this.rdns[index++] = rdn;
        }

        this.sequence = (isCanonical) ? DerEncodedSequence.fromSequence(seq) : new DerEncodedSequence(rdns);
    }

    public RdnSequence(
        NameStyle   style,
        String      dirName)
    {
        // The delegated constructor applies defaultStyle, so the requested style is set again
        // after style.fromString has parsed the name.
        this(style.fromString(dirName));
        this.style = style;
    }

    public RdnSequence(
        NameStyle   style,
        RdnSequence seq)
    {
        this.style = style;
        // The array and the encoding are shared with seq, not copied; only the style differs.
        this.rdns = seq.rdns;
        this.sequence = seq.sequence;
    }

    public RdnSequence(RelativeDistinguishedName[] rdns)
    {
        this(defaultStyle, rdns);
    }

    public RdnSequence(NameStyle style, RelativeDistinguishedName[] rps)
    {
        this.style = style;
        this.rdns = (RelativeDistinguishedName[])rps.clone();  // defensive copy
        this.sequence = new DerEncodedSequence(this.rdns);
    }

    public RelativeDistinguishedName[] getRdns()
    {
        // Returns a copy so callers cannot change this instance's RDNs.
        return (RelativeDistinguishedName[])rdns.clone();
    }

    /**
     * Keeps, in order, the RDNs for which hasType(base) is true. Example: three RDNs with two
     * matches fill a length-3 array up to index 2, which is then copied into a length-2 array; if
     * all match, the full array is returned as is, and no match gives an empty array.
     */
    public RelativeDistinguishedName[] filterRdns(ObjectIdentifier base)
    {
        int count = rdns.length;

        RelativeDistinguishedName[] result = new RelativeDistinguishedName[count];

        int filteredCount = 0;

        for (int i = 0; i != rdns.length; ++i)
        {
            RelativeDistinguishedName rdn = rdns[i];

            if (rdn.hasType(base))
            {
                result[filteredCount++] = rdn;
            }
        }

        if (filteredCount < count)
        {
            RelativeDistinguishedName[] tmp = new RelativeDistinguishedName[filteredCount];

            System.arraycopy(result, 0, tmp, 0, tmp.length);

            result = tmp;
        }

        return result;
    }

    @Override
    public PrimitiveObject toAsn1Primitive()
    {
        return sequence;
    }

    @Override
    public String toString()
    {
        return style.toString(this);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        // Only RdnSequence and EncodedSequence objects can be equal. A matching encoding is
        // enough; otherwise obj is re-parsed with defaultStyle and compared by this instance's
        // style, and any exception during parsing or comparison means not equal.
        if (!(obj instanceof RdnSequence || obj instanceof EncodedSequence))
        {
            return false;
        }

        PrimitiveObject derO = ((Encodable)obj).toAsn1Primitive();

        if (this.toAsn1Primitive().equalsPrimitive(derO))
        {
            return true;
        }

        try
        {
            return style.areEqual(this, new RdnSequence(EncodedSequence.getInstance(((Encodable)obj).toAsn1Primitive())));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        if (hashComputed)
        {
            return cachedHash;
        }

        hashComputed = true;

        cachedHash = style.calculateHashCode(this);

        return cachedHash;
    }
}
