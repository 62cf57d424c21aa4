/*
 * Sends a purchase token and product type to the VIP validation endpoint and hands the outcome to
 * a BooleanListener through PurchaseValidateAction$1, which reads the listener field.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

public final class PurchaseValidateAction {
    private Context context;
    BooleanListener listener;

    public PurchaseValidateAction(Context context, BooleanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void validatePurchase(String purchaseToken, PurchaseValidateAction$VipProductType productType) {
        // The products value comes from getValue, so a setType call on the constant changes what
        // is sent.
        String url = new StringBuilder(
                CommonUrlParams.buildUrl(context, "https://sso.forumapp.example/api/vip/purchase/validate/google"))
                .append("&purchase_token=").append(purchaseToken).append("&products=")
                .append(productType.getValue()).toString();
        new HttpRequester(context).get(url, new PurchaseValidateAction$1(this));
    }
}
