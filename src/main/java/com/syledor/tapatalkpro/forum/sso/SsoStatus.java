/*
 * Models a forum's single-sign-on state as signed integer codes, with a separate processing-state
 * enum, and recomputes the state stored on a TapatalkForum. ErrorStatus codes above zero are the
 * three successful sign-in roles, and codes of zero and below are states still to be resolved.
 * updateSsoStatus reads the forum's current status and keeps forum-side outcomes as they are. It
 * resolves the remaining states from SSO availability, the forum's AU email flag and the account's
 * email confirmation, then writes the result back to the forum.
 */
package com.syledor.tapatalkpro.forum.sso;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;

public final class SsoStatus {

	public enum ErrorStatus {
		SINGIN_REQUIRED(0),
		CONFIRM_FORUM_EMAIL(-1),
		FORUM_APPROVAL_REQUIRED(-2),
		REGISTER_FOR_TAPATALK(-3),
		CONFIRM_TAPATALK_EMAIL(-4),
		FORUM_AUTHENTICATION_REQUIRED(-5),
		FORUM_ACCOUNT_BANNED(-6),
		ISSUE_SSO(-7),
		OTHERS(-8),
		FORUM_VALIDATING_REQUIRED(-9),
		FORUM_DISABLE_SSO_REGISTER(-10),
		SSO_SUCCESS_MEMBER(1),
		SSO_SUCCESS_MOD(2),
		SSO_SUCCESS_ADMIN(3);
    	
    	/**
    	 * Holds the code each constant is built with; valueOf(int) maps codes back through its own
    	 * switch, so a new constant needs a case there too.
    	 */
    	private int value = 0;  

        private ErrorStatus(int value) {  
            this.value = value;  
        }  
        
        @SuppressWarnings("unused")
		public static ErrorStatus valueOf(int value) {    //    手写的从int到enum的转换函数  
            switch (value) {  
            case 0:  
                return SINGIN_REQUIRED;  
            case -1:  
                return CONFIRM_FORUM_EMAIL;  
            case -2:  
                return FORUM_APPROVAL_REQUIRED;  
            case -3:  
                return REGISTER_FOR_TAPATALK;  
            case -4:  
            	return CONFIRM_TAPATALK_EMAIL; 
            case -5:  
            	return FORUM_AUTHENTICATION_REQUIRED; 
            case -6:  
            	return FORUM_ACCOUNT_BANNED; 
            case -7:  
            	return ISSUE_SSO; 
            case -8:  
            	return OTHERS; 
            case -9:  
            	return FORUM_VALIDATING_REQUIRED; 
             case -10:
				return FORUM_DISABLE_SSO_REGISTER;	
            case 1:  
                return SSO_SUCCESS_MEMBER;  
            case 2:  
                return SSO_SUCCESS_MOD;
            case 3:
            	return SSO_SUCCESS_ADMIN;
            default:  
                return null;  
            }  
        } 
        
        @SuppressWarnings("SameReturnValue")
		public final int value() {  
            return this.value;  
        }  
        
        //是否在 forum 上已经注册成会员，包含mod，admin
        public final boolean isMember() {
        	// Also counts forum accounts that exist but are not active. For example,
        	// FORUM_ACCOUNT_BANNED (-6) gives isMember true but isFollow false.
        	switch (this) {  
            case FORUM_APPROVAL_REQUIRED:
            case FORUM_ACCOUNT_BANNED:
            case FORUM_VALIDATING_REQUIRED:
            case SSO_SUCCESS_MEMBER:
            case SSO_SUCCESS_MOD:
            case SSO_SUCCESS_ADMIN:
            	return true;
            default:
            	return false;
            }
        }
        
        //是否已经成功
        public final boolean isFollow() {
        	// True only for SSO_SUCCESS_MEMBER, SSO_SUCCESS_MOD and SSO_SUCCESS_ADMIN (codes
        	// 1..3).
        	return value > 0; 
        }
        
        //是否正在处理(等待中)
        public final boolean isPending() {
        	// The exact complement of isFollow, so every constant is either following or pending.
        	return value <= 0; 
        }
        
