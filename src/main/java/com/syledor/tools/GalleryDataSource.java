package com.syledor.tools;

/**
 * What feeds a gallery its pages: each page of the photo viewer knows the source it came from.
 */
public interface GalleryDataSource {
}
