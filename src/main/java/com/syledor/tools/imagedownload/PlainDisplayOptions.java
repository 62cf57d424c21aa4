/*
 * An image loader subclass that adds nothing to the base loader.
 */
package com.syledor.tools.imagedownload;

public final class PlainDisplayOptions extends com.nostra13.universalimageloader.core.ImageLoader {

}
