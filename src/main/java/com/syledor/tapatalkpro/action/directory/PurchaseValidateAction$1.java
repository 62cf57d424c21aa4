/*
 * Handles the purchase-validation response by reading validate_success and vip_status from the
 * data. It stores vip_status in the account session when both show success, then reports the
 * boolean outcome to the owning action's listener.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONObject;

final class PurchaseValidateAction$1 extends ResponseCallback {
    final PurchaseValidateAction validateAction;

    PurchaseValidateAction$1(PurchaseValidateAction action) {
        super();
        validateAction = action;
    }

    @Override
    public final void onSuccess(Object object) {
        if (object != null) {
            JSONObject json = ApiResponse.parse(object).getData();
            JsonConfig config = new JsonConfig(json);
            boolean validateSuccess = config.getBoolean("validate_success");
            int vip_status = config.getInteger("vip_status");
            // Example: vip_status 2 with validate_success true is stored; vip_status 0 is not, yet
            // the listener still gets true.
            if (vip_status > 0 && validateSuccess)
                AccountManager.getInstance().putInt("vip_status", vip_status);
            validateAction.listener.onResult(validateSuccess);
        } else {
            validateAction.listener.onResult(false);
        }
    }
}
