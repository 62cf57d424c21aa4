/*
 * Callback that receives a single string result through onResult.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

public interface StringCallback {

    public void onResult(String content);
}
