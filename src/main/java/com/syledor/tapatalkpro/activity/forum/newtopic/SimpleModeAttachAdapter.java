package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The composer's attachment grid: an add cell, then one cell per upload with its progress or
 * outcome. Uploads are found by the position the upload manager gave them.
 */
public class SimpleModeAttachAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum Status {
        Uploading, Done, Failed
    }

    /** One upload of the composer. */
    private static final class Item {
        final int position;
        final Uri uri;
        Status status = Status.Uploading;
        int percent;
        String imageUrl;
        String bbcode = "";
        String attachmentId = "";

        Item(int position, Uri uri) {
            this.position = position;
            this.uri = uri;
        }
    }

    private final Activity activity;
    private final ArrayList<Item> items = new ArrayList<Item>();
    private AttachActionListener listener;
    /** The upload whose preview is open, or null. */
    private Item previewed;

    public SimpleModeAttachAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setActionListener(AttachActionListener listener) {
        this.listener = listener;
    }

    public void addUploading(Uri uri, int position) {
        items.add(new Item(position, uri));
        notifyDataSetChanged();
    }

    public boolean hasItem(int position) {
        return find(position) != null;
    }

    public void updateProgress(int position, int percent) {
        Item item = find(position);
        if (item != null) {
            item.percent = percent;
            notifyDataSetChanged();
        }
    }

    public void setStatus(int position, Status status) {
        Item item = find(position);
        if (item != null) {
            item.status = status;
            notifyDataSetChanged();
        }
    }

    /** A picture hosted for the forum: it goes into the message as an image tag. */
    public void setImageUrl(int position, String url) {
        Item item = find(position);
        if (item != null) {
            item.imageUrl = url;
            item.bbcode = "[IMG]" + url + "[/IMG]";
        }
    }

    /** A file the forum keeps: bbcode is the forum's tag for it ("" when it shows it itself). */
    public void setAttachment(int position, String bbcode, String attachmentId) {
        Item item = find(position);
        if (item != null) {
            item.bbcode = bbcode;
            item.attachmentId = attachmentId;
        }
    }

    public boolean isAllUploaded() {
        for (Item item : items) {
            if (item.status == Status.Uploading) {
                return false;
            }
        }
        return true;
    }

    /** The tags of the finished uploads, each on its own line after the text. */
    public String getAttachBbcode() {
        StringBuilder bbcode = new StringBuilder();
        for (Item item : items) {
            if (item.status == Status.Done && !StringUtil.isEmpty(item.bbcode)) {
                bbcode.append("\n").append(item.bbcode);
            }
        }
        return bbcode.toString();
    }

    /** The preview reported that the user removed its upload: it leaves the grid, and its id is handed on. */
    public void collectRemoved(StringCallback callback) {
        if (previewed != null) {
            items.remove(previewed);
            notifyDataSetChanged();
            if (!StringUtil.isEmpty(previewed.attachmentId)) {
                callback.onResult(previewed.attachmentId);
            }
            previewed = null;
        }
    }

    private Item find(int position) {
        for (Item item : items) {
            if (item.position == position) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(activity).inflate(R.layout.attach_cell, parent, false);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView cell = (TextView) holder.itemView;
        if (position == items.size()) {
            cell.setText("+");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
            return;
        }
        final Item item = items.get(position);
        cell.setText(item.status == Status.Uploading ? item.percent + "%"
                : item.status == Status.Failed ? "!" : item.uri.getLastPathSegment());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                previewed = item;
                if (item.imageUrl != null) {
                    listener.onImageClick(new Image(item.uri.getPath(), item.uri.getLastPathSegment(), 0, "image/*"));
                } else {
                    listener.onAttachmentClick(item.uri, new MyAttachmentBean(), item.position);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                items.remove(item);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onRemoveClick(item.attachmentId, item.position);
                }
                return true;
            }
        });
    }
}
