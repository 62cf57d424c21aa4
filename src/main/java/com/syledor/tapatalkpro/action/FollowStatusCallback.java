/*
 * Callback that receives the status flag and description text of a follow request's JSON reply.
 */
package com.syledor.tapatalkpro.action;

public interface FollowStatusCallback extends ProfileCallback {
    void onFollowStatus(boolean result, String text);
}
