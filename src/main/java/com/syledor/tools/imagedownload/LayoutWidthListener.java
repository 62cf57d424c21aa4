/*
 * A single-method interface, so it can be implemented inline.
 */
package com.syledor.tools.imagedownload;

/**
 * Told a TapatalkImageView's width after each of its layout passes.
 */
public interface LayoutWidthListener {
	public void onLayoutWidth(int width);
}
