/*
 * Maps an int code to one of three follow modes, and decides from the mode and a premium flag
 * whether to delay or sign in automatically.
 */
package com.syledor.tapatalkpro.bean;

public enum ForumFollowStatus {
    UNDEFINED(0),
    AUTO_SSO(1),
    DELAY(2);

    private int value = 0;

    ForumFollowStatus(int value){
        this.value = value;
    }

    public final int value(){
        return value;
    }

    /**
     * Negates the flag, asks shouldDelay, and negates the result. DELAY gives false and AUTO_SSO
     * gives true; UNDEFINED returns isPremiumUser, so true for a premium user.
     */
    public final boolean shouldAutoSso(boolean isPremiumUser){
        return !shouldDelay(!isPremiumUser);
    }

    public final boolean shouldDelay(boolean isPremiumUser){
        if (this == ForumFollowStatus.DELAY) return true;
        if (this == ForumFollowStatus.AUTO_SSO) return false;
        return isPremiumUser;
    }

    /**
     * Unknown codes, such as 7, fall back to UNDEFINED instead of throwing.
     */
    public static ForumFollowStatus valueOf(int value){
        switch (value){
            case 0:
                return UNDEFINED;
            case 1:
                return AUTO_SSO;
            case 2:
                return DELAY;
            default:
                return UNDEFINED;
        }
    }
}
