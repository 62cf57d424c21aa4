/*
 * Receives one page of MyPhotoBean items, or an error message that may be empty.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.MyPhotoBean;

import java.util.List;

public interface PhotoListCallback {
	public  void onLoaded(List<MyPhotoBean> photosList);

	public void onError(String error_message);
}
