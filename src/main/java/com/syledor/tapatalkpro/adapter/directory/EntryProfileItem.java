/*
 * Tags one row of a profile list with an ItemType, which is set when the item is built and only
 * read back afterwards.
 */
package com.syledor.tapatalkpro.adapter.directory;

public final class EntryProfileItem {
    /**
     * Set only in the constructor, which does no null check, so callers switching on getType must
     * handle null themselves.
     */
    private ItemType type;

    public enum ItemType {
        Profile,
        UnConfirmEmail,
        SilentTid,
        FollowList,
        Space,
        NarrowSpace,
        MiddleSpace,
        Setting,
        ConnectUs,
        Vip,
        PushSetting,
        FeedSetting,
        EditProfile,
        AppVer,
        SignOut,
        CreateProboardForum,
        DividerOuter,
        DividerInner,
        SectionCPF,
        MyPosts,
        MyHistory,
        MyResourse,
        AppVersion,
        SilentTidCard,
        TellFriends
    }

    public EntryProfileItem(ItemType type) {
        this.type = type;
    }

    public final ItemType getType() {
        return this.type;
    }
}
