/*
 * Serializable payment settings: a gateway, a zone id and an optional set of Stripe public keys.
 * getKey returns null when no key set exists, otherwise picks publicKeyQUp when test is true and
 * publicKey when it is false.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class PaymentConfig extends SignatureResponse implements Serializable {
  public PaymentMethod gateway;

  public ApiKeys stripe;

  public String zoneId;
  
  public final class ApiKeys implements Serializable {
    public String publicKey;

    public String publicKeyQUp;
    
    public final String getKey(boolean test) {
      // Throws NullPointerException when the chosen key is null, even though the outer getKey
      // returns null when the whole key set is missing.
      return Objects.requireNonNull(test ? publicKeyQUp : (publicKey));
    }
  }
  
  public final PaymentMethod getGateway() {
    return gateway;
  }
  
  public final String getKey(boolean test) {
    ApiKeys stripe = this.stripe;
    return stripe == null ? null : stripe.getKey(test);
  }

  public final ApiKeys getStripe() {
    return stripe;
  }

  public final void setGateway(PaymentMethod gateway) {
    this.gateway = gateway;
  }

  public final void setStripe(ApiKeys stripe) {
    this.stripe = stripe;
  }

  public final String getZoneId() {
    return zoneId;
  }

  public final void setZoneId(String zoneId) {
    this.zoneId = zoneId;
  }
}
