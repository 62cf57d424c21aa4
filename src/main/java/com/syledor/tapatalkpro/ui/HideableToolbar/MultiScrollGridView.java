/*
 * A GridView that allows several scroll listeners. Each setOnScrollListener call registers its
 * argument with one MultiScrollListener, which is created lazily and is the grid's only real
 * listener.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class MultiScrollGridView extends GridView {

	private MultiScrollListener scrollDispatcher;

	public MultiScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		if (scrollDispatcher == null) {
			scrollDispatcher = new MultiScrollListener();
			// Installed once, on the first call; later calls only register more listeners.
			super.setOnScrollListener(scrollDispatcher);
		}
		scrollDispatcher.addListener(l);
	}
}
