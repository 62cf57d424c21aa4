/*
 * Builds its only view in code, an ImageView scaled to fit inside the screen, and finishes the
 * activity when it is tapped.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tools.ImageLoader;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * A member's picture over the whole screen (the "tag_string_avatar" extra); a tap closes it.
 */
public class ImageViewFullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(getResources().getColor(R.color.text_black));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        // The image is loaded after setContentView, with default_avatar passed as the fallback
        // drawable.
        ImageLoader.loadImage(this, getIntent().getStringExtra("tag_string_avatar"), image, R.drawable.default_avatar);
    }
}
