/*
 * Keeps the attachments of a message being composed and renders them as tiles followed by one add
 * tile. Upload callbacks address items by the upload id they were added with, not by adapter
 * position. They move items through Uploading, Processing, Done or Failed and attach the bbcode or
 * attachment id the upload produced. Taps arrive by adapter position through onCardAction and go
 * on to the AttachActionListener. A tile opened for preview stays in previewed until
 * collectRemoved drops it.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The composer's attachment grid: one tile per upload with its progress or outcome
 * (AttachmentViewHolder), then the add tile (AddMoreViewHolder). Uploads are found by the id the
 * upload manager gave them; a tile's cancel mark takes its upload out of the message.
 */
public class SimpleModeAttachAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CardActionListener {

    /**
     * Uploading and Processing count as unfinished for isAllUploaded, and only Done items
     * contribute bbcode.
     */
    public enum Status {
        Uploading, Processing, Done, Failed
    }

    private static final int TYPE_ATTACHMENT = 0;
    private static final int TYPE_ADD = 1;

    private final Activity activity;
    /**
     * List order is adapter order: index i is tile i, and the add tile sits at index items.size().
     */
    private final ArrayList<AttachmentItem> items = new ArrayList<AttachmentItem>();
    private AttachActionListener listener;
    /** The upload whose preview is open, or null. */
    private AttachmentItem previewed;

    public SimpleModeAttachAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setActionListener(AttachActionListener listener) {
        this.listener = listener;
    }

    public void addUploading(Uri uri, int position) {
        // The shown name is the uri's last path segment and the size is 0.
        addUploading(uri, position, uri.getLastPathSegment(), 0);
    }

    /** An upload that has started: name and size as the tile shows them. */
    public void addUploading(Uri uri, int position, String name, long size) {
        // Adding the same upload id twice keeps both items, and find then only ever returns the
        // earlier one.
        items.add(new AttachmentItem(position, uri, name, size));
        notifyDataSetChanged();
    }

    public boolean hasItem(int position) {
        return find(position) != null;
    }

    /**
     * position is the upload id here, not an adapter position.
     */
    public void updateProgress(int position, int percent) {
        AttachmentItem item = find(position);
        if (item != null) {
            item.setProgress(percent);
            // The upload is sent; the forum is still taking it in.
            item.setStatus(percent >= 100 ? Status.Processing : item.getStatus());
            notifyDataSetChanged();
        }
    }

    public void setStatus(int position, Status status) {
        AttachmentItem item = find(position);
        if (item != null) {
            item.setStatus(status);
            notifyDataSetChanged();
        }
    }

    /** A picture hosted for the forum: it goes into the message as an image tag. */
    public void setImageUrl(int position, String url) {
        // Unknown ids are ignored, so a late callback for an upload already cancelled changes
        // nothing; no redraw is requested here.
        AttachmentItem item = find(position);
        if (item != null) {
            item.imageUrl = url;
            item.bbcode = "[IMG]" + url + "[/IMG]";
        }
    }

    /** A file the forum keeps: bbcode is the forum's tag for it ("" when it shows it itself). */
    public void setAttachment(int position, String bbcode, String attachmentId) {
        AttachmentItem item = find(position);
        if (item != null) {
            item.bbcode = bbcode;
            item.attachmentId = attachmentId;
        }
    }

    /**
     * An empty grid counts as all uploaded, and Failed items do not hold it back.
     */
    public boolean isAllUploaded() {
        for (AttachmentItem item : items) {
            if (item.getStatus() == Status.Uploading || item.getStatus() == Status.Processing) {
                return false;
            }
        }
        return true;
    }

    /** The tags of the finished uploads, each on its own line after the text. */
    public String getAttachBbcode() {
        StringBuilder bbcode = new StringBuilder();
        for (AttachmentItem item : items) {
            // Items whose bbcode is still null or empty add nothing; two Done images with urls a
            // and b give "\n[IMG]a[/IMG]\n[IMG]b[/IMG]".
            if (item.getStatus() == Status.Done && !StringUtil.isEmpty(item.bbcode)) {
                bbcode.append("\n").append(item.bbcode);
            }
        }
        return bbcode.toString();
    }

    /** The preview reported that the user removed its upload: it leaves the grid, and its id is handed on. */
    public void collectRemoved(StringCallback callback) {
        // This drops whatever item was last previewed, so it should only be called when the
        // preview reported a removal. An upload without an attachment id leaves the grid without a
        // callback.
        if (previewed != null) {
            items.remove(previewed);
            notifyDataSetChanged();
            if (!StringUtil.isEmpty(previewed.attachmentId)) {
                callback.onResult(previewed.attachmentId);
            }
            // Clearing the field makes a second call do nothing.
            previewed = null;
        }
    }

    private AttachmentItem find(int position) {
        for (AttachmentItem item : items) {
            if (item.uploadId == position) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onCardAction(CardActionName action, int position) {
        // Taps are ignored until a listener is set, and also for holders no longer bound to a
        // position.
        if (listener == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        // Checked before items.get, because the add tile's position equals items.size() and would
        // be out of range.
        if (action == CardActionName.SimpleModeEdit_AddClick) {
            listener.onAddClick();
            return;
        }
        // Here position is an adapter position, unlike the upload ids the other methods take.
        AttachmentItem item = items.get(position);
        if (action == CardActionName.SimpleModeEdit_UploadCancelClick) {
            items.remove(item);
            notifyDataSetChanged();
            // Both ids are handed on; attachmentId is still null if setAttachment never ran for
            // this upload.
            listener.onRemoveClick(item.attachmentId, item.uploadId);
        } else {
            // Every other action opens a preview, and the item is recorded so collectRemoved knows
            // which item the preview's answer is about.
            previewed = item;
            // A hosted picture (setImageUrl ran) opens in the image viewer from its local path;
            // anything else goes to the attachment screen.
            if (item.imageUrl != null) {
                listener.onImageClick(new Image(item.uri.getPath(), item.uri.getLastPathSegment(), 0, "image/*"));
            } else {
                listener.onAttachmentClick(item.uri, item.getAttachment(), item.uploadId);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the add tile, so the grid always has at least one tile.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? TYPE_ADD : TYPE_ATTACHMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return viewType == TYPE_ADD ? new AddMoreViewHolder(inflater.inflate(R.layout.attach_add_item, parent, false), this)
                : new AttachmentViewHolder(inflater.inflate(R.layout.attach_file_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add tile needs no data, so only attachment tiles are bound.
        if (holder instanceof AttachmentViewHolder) {
            ((AttachmentViewHolder) holder).bindAttachment(items.get(position));
        }
    }
}
