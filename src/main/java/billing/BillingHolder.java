/*
 * Static holder, replaced on each createInstance call, whose billingManager field starts as null.
 */
package billing;

public final class BillingHolder {
    public static BillingHolder instance;
    public BillingManager billingManager = null;

    public static void createInstance() {
        instance = new BillingHolder();
    }
}
