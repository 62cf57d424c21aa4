/*
 * Holds the shared TapatalkForumManager that getInstance returns.
 */
package com.syledor.tapatalkpro.onboarding;

final class ManagerHolder {
    static TapatalkForumManager instance = new TapatalkForumManager((byte) 0);
}
