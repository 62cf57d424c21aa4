/*
 * Maps each VIP product period to the string sent as the products parameter; setType changes that
 * string on the shared constant.
 */
package com.syledor.tapatalkpro.action.directory;

public enum PurchaseValidateAction$VipProductType {
    Monthly("monthly"),
    Yearly("yearly"),
    LifeTime("lifetime");

    private String value;

    PurchaseValidateAction$VipProductType(String value) {
        this.value = value;
    }

    public final void setType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
