/*
 * Builds and displays an ordered list of upload or insert actions as menu rows, each action being
 * a fixed key such as "action_gallery". The constructor seeds the list from a type constant, and
 * the add and set methods append further keys, so types the constructor does not handle start
 * empty and depend on those methods. getView turns each key into a localized label and themed
 * icon, or a bracketed bbcode label with no icon, and getAction lets the caller map a chosen
 * position back to its key.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class UploadActionAdapter extends BaseAdapter {
    /**
     * Type keys are compared with equals in the constructor; the caller passes one to select the
     * initial rows.
     */
    public static String TYPE_CAMERA = "type_camera";
    public static String TYPE_GALLERY_AND_CAMERA = "type_gallery_and_camera";
    public static String TYPE_UPLOAD_IMAGE = "type_upload_image";
    public static String TYPE_ALL_FILE = "type_all_file";
    public static String TYPE_FREE = "type_free";
    public static String TYPE_BBCODE = "type_bbcode";
    /**
     * Row keys in display order; getCount, getItem and getView all index into this list, and
     * nothing removes entries.
     */
    private ArrayList<String> actions = new ArrayList<>();
    private Activity activity;

    private String type = "";

    /**
     * Only the gallery-and-camera, bbcode and upload-image types add rows here; camera, all-file,
     * free or unknown types leave the list empty.
     */
    public UploadActionAdapter(Activity activity, String type){
        this.activity = activity;
        this.type = type;

        if (TYPE_GALLERY_AND_CAMERA.equals(this.type)){
            actions.add("action_gallery");
            // With a usable camera this yields two rows, gallery then camera; otherwise the
            // gallery row stands alone.
            if (StringUtil.canUseCamera(this.activity)){
                actions.add("action_camera");
            }
        }else if (TYPE_BBCODE.equals(this.type)){
            addBbcodeActions();
        }else if (TYPE_UPLOAD_IMAGE.equals(this.type)){
            actions.add("action_uploadimage_as_image");
            actions.add("action_uploadimage_as_file");
        }
    }

    /**
     * Maps a clicked position back to its key; a position outside the list throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public String getAction(int position){
        return actions.get(position);
    }

    public void addBbcodeActions(){
        actions.add("action_bbcode_image");
        actions.add("action_bbcode_url");
    }

    public void addCameraActions(boolean videoOn){
        // Nothing is added when the camera cannot be used, and the video row needs both a usable
        // camera and videoOn.
        if (StringUtil.canUseCamera(activity)) {
            actions.add("action_camera_photo");
            if (videoOn) {
                actions.add("action_camera_video");
            }
        }
    }
    public void addAllFileActions(boolean videoOn){
        // Camera rows come first, then gallery and attach, for example photo, video, gallery,
        // attach when videoOn is true and a camera is usable.
        addCameraActions(videoOn);
        actions.add("action_gallery");
        actions.add("action_attach");
    }

    /**
     * Fills a free menu: camera and gallery rows, the attach row only when enabled, then the
     * bbcode rows.
     */
    public void setAttachmentEnabled(boolean enabled) {
        // Every call appends, so calling it twice repeats rows; video is always off for this menu.
        addCameraAndGalleryActions(false);
        if (enabled) {
            actions.add("action_attach");
        }
        addBbcodeActions();
    }

    /** Fills a free menu: camera, gallery and attach rows, then the bbcode rows only when enabled. */
    public void setBbcodeEnabled(boolean enabled) {
        // With a camera and enabled true this gives five rows: photo, gallery, attach, [IMG] and
        // [URL]; without a camera it gives four.
        addAllFileActions(false);
        if (enabled) {
            addBbcodeActions();
        }
    }

    public void addCameraAndGalleryActions(boolean videoOn){
        addCameraActions(videoOn);
        actions.add("action_gallery");
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return getAction(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ActionViewHolder viewHolder;
        TextView textView;

        // Only new views are inflated and tagged; a recycled view supplies its TextView through
        // the tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.forummenuitem, parent, false);
            // the inflated item layout is itself the TextView
            textView = (TextView) convertView;
            viewHolder = new ActionViewHolder(this, textView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ActionViewHolder)convertView.getTag();
            textView = viewHolder.textView;
        }

        // Keys are matched ignoring case, and a key not listed below gets empty text.
        String actionitem = actions.get(position);
        String actionString = "";
        // Zero means no icon was chosen; each non-bbcode branch sets it to the drawable ThemeUtil
        // selects from the two ids given.
        int icon = 0;

        if ("action_camera".equalsIgnoreCase(actionitem)){
            actionString = viewHolder.owner.activity
                    .getString(R.string.upload_by_camera);
            icon = ThemeUtil.getThemedResource(viewHolder.owner.activity, R.drawable.camera_photo,
                    R.drawable.camera_photo_dark);
        }else if ("action_camera_photo".equalsIgnoreCase(actionitem)){
            actionString = viewHolder.owner.activity
                    .getString(R.string.upload_by_camera_photo);
            icon = ThemeUtil.getThemedResource(viewHolder.owner.activity, R.drawable.camera_photo,
                    R.drawable.camera_photo_dark);
        }else if ("action_camera_video".equalsIgnoreCase(actionitem)){
            actionString = viewHolder.owner.activity
                    .getString(R.string.upload_by_camera_video);
            icon = ThemeUtil.getThemedResource(viewHolder.owner.activity, R.drawable.camera_video,
                    R.drawable.camera_video_dark);
        }else if ("action_gallery".equalsIgnoreCase(actionitem)){
            actionString = viewHolder.owner.activity
                    .getString(R.string.upload_by_gallery);
            icon = ThemeUtil.getThemedResource(viewHolder.owner.activity, R.drawable.gallery,
                    R.drawable.gallery_dark);
        }else if ("action_attach".equalsIgnoreCase(actionitem)){
            actionString = viewHolder.owner.activity
                    .getString(R.string.attachment);
            icon = ThemeUtil.getThemedResource(viewHolder.owner.activity, R.drawable.newtopic_footbar_attachment,
                    R.drawable.newtopic_footbar_attachment_dark);
        }else if ("action_bbcode_image".equalsIgnoreCase(actionitem)){
            // Bbcode rows clear all compound drawables because a recycled row may still show
            // another action's icon.
            textView.setCompoundDrawablePadding(10);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            actionString = " [IMG]";
        }else if ("action_bbcode_url".equalsIgnoreCase(actionitem)){
            textView.setCompoundDrawablePadding(10);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            actionString = " [URL]";
        } else if ("action_uploadimage_as_image".equalsIgnoreCase(actionitem)) {
            actionString = viewHolder.owner.activity.getString(R.string.optimized);
            icon = ThemeUtil.getThemedResource(viewHolder.owner.activity, R.drawable.asimageicon, R.drawable.asimageicon_dark);
        } else if ("action_uploadimage_as_file".equalsIgnoreCase(actionitem)) {
            actionString = viewHolder.owner.activity.getString(R.string.original_size);
            icon = ThemeUtil.getThemedResource(viewHolder.owner.activity, R.drawable.asfileicon, R.drawable.asfileicon_dark);
        }

        textView.setText(actionString);
        // Icons go on the left, sized to their intrinsic bounds, with 10 pixels of padding before
        // the text.
        if (icon != 0){
            textView.setCompoundDrawablePadding(10);
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }

        return convertView;
    }
}
