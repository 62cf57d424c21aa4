/*
 * GIF-capable image view that can free its bitmap or GIF drawable on request and reports layout
 * events to two optional callbacks. While attached to a window it listens for global layouts. Each
 * layout passes the current width to the LayoutWidthListener, and until a drawable with an
 * intrinsic size is seen, it asks the Refreshable to refresh.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class TapatalkImageView extends pl.droidsonroids.gif.GifImageView implements
		ViewTreeObserver.OnGlobalLayoutListener {
	private Refreshable recycleListener;
	public boolean sizeKnown;
	private LayoutWidthListener layoutListener;
	public boolean recycled = false;

	public TapatalkImageView(Context context) {
		this(context, null);
	}

	public TapatalkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TapatalkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A bitmap drawable has its bitmap recycled and cleared, the Refreshable is told, and recycled
	 * is set. A GifDrawable is recycled and cleared without setting recycled or calling the
	 * listener.
	 */
	public final void recycleBitmap() {
		if (getDrawable() != null) {
			if (getDrawable() instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
				if (bitmapDrawable != null) {
					if (bitmapDrawable.getBitmap() != null) {
						bitmapDrawable.getBitmap().recycle();
					}
					// Detaching the callback stops the recycled drawable from invalidating this
					// view.
					bitmapDrawable.setCallback(null);
				}
				setImageBitmap(null);
				if (recycleListener != null)
					recycleListener.refresh();
				this.recycled = true;
			} else if (getDrawable() instanceof pl.droidsonroids.gif.GifDrawable) {
				pl.droidsonroids.gif.GifDrawable gifDraw = ((pl.droidsonroids.gif.GifDrawable) getDrawable());
				gifDraw.recycle();
				setImageDrawable(null);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed on detach, so the observer stops calling this view once
		// it leaves the window.
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// API levels below 16 only have the older, differently named removal method.
		if (android.os.Build.VERSION.SDK_INT < 16)
			this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		else
			this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Exceptions from drawing are printed and the frame is skipped instead of crashing the
		// app.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGlobalLayout() {
		if (this.layoutListener != null) {
			this.layoutListener.onLayoutWidth(getWidth());
		}
		if (!sizeKnown) {
			Drawable d = this.getDrawable();
			// An intrinsic size of -1 means the drawable reports no size, so refresh is requested
			// on every layout. Once a sized drawable is seen, sizeKnown stays true and refreshing
			// stops.
			if (d == null || d.getIntrinsicHeight() == -1
					|| d.getIntrinsicWidth() == -1) {
				recycleListener.refresh();
			} else {
				sizeKnown = true;
			}
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	public void setOnLayoutChangeListener(LayoutWidthListener p) {
		layoutListener = p;
	}

	public void setOnRecyleListener(Refreshable listener) {
		this.recycleListener = listener;
	}
}
