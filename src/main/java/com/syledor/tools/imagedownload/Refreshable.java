package com.syledor.tools.imagedownload;

/**
 * Implemented by anything that can redraw or reload itself on request.
 */
public interface Refreshable {
	public void refresh();
}
