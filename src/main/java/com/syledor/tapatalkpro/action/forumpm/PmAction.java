/*
 * Handles forum private-message engine responses according to functionName, which must be set
 * before a response arrives, since a switch on a null enum throws. For box info it scans the
 * returned boxes to find the inbox and sent box ids. For a message it builds a PrivateMessage
 * bean. For a quoted message it only reads the response. The loading state is a flag written by
 * setLoading and read by isLoading.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;

import java.util.HashMap;

public final class PmAction implements ResendableEngineCallback {

    private Activity activity;

    public enum FunctionName {
        GetBoxInfo, GetMessage, GetQuotePm
    }

    public FunctionName functionName;
    private boolean enabled;
    private String forumId;

    @SuppressWarnings("unchecked")
    @Override
    public final void onResponse(EngineResponse engineResponse) {
        switch (this.functionName) {
            case GetBoxInfo:
                HashMap<String, Object> result = (HashMap<String, Object>) engineResponse
                        .getResponse();
                HashMap<String, String> resultMap = new HashMap<String, String>();
                Object[] data = null;
                // Box lists arrive under "posts" or, when that key is absent, under "list"; if
                // neither is present, data stays null and the loop is skipped.
                if(result.containsKey("posts")){
                    data = (Object[]) result.get("posts");
                }else{
                    data = (Object[]) result.get("list");
                }
                
                if (data != null) {
                    for (int i = 0; i < data.length; i++) {
                        HashMap<?, ?> box = (HashMap<?, ?>) data[i];
                        // Entries without box_type are ignored; if several boxes share a type, the
                        // last one's box_id wins because put overwrites.
                        if(box.containsKey("box_type")){
                            if (box.get("box_type").equals("INBOX")) {
                                resultMap.put("inboxId",
                                        (String) box.get("box_id"));
                            } else if (box.get("box_type").equals("SENT")) {
                                resultMap.put("outboxId",
                                        (String) box.get("box_id"));
                            }
                        }
                        
                    }
                }
                if (resultMap.containsKey("inboxId")) {
                    resultMap.get("inboxId");
                }
                if (resultMap.containsKey("outboxId")) {
                    resultMap.get("outboxId");
                }
                break;
            case GetMessage:
                HashMap<String, Object> message = (HashMap<String, Object>) engineResponse
                        .getResponse();
                // Builds the message bean from the raw response map, using this action's activity
                // and forumId.
                PrivateMessage
                        .createPMBean(message, activity, forumId, true);
                break;
            case GetQuotePm:
                engineResponse.getResponse();
                break;
            default:
                break;
        };
    }


    @Override
    public final void setLoading(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return enabled;
    }
}
