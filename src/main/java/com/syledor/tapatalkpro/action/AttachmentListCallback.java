/*
 * Callback pair through which a loader reports a page of attachments or a failed request.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;

import java.util.List;

public interface AttachmentListCallback {

	public void onLoaded(List<MyAttachmentBean> attachmentBeans);

	public void onFailure();

}
