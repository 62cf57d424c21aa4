/*
 * Binds an image chat message: it sizes the image and its background from an ImageInfo, shows the
 * delivery state, and loads the picture through ImageDownloadManager with a local or a remote
 * listener chosen by the URL scheme. The ImageInfo is built once per item and cached on it, and
 * the view's tag holds the last one applied, so a recycled view resets its layout only when the
 * label changes. Clicks on the image, avatar and failure icon go to the adapter with the position
 * current at click time.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ImageViewTarget;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.PercentProgressBar;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.vbulletin.build_890.R;

final class ImageMessageViewHolder extends BaseMessageViewHolder
        implements View.OnClickListener {
    final ChatAdapter adapter;
    ImageView imageView;
    ImageView imageBgView;
    TextView progressText;
    PercentProgressBar percentProgressBar;

    ImageMessageViewHolder(final ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        imageView = (ImageView) view.findViewById(R.id.image);
        imageBgView = (ImageView) view.findViewById(R.id.image_bg);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        percentProgressBar = (PercentProgressBar) view.findViewById(R.id.progress);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                final int p = getAdapterPosition();
                // NO_POSITION means the row is being removed or not laid out yet, so the long
                // press is ignored.
                if (p != RecyclerView.NO_POSITION) {
                    adapter.showMessageActions(v, p);
                }
                // Returning true consumes the long press, so the tap's gallery does not open too.
                return true;
            }
        });
        imageView.setOnClickListener(this);
        sendFailedView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawTypes"})
    final void bind(final int position) {
        final ChatItem item = adapter.getItem(position);
        adapter.setTimeView(timeView, position, item);
        adapter.setAvatar(avatarView, item);

        // Reset first because views are recycled; the delivery state below turns the spinner back
        // on when needed.
        progressBar.setVisibility(View.GONE);

        com.syledor.tapatalkpro.chat.ImageInfo imageInfo;
        String imageUrl = item.getImageUrl();
        // A non-empty thumbnail path is preferred over the full image URL, and this is the address
        // that gets loaded.
        String originUrl = StringUtil.isEmpty(item.getThumbnailPath()) ? imageUrl : item.getThumbnailPath();
        imageInfo = item.getLinkInfo();
        // Built from both URLs on first bind and cached on the item, so rebinding reuses the
        // computed size.
        if (imageInfo == null) {
            imageInfo = adapter.buildImageInfo(originUrl, imageUrl);
            item.setLinkInfo(imageInfo);
        }
        // Check whether tag changed.
        if (!(imageView.getTag() instanceof com.syledor.tapatalkpro.chat.ImageInfo)
                || imageInfo.label == null
                || !imageInfo.label.equals(
                        ((com.syledor.tapatalkpro.chat.ImageInfo) imageView.getTag()).label)) {
            // A null label always counts as changed, so the layout is reapplied every bind in that
            // case.
            imageView.setTag(imageInfo);
            // start and end serve as width and height, both for these layout params and for the
            // loader target below.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageInfo.start, imageInfo.end);
            // Add image size attributes.
            imageView.setLayoutParams(layoutParams);
            imageBgView.setLayoutParams(layoutParams);
        }

        // State 1 shows the spinner, 0 shows neither view, 2 shows the failure icon; any other
        // value keeps the spinner hidden and leaves the icon as it was.
        if (item.getDeliveryState() == 1) {
            progressBar.setVisibility(View.VISIBLE);
            sendFailedView.setVisibility(View.GONE);
        } else if (item.getDeliveryState() == 0) {
            progressBar.setVisibility(View.GONE);
            sendFailedView.setVisibility(View.GONE);
        } else if (item.getDeliveryState() == 2) {
            progressBar.setVisibility(View.GONE);
            sendFailedView.setVisibility(View.VISIBLE);
            // In the failed state a tap on the icon opens the resend dialog for this item,
            // replacing the listener set in the constructor.
            sendFailedView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            adapter.showResendDialog(item);
                        }
                    });
        }

        // Addresses starting with "file" are on the device and get the local listener, which also
        // receives the item; all others load with listeners bound to this holder, including
        // progress.
        if (originUrl != null && originUrl.startsWith("file")) {
            // Local file: drop the size query before loading it.
            String fileUri = originUrl.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
            ImageDownloadManager.getInstance()
                    .displayImage(
                            fileUri,
                            new ImageViewTarget(imageView, imageInfo.start, imageInfo.end),
                            adapter.imageOptions,
                            new LocalImageLoadListener(this, item));
        } else {
            ImageDownloadManager.getInstance()
                    .displayImage(
                            originUrl,
                            new ImageViewTarget(imageView, imageInfo.start, imageInfo.end),
                            adapter.imageOptions,
                            new RemoteImageLoadListener(this),
                            new RemoteImageProgressListener(this));
        }
    }

    @Override
    public final void onClick(View v) {
        // The position is read at click time rather than captured at bind, so it stays right after
        // rows are inserted above.
        final int p = getAdapterPosition();
        if (p != RecyclerView.NO_POSITION) {
            adapter.onClick(v, p);
        }
    }
}
