// Stand-in for the Google Play Billing client (QueryPurchasesParams).
package billingapi;

public final class PurchaseQuery {
    public final String productType;

    PurchaseQuery(String productType) {
        this.productType = productType;
    }

    public static final class Builder {
        public String productType;

        /**
         * Builds even with productType null, while the billing library's build throws in that
         * case.
         */
        public PurchaseQuery build() {
            return new PurchaseQuery(productType);
        }
    }
}
