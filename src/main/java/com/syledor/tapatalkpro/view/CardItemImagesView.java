/*
 * Lays out a row of equal square ImageViews sized from the measured width and loads one URL into
 * each through the app-wide ImageLoader. setImages stores the URLs, clears laidOut and requests
 * layout. The next onMeasure rebuilds the row through getSingeImagesWidth, pairs URLs with views
 * in order and starts a load for each view that got one. Each load's listener puts in the decoded
 * bitmap or the themed default image, and a cancelled load falls back to the disk cache.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.bean.ImageItem;
import com.syledor.tapatalkpro.util.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of imageCount square images, built on the first measure and again after each
 * setImages. Each image loads one URL from the list given to setImages.
 */
public class CardItemImagesView extends LinearLayout {
    private int imageCount;//图片数量
    private int imageSpacing;//图片间距
    /**
     * Width from the measure pass that built the row; with padding, count and spacing it is the
     * only input to the image size.
     */
    private int measuredWidth;
    /**
     * Side of each square image in pixels, also passed as the requested decode size for every
     * load.
     */
    private int singleImageWidth;
    /**
     * Last list given to setImages; while it is null, onMeasure builds empty views and starts no
     * loads.
     */
    private List<String> imageUrls;
    /**
     * Guards onMeasure so the row is built and loads are started once per set of URLs; setImages
     * clears it, so new URLs build the row again on the next measure.
     */
    private boolean laidOut = false;
    /**
     * One ImageItem per ImageView in child order; it is cleared and refilled together with the
     * child views so the indexes match.
     */
    private List<ImageItem> imageItems = new ArrayList<ImageItem>();
     /**
      * Passed with failColor to ThemeUtil.getDefaultImageResId to pick the image shown while
      * loading and after a failure.
      */
     int placeholderColor;
     int failColor;

	ImageLoader imageLoader;
    Context context;
    public CardItemImagesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        imageLoader = TapatalkApp.getInstance().imageLoader;
        TypedArray localTypedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.CardItemImagesView);
        // Attribute index 0 is the image count, with 3 as the default.
        imageCount = localTypedArray.getInt(0, 3);
        int i = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.getResources()
                .getDisplayMetrics());
        // Attribute index 1 is the spacing; the fallback i is 3dp converted to pixels for this
        // display.
        imageSpacing = (int)localTypedArray.getDimension(1, i);
        // Indexes 2 and 3 give the two colors, each with a fixed ARGB fallback.
        placeholderColor = localTypedArray.getColor(2, -12105397);
        failColor = localTypedArray.getColor(3, -1052689);
        localTypedArray.recycle();
    }

    //得到图片宽度
    private void getSingeImagesWidth() {
        // Takes padding and the gaps between images away, then splits the rest evenly; e.g. width
        // 330, no padding, 3 images and spacing 9 give (330 - 18) / 3 = 104, and integer division
        // drops any remainder.
        singleImageWidth = (measuredWidth - getPaddingRight() - getPaddingLeft() - ((imageCount - 1) * imageSpacing)) / imageCount;
        // Rebuilding from scratch drops views made for an earlier URL list, so the count and sizes
        // match the current width.
        this.removeAllViews();
        imageItems.clear();
        for (int i = 0; i < imageCount; i++) {
            ImageItem imageItem = new ImageItem();
            //初始化ImageView
            ImageView imageView = new ImageView(this.context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams layoutParams = new LayoutParams(singleImageWidth, singleImageWidth);
            // Only the last image has no right margin, so there are imageCount - 1 gaps, matching
            // the subtraction above.
            if (i >= imageCount - 1) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = imageSpacing;
            }
            imageItem.setImageView(imageView);
            addView(imageView, layoutParams);
            imageItems.add(imageItem);
        }
    }

    //测量图片回调
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Later measures skip all of this, so a layout pass neither recreates the views nor
        // restarts loads.
        if (!laidOut) {
            // Read after super.onMeasure so the width from this pass is available.
            measuredWidth = getMeasuredWidth();
            getSingeImagesWidth();
            if (imageUrls != null) {
                this.setImageUrls(imageUrls);
                // URLs and views are paired by index up to the shorter list: with 3 views and 5
                // URLs only the first 3 URLs load, and with 2 URLs the third view gets no URL and
                // stays empty.
                if (imageItems.size() <= imageUrls.size()) {
                    for (int j = 0; j < imageItems.size(); j++) {
                        final ImageItem imageItem = imageItems.get(j);
                        imageItem.setUrl(imageUrls.get(j));
                    }
                } else {
                    for (int j = 0; j < imageUrls.size(); j++) {
                        final ImageItem imageItem = imageItems.get(j);
                        imageItem.setUrl(imageUrls.get(j));
                    }
                }

                for (int i = 0; i < imageItems.size(); i++) {
                    final ImageItem imageItem = imageItems.get(i);
                    if (imageItem != null && imageItem.getUrl() != null) {
                        // The views were just created and have no drawable, so on this path every
                        // item holding a URL starts a load.
                        if ((imageItem.getImageView().getDrawable() == null) || !(imageItem.getImageView().getDrawable() instanceof BitmapDrawable)) {
                        	 imageLoader.loadImage(imageItem.getUrl(), new ImageSize(singleImageWidth, singleImageWidth), TapatalkApp.getInstance().imageOptions, new ImageLoadingListener(){

								@Override
								public void onLoadingStarted(String arg0, View arg1) {
									// Shows the themed default image until the bitmap arrives.
									imageItem.getImageView().setImageResource(ThemeUtil.getDefaultImageResId(CardItemImagesView.this.context, placeholderColor, failColor));
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                   imageItem.getImageView().setImageBitmap(loadedImage);
								}

								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                    imageItem.getImageView().setImageResource(ThemeUtil.getDefaultImageResId(CardItemImagesView.this.context, placeholderColor, failColor));
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									// Fall back to the cached file if there is one
									File file = imageLoader.getDiskCache().get(imageUri);
									// A cache miss shows the default image; a hit is decoded from
									// the cached file with default options.
									if(file == null)
										imageItem.getImageView().setImageResource(ThemeUtil.getDefaultImageResId(CardItemImagesView.this.context, placeholderColor, failColor));
								    else{
								    	 Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
								    	 imageItem.getImageView().setImageBitmap(myBitmap);
								    }
								}
                        	 
                         });
                           
                        
                        }
                    }
                }
            }
            // Set even when imageUrls is null, so the row is not rebuilt until setImages clears
            // the flag.
            laidOut = true;
        }
    };

    //初始化网络图片
    public void setImages(List<String> imageUrlsP) {
        // A null list is ignored, so the current URLs and images stay as they are.
        if (imageUrlsP != null) {
            this.setImageUrls(imageUrlsP);
            laidOut = false;
            // Triggers the measure pass in which the row is rebuilt and the loads start.
            requestLayout();
        }
    }

    private void setImageUrls(List<String> imageUrlss) {
        this.imageUrls = imageUrlss;
    }
}
