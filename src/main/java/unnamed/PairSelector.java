/*
 * Matches only CertFilter candidates. Each non-null matcher checks its part of the candidate:
 * first checks getFirst and second checks getSecond. A non-null filter also requires the candidate
 * to equal it, and a null matcher or filter accepts anything.
 */
package unnamed;

public class PairSelector implements ObjectCertMatcher {
    public CertFilter filter;
    public ObjectMatcher first;
    public ObjectMatcher second;

    public CertFilter getFilter() {
        return this.filter;
    }

    public ObjectMatcher getFirst() {
        return this.first;
    }

    @Override
    public Object clone() {
        // The copy shares the filter reference but gets clones of both matchers, so changing a
        // matcher on one object leaves the other unchanged.
        PairSelector copy = new PairSelector();
        copy.filter = this.filter;
        if (this.first != null) {
            copy.setFirst((ObjectMatcher)this.first.clone());
        }

        if (this.second != null) {
            copy.setSecond((ObjectMatcher)this.second.clone());
        }

        return copy;
    }

    public void setFirst(ObjectMatcher first) {
        this.first = first;
    }

    public void setSecond(ObjectMatcher second) {
        this.second = second;
    }

    @Override
    public boolean matches(Object candidate) {
        try {
            if (!(candidate instanceof CertFilter)) {
                return false;
            } else {
                CertFilter pair = (CertFilter)candidate;
                if (this.first != null && !this.first.matches(pair.getFirst())) {
                    return false;
                } else if (this.second != null && !this.second.matches(pair.getSecond())) {
                    return false;
                } else if (this.filter != null) {
                    return this.filter.equals(candidate);
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            // An exception thrown by a sub-matcher, an accessor or equals counts as a non-match
            // instead of reaching the caller.
            return false;
        }
    }
}
