// Stand-in for the Google Play Billing client (AcknowledgePurchaseParams).
package billingapi;

public final class AcknowledgeRequest {
    public String purchaseToken;
}
