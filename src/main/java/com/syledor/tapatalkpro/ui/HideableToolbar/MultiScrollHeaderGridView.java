/*
 * A HeaderGridView that allows several scroll listeners. Each setOnScrollListener argument goes to
 * one lazily created MultiScrollListener, which is the only listener the parent class ever sees.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.syledor.tapatalkpro.view.HeaderGridView;

public class MultiScrollHeaderGridView extends HeaderGridView {

	private MultiScrollListener scrollDispatcher;

	public MultiScrollHeaderGridView(Context context, AttributeSet attrs,
										   int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		if (scrollDispatcher == null) {
			scrollDispatcher = new MultiScrollListener();
			// Happens only on the first call, so listeners registered earlier are never dropped by
			// a replacement.
			super.setOnScrollListener(scrollDispatcher);
		}
		scrollDispatcher.addListener(l);
	}
}
