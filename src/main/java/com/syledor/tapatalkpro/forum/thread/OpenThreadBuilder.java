/*
 * Builds and launches the Intent that opens ThreadActivity for one topic. The constructor creates
 * the intent and a ThreadParams and stores the params under the "forum_thread" extra. Each chained
 * setter changes one field and stores the params again before returning the builder. start then
 * launches the activity, asking for a result only when a request code was set. ThreadParams is
 * Parcelable so it can travel inside the intent, and fromLink builds one from link extras.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;

public final class OpenThreadBuilder {
    /**
     * The activity start() launches from; the intent and params below are shared by every setter.
     */
    private Activity activity;
    private Intent intent;
    private ThreadParams params;

    public static class ThreadParams implements Parcelable {
        // forum info
        public int forumId;
        public TapatalkForum forum;

        // topic info
        public Topic topic;

        // other info
        public String forumUrl;
        public String forumName;
        public boolean openFirstPost;
        public boolean gotoLastPost;
        public int pageNumber;
        public String url;
        public int topicId;
        public String title;
        public String postId;

        /**
         * Zero means no result is wanted, and start() branches on this value.
         */
        public int requestCode = 0;

        public boolean autoOpen;

        public String origin;

        /**
         * Private, so instances come only from the builder, fromLink or a Parcel.
         */
        private ThreadParams() {}

        /**
         * Reads fields in exactly the order writeToParcel writes them; reordering one side shifts
         * every later field. Booleans travel as bytes, where nonzero means true, and forum and
         * topic use Java serialization.
         */
        protected ThreadParams(Parcel in) {
            forumId = in.readInt();
            forum = (TapatalkForum) in.readSerializable();
            topic = (Topic) in.readSerializable();
            forumUrl = in.readString();
            forumName = in.readString();
            openFirstPost = in.readByte() != 0;
            gotoLastPost = in.readByte() != 0;
            pageNumber = in.readInt();
            autoOpen = in.readByte() != 0;
            title = in.readString();
            url = in.readString();
            topicId = in.readInt();
            requestCode = in.readInt();
            postId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(forumId);
            dest.writeSerializable(forum);
            dest.writeSerializable(topic);
            dest.writeString(forumUrl);
            dest.writeString(forumName);
            dest.writeByte((byte) (openFirstPost ? 1 : 0));
            dest.writeByte((byte) (gotoLastPost ? 1 : 0));
            dest.writeInt(pageNumber);
            dest.writeByte((byte) (autoOpen ? 1 : 0));
            dest.writeString(title);
            dest.writeString(url);
            dest.writeInt(topicId);
            dest.writeInt(requestCode);
            dest.writeString(postId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android rebuilds ThreadParams on the receiving side through this CREATOR.
         */
        public static final Creator<ThreadParams> CREATOR = new Creator<ThreadParams>() {
            @Override
            public ThreadParams createFromParcel(Parcel in) {
                return new ThreadParams(in);
            }

            @Override
            public ThreadParams[] newArray(int size) {
                return new ThreadParams[size];
            }
        };
    }

    /**
     * The params of the topic or post a link names, from the extras LinkOpener starts the thread
     * screen with ("tapatalkforum", "topic_id", "post_id"): a post opens where it stands.
     */
    static ThreadParams fromLink(Intent intent) {
        ThreadParams params = new ThreadParams();
        params.forum = (TapatalkForum) intent.getSerializableExtra("tapatalkforum");
        params.topic = new Topic();
        params.topic.setId(intent.getStringExtra("topic_id"));
        params.postId = intent.getStringExtra("post_id");
        // topicId becomes 1 when postId is null or empty and 4 otherwise, while forumId stays 0.
        params.topicId = params.postId == null || params.postId.length() == 0 ? 1 : 4;
        return params;
    }

    public OpenThreadBuilder(Activity activity, int forumId, int topicId) {
        this.activity = activity;
        intent = new Intent(activity, ThreadActivity.class);
        params = new ThreadParams();
        params.forumId = forumId;
        params.topicId = topicId;
        // The params are stored at once, so start() works even if no setter is called.
        intent.putExtra("forum_thread", params);
    }

    public OpenThreadBuilder setForResult(int requestCode) {
        params.requestCode = requestCode;
        // Each setter stores the params again so the "forum_thread" extra carries the updated
        // fields.
        intent.putExtra("forum_thread", params);
        return this;
    }

    public OpenThreadBuilder setForum(TapatalkForum forum) {
        params.forum = forum;
        intent.putExtra("forum_thread", params);
        return this;
    }

    public OpenThreadBuilder setTopic(Topic topic) {
        params.topic = topic;
        intent.putExtra("forum_thread", params);
        return this;
    }

    public OpenThreadBuilder setTitle(String title) {
        params.title = title;
        intent.putExtra("forum_thread", params);
        return this;
    }

    public OpenThreadBuilder setAutoOpen(boolean autoOpen) {
        params.autoOpen = autoOpen;
        intent.putExtra("forum_thread", params);
        return this;
    }

    public OpenThreadBuilder setOrigin(String  origin) {
        params.origin = origin;
        // Origin is also put under its own "origin" extra next to the params.
        intent.putExtra("origin",origin);
        return this;
    }

    public OpenThreadBuilder setPostId(String postid) {
        params.postId = postid;
        intent.putExtra("forum_thread", params);
        return this;
    }

    public void start() {
        // For example, setForResult(5) launches with startActivityForResult and code 5, while
        // setForResult(0) behaves as if it were never called.
        if (params.requestCode != 0) {
            activity.startActivityForResult(intent, params.requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
