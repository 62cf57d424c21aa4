/*
 * Subclasses the image loader and keeps the integer display type given to its constructor.
 */
package com.syledor.tools.imagedownload;

public final class ImageDisplayOptions extends com.nostra13.universalimageloader.core.ImageLoader {
	private int displayValue;

	public ImageDisplayOptions(int displayType) {
		this.displayValue = displayType;
	}

}
