package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syledor.tapatalkpro.util.ImageViewTarget;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.vbulletin.build_890.R;

/**
 * An image message from someone else: the sender's avatar, name and room role beside the picture,
 * which opens the room's photos when tapped.
 */
final class ReceivedImageMessageViewHolder extends ChatViewHolder implements View.OnClickListener {
    final ChatAdapter adapter;
    ImageView imageView;

    ReceivedImageMessageViewHolder(final ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        imageView = (ImageView) view.findViewById(R.id.image);
        offerActionsOnLongPress(adapter, imageView);
        imageView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    void bind(int position) {
        ChatItem item = adapter.getItem(position);
        bindSender(adapter, position, item);
        ImageInfo imageInfo = item.getLinkInfo();
        if (imageInfo == null) {
            imageInfo = adapter.buildImageInfo(item.getImageUrl(), item.getImageUrl());
            item.setLinkInfo(imageInfo);
        }
        imageView.setTag(imageInfo);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(imageInfo.start, imageInfo.end));
        ImageDownloadManager.getInstance().displayImage(item.getImageUrl(),
                new ImageViewTarget(imageView, imageInfo.start, imageInfo.end), adapter.imageOptions, null);
    }

    @Override
    public void onClick(View v) {
        passClick(adapter, v);
    }
}