        //是否在我的关注中添加等待标记
        public final boolean shouldShowPendingInProfile() {
        	// True for six of the eleven non-positive states; forum-side states such as
        	// FORUM_APPROVAL_REQUIRED return false.
        	switch (this) {  
            case SINGIN_REQUIRED:
            case ISSUE_SSO:
            case OTHERS:
            case FORUM_DISABLE_SSO_REGISTER:
            case REGISTER_FOR_TAPATALK:
            case CONFIRM_TAPATALK_EMAIL:
            	return true;
            default:
            	return false;
            }
        }
        
    } 
	
	public enum ProcessStatus {
		NAN(0),
		PROCESSING(1),
		WAITING(2),
		DELETING(3);
		
		private int value = 0;  

        private ProcessStatus(int value) {  
            this.value = value;  
        }  
        
        @SuppressWarnings("unused")
		public static ProcessStatus valueOf(int value) {    //    手写的从int到enum的转换函数  
            // Any code outside 0..3 returns null.
            switch (value) {  
            case 0:  
                return NAN;  
            case 1:  
                return PROCESSING;  
            case 2:  
                return WAITING;  
            case 3:  
                return DELETING;
            default:  
                return null;  
            }  
        } 
        
        @SuppressWarnings("SameReturnValue")
		public final int value() {  
            return this.value;  
        }
        
	}
	
	@SuppressWarnings("unused")
	public static void updateSsoStatus(Context ctx, TapatalkForum tapatalkForum){
		ErrorStatus ssoStatus = tapatalkForum.getSsoStatus();
		// A null status is recomputed from the account alone, the same way as the default branch.
		if (ssoStatus != null) {
			// The nine states listed first keep their value: the break leaves ssoStatus unchanged,
			// and it is written back as it was.
			switch (ssoStatus) {
				case FORUM_APPROVAL_REQUIRED:
				case FORUM_ACCOUNT_BANNED:
				case FORUM_VALIDATING_REQUIRED:
				case SSO_SUCCESS_MEMBER:
				case SSO_SUCCESS_MOD:
				case SSO_SUCCESS_ADMIN:
				case FORUM_DISABLE_SSO_REGISTER:
				case FORUM_AUTHENTICATION_REQUIRED:
				case CONFIRM_FORUM_EMAIL:
				break;
				case SINGIN_REQUIRED:
				case ISSUE_SSO:
				// For SINGIN_REQUIRED or ISSUE_SSO, the result is SSO_SUCCESS_MEMBER when SSO is
				// available or the forum uses AU email. Otherwise it falls back to the
				// account-based status.
				boolean ssoAvailable = StringUtil.isSsoAvailable(ctx, tapatalkForum);
				if(!ssoAvailable){
					if(!tapatalkForum.isUseAuEmail()){
						ssoStatus = getErrorStatus(ctx);
					}else{
						ssoStatus = ErrorStatus.SSO_SUCCESS_MEMBER;
					}
				}else{
					ssoStatus = ErrorStatus.SSO_SUCCESS_MEMBER;
				}
				
				break;
				default:
					// REGISTER_FOR_TAPATALK, CONFIRM_TAPATALK_EMAIL and OTHERS reach this branch
					// and are recomputed from the account.
					ssoStatus = getErrorStatus(ctx);
			}
		} else {
			ssoStatus = getErrorStatus(ctx);
		}
		// Runs on every path, including when the status is unchanged.
		tapatalkForum.setSsoStatus(ssoStatus);
	}
	
	public static ErrorStatus getErrorStatus(Context ctx) {
		// Only the account's email confirmation decides the result. An unconfirmed email gives
		// CONFIRM_TAPATALK_EMAIL (-4), which is pending and shown as pending in the profile.
		if(!AccountManager.getInstance().isEmailConfirmed()){
			return ErrorStatus.CONFIRM_TAPATALK_EMAIL;   
		} else {
			return ErrorStatus.SINGIN_REQUIRED; 
		}
	}
}
