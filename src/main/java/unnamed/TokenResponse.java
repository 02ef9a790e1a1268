/*
 * Extends SignatureResponse with access, refresh and token-type strings and an expires_in count,
 * each with a plain getter and setter named after the underscored field.
 */
package unnamed;

public final class TokenResponse extends SignatureResponse {
    public String access_token;
    /**
     * Primitive long, so an unset value reads 0 and can't be null; the unit isn't fixed by this
     * class.
     */
    public long expires_in;
    public String refresh_token;
    public String token_type;

    public final String getAccess_token() {
        return this.access_token;
    }

    public final long getExpires_in() {
        return this.expires_in;
    }

    public final String getRefresh_token() {
        return this.refresh_token;
    }

    public final String getToken_type() {
        return this.token_type;
    }

    public final void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public final void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public final void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public final void setToken_type(String token_type) {
        this.token_type = token_type;
    }
}
