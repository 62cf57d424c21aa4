/*
 * Feeds the chat photo grid from the owning fragment's shared items list, where a ChatGalleryItem
 * becomes an image cell (view type 0) and any other entry becomes a loading row (type 1). Binding
 * an image cell picks its URI, covers it when the adult filter applies, starts a download sized to
 * one third of the screen width and wires tap and long-press actions. A tap opens the full
 * gallery; a long press opens a dialog whose share, report, delete and ban options depend on the
 * thread role and the sender. Deleting edits the fragment's list directly, so the grid and the
 * shared list stay in step.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.chat.api.BoolListener;
import com.syledor.tapatalkpro.chat.api.BoolRequester;
import com.syledor.tapatalkpro.chat.api.ChatUserModerator;
import com.syledor.tapatalkpro.chat.api.VoidListener;
import com.syledor.tapatalkpro.chat.api.VoidRequester;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.gallery.TKGalleryActivity;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

final class GalleryAdapter extends RecyclerView.Adapter {
    /**
     * Fragment whose items, activity, thread, display options and adult threshold this adapter
     * reads; the items list is shared with it, not copied.
     */
    final ChatPhotosFragment owner;

    private GalleryAdapter(ChatPhotosFragment owner2) {
        owner = owner2;
    }

    // Package-visible entry to the private constructor.
    GalleryAdapter(ChatPhotosFragment owner2, byte accessTag) {
        this(owner2);
    }

    private Object getItem(int position) {
        return this.owner.items.get(position);
    }

    @Override
    public final int getItemCount() {
        return this.owner.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Any entry that is not a gallery item, such as the trailing String the click handler
        // checks for, maps to the loading-row type.
        return this.getItem(position) instanceof ChatGalleryItem ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loading rows need no binding, because onCreateViewHolder builds their view complete.
        if (this.getItemViewType(position) != 0) {
            return;
        }
        final ChatGalleryItem item = (ChatGalleryItem) this.getItem(position);
        final GalleryItemViewHolder item2 = (GalleryItemViewHolder) holder;
        int[] size = StringUtil.getScreenSize(owner.activity);
        // Reset on every bind because holders are recycled; the load listener turns the badge back
        // on only for GIF files.
        item2.typeBadge.setVisibility(View.GONE);
        // The thumbnail is preferred, and the original URL is used only when the thumbnail is
        // empty.
        String imageUri = StringUtil.isEmpty((CharSequence) item.getThumbnail()) ? item.getOriginImageUrl() : item.getThumbnail();
        // The tag records which URI this cell expects, so ChatImageLoadingListener can discard
        // results from an earlier binding.
        item2.imageView.setTag(imageUri);

        // Images from other users are covered when their adult score reaches the threshold.
        boolean fromOther = !String.valueOf(AccountManager.getInstance().getAuId()).equals(item.getMsgUID());
        // A null threshold, a threshold of -1 or a missing score turns the filter off; for
        // example, a threshold of 60 covers another user's image that scores 75 but not one that
        // scores 40.
        boolean adultFilterEnable = fromOther &&
                this.owner.adultScoreThreshold != null && this.owner.adultScoreThreshold != -1
                && item.getAdultImageScore() != null;
        boolean isNSFW = adultFilterEnable && item.getAdultImageScore() >= this.owner.adultScoreThreshold;

        // Both branches set visibility, so a recycled holder never keeps the overlay of a previous
        // item.
        if (isNSFW) {
            item2.adultOverlay.setVisibility(View.VISIBLE);
            item2.adultLabel.setVisibility(View.VISIBLE);
        } else {
            item2.adultOverlay.setVisibility(View.GONE);
            item2.adultLabel.setVisibility(View.GONE);
        }


        // The target is square: the screen width minus four 4dp gaps, split into three columns;
        // for example, 1080px at 3px per dp gives (1080 - 48) / 3 = 344px. NonViewAware stops the
        // loader from writing into the ImageView, so the listener sets the bitmap.
        ImageDownloadManager.getInstance().displayImage(imageUri,
                new NonViewAware(imageUri, new ImageSize((size[0] - StringUtil.dpToPx(this.owner.activity, 4.0F) * 4) / 3, (size[0] - StringUtil.dpToPx(this.owner.activity, 4.0F) * 4) / 3), ViewScaleType.CROP), this.owner.displayOptions, new ChatImageLoadingListener(item2));

        item2.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TapatalkTracker.getInstance().logValueEvent("chat_click_gallery_item", "channel", "gallery", TapatalkTracker.TrackerType.ALL);
                // When the list ends with the String loading marker, that marker is left out of
                // the copy handed to the gallery, so positions still match images.
                if (owner.items.get(owner.items.size() - 1) instanceof String)
                    TKGalleryActivity.start(owner.activity, new ArrayList<>(owner.items.subList(0, owner.items.size() - 1)), position);
                else
                    TKGalleryActivity.start(owner.activity, owner.items, position);

            }
        });
        item2.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {


                // The message is fetched before the dialog opens, so the delete branch can remove
                // this same local entity.
                final BMessage message = DaoCore.fetchEntityWithEntityID(BMessage.class, item.getMsgId());

                final Dialog dialog = new Dialog(owner.activity);
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
                dialog.setContentView( R.layout.chat_dialog_list );
                ListView listView = (ListView) dialog.findViewById(R.id.chat_dialoglist);
                listView.setSelector( R.color.transparent );
                if (ThemeSettings.isLightTheme(owner.activity)) {
                    listView.setDivider(owner.activity.getResources().getDrawable(R.drawable.gray_drawable));
                }
                else {
                    listView.setDivider(owner.activity.getResources().getDrawable(R.drawable.dark_drawable));
                }
                listView.setDividerHeight(owner.activity.getResources().getDimensionPixelOffset(R.dimen.divider_height));
                dialog.setCancelable(true);

                // Options are later matched by their label text rather than by index, because the
                // set of options varies with role and sender.
                final List<String> items = new ArrayList<String>();
                items.add(owner.activity.getString(R.string.share));
                items.add(owner.activity.getString(R.string.report_dialog_title));

                // Any non-zero role in the thread adds the delete and ban options.
                if (owner.thread.getRole() != 0) {
                    items.add(owner.activity.getString(R.string.delete_reason_dialog_title));
                    items.add(owner.activity.getString(R.string.ban));
                }
                // For a sender id of "1", only Share remains, because report, delete and ban are
                // all removed.
                if( item.getMsgUID().equals( "1" ) ){
                    items.remove(owner.activity.getString(R.string.ban));
                    items.remove(owner.activity.getString(R.string.delete_reason_dialog_title));
                    items.remove(owner.activity.getString(R.string.report_dialog_title));
                }
                listView.setAdapter(new ArrayAdapter<String>(owner.activity, R.layout.tapatalk_simple_list_item_1, items));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                        // Dismissed first, so the dialog closes whatever action follows.
                        dialog.dismiss();
                        if (owner.activity.getString(R.string.share).equals(items.get(itemPosition))) {
                            final Intent sharingIntent = new Intent();
                            sharingIntent.setAction(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The photo value is sent as plain text, not as an image stream.
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.getPhoto());
                            owner.activity.startActivity(Intent.createChooser(sharingIntent, owner.activity.getString(R.string.share)));

                        } else if (owner.activity.getString(R.string.report_dialog_title).equals(items.get(itemPosition))) {

                            new VoidRequester(owner.activity).requestVoid(ApiUrls.getFlagMessageUrl(owner.activity, owner.thread.getEntityID(), item.getMsgId()), new VoidListener() {
                                @Override
                                public final void onDone() {
                                    Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.reported), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (owner.activity.getString(R.string.delete_reason_dialog_title).equals(items.get(itemPosition))) {

                            // The item leaves the grid, other screens are notified and the stored
                            // message is deleted before the server request is sent; the callback
                            // only shows a toast when the result is true.
                            owner.items.remove(item);
                            notifyDataSetChanged();
                            ForumUtil.notifyMessageDeleted(item.getMsgId(), ChatPhotosFragment.class.getSimpleName());
                            DaoCore.deleteEntity(message);

                            new BoolRequester(owner.activity).requestBool(ApiUrls.getDeleteMessageUrl(owner.activity, owner.thread.getEntityID(), item.getMsgId()), new BoolListener() {
                                @Override
                                public final void onBool(boolean result) {
                                    if (result) {
                                        Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.profiles_delete), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else if (owner.activity.getString(R.string.ban).equals(items.get(itemPosition))) {

                            ChatUserModerator mod = new ChatUserModerator(owner.activity);
                            // The sender is fetched or created locally, so the ban dialog always
                            // receives a user object.
                            mod.showBanDialog(owner.thread, DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, item.getMsgUID()), null);
                        }

                    }
                });
                dialog.show();
                // Returning true consumes the long press.
                return true;
            }
        });


    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 inflates the image-cell layout; every other type gets a TapaTalkLoading view as
        // the loading row.
        if (viewType == 0) {
            View view = LayoutInflater.from(this.owner.activity).inflate(R.layout.layout_chat_gallery_image, parent, false);
            holder = new GalleryItemViewHolder(this.owner, view);
        } else {
            View view = new TapaTalkLoading(this.owner.activity);
            holder = new GalleryLoadingViewHolder(this.owner, view);
        }
        return holder;
    }
}
