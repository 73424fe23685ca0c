// Stand-in for the Google Play Billing client (ConsumeParams).
package billingapi;

public final class ConsumeRequest {
    public String purchaseToken;
}
