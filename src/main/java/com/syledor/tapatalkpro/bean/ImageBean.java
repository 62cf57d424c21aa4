package com.syledor.tapatalkpro.bean;

import com.syledor.tools.imagedownload.ImageItemView;

/**
 * One picture of a piece of forum content, with the view that shows it once one is built.
 */
public class ImageBean {

    public ImageItemView imageItem;
}
