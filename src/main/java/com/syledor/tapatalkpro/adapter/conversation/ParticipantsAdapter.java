/*
 * Shows a conversation's participants in a ListView and opens a tapped user's forum profile. The
 * constructor turns the raw map (user id to a map with a byte-array username and an icon_url) into
 * a Participant list, sets itself as the list's adapter and installs the item click handler.
 * loadFollowStatus() asks FollowListLoader about every participant in a single request, stores the
 * returned beans by uid in followStatus and refreshes the list. getView() then uses those beans to
 * choose between the vip_icon and tt_icon badges beside each avatar. The context must be a
 * ParticipatesActivity, whose follow-status map is shared rather than copied.
 */
package com.syledor.tapatalkpro.adapter.conversation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.follow.FollowListCallback;
import com.syledor.tapatalkpro.action.follow.FollowListLoader;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.forum.conversation.ParticipatesActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class ParticipantsAdapter extends BaseAdapter {

	Context       context   = null;
	ListView      listView  = null;
	private HashMap participantsData                                          = null;
	ForumStatus   forumStatus                                                 = null;
	public ArrayList<Participant>       participants                                      = new ArrayList<>();
	HashMap<String, ProfilesCheckFollowBean> followStatus;

	public ParticipantsAdapter(Activity context, ForumStatus forumStatus,
			ListView listView, HashMap participantsData) {
		this.context = context;
		// The cast throws ClassCastException for any other Activity. While the activity's map is
		// non-null, entries put here also appear in that map, because both refer to the same
		// object.
		this.followStatus = ((ParticipatesActivity) this.context).followStatusMap;
		this.forumStatus = forumStatus;
		this.listView = listView;
		this.participantsData = participantsData;
		this.listView.setAdapter(this);
		if (this.participantsData != null && this.participantsData.size() > 0) {
			Participant participant;
			HashMap           userInfo;
			Set<String> userIds = this.participantsData.keySet();
			// List order follows the HashMap's key iteration, not the user names or ids.
			for (String userId : userIds) {
				userInfo = (HashMap) this.participantsData.get(userId);
				participant = new Participant();
				participant.setUserId(userId);
				// new String(byte[]) decodes with the platform default charset; a username that is
				// not a byte[] makes the cast throw.
				participant.setUserName(new String(
						((byte[]) userInfo.get("username"))));

				participant.setIcon_url((String) userInfo.get("icon_url"));
				participants.add(participant);
			}
			StringUtil.reset();
		}

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					UserInfo userInfo = new UserInfo();
					// ListView positions count header views, so the header count is subtracted to
					// index participants; with one header, position 1 maps to participant 0.
					userInfo.setUsername(participants.get(
							position - listView.getHeaderViewsCount())
							.getUserName());
					userInfo.setUserid(participants.get(
							position - listView.getHeaderViewsCount())
							.getUserId());
					OpenForumProfileBuilder builder = new OpenForumProfileBuilder(
							(Activity) context, forumStatus.tapatalkForum.getId());
					builder.setUserName(userInfo.getUsername())
							.setUserId(userInfo.getUserid())
							.setForum(forumStatus.tapatalkForum)
							.setShowFollowButton(false);
					builder.open();

				} catch (Exception e) {
				}

			}
		});
	}

	public final void loadFollowStatus() {
		// Builds comma-separated "forumId-userId" pairs: forum 12 with users 5 and 9 gives
		// "12-5,12-9". The i < size-1 check avoids a trailing comma, and an empty list gives "".
		StringBuilder userIdBuilder = new StringBuilder();
		for (int i = 0; i < participants.size(); i++) {
			Participant participant = participants.get(i);
			userIdBuilder.append(forumStatus.getForumId());
			userIdBuilder.append("-");
			userIdBuilder.append(participant.getUserId());

			if (i < participants.size() - 1) {
				userIdBuilder.append(",");
			}
		}

		String userIds = userIdBuilder.toString();
        FollowListLoader listLoader = new FollowListLoader(context);
        listLoader.loadFollowList(userIds, false, new FollowListCallback() {
			@Override
			public void onFollowListLoaded(List<ProfilesCheckFollowBean> follows) {
				if (follows != null) {
					for (int i = 0; i < follows.size(); i++) {
						ProfilesCheckFollowBean follow = follows.get(i);
						// A null map from the activity is replaced by a new one, which is then no
						// longer shared with the activity.
						if (followStatus == null) {
							followStatus = new HashMap<>();
						}
						// Entries are keyed by the bean's uid, and getView looks them up by the
						// participant's user id.
						followStatus.put(follow.getUid(), follow);
					}
				}
                // Runs even when follows is null, so the list redraws whatever status it already
                // has.
                notifyDataSetChanged();
            }
		});
	}
	
	@Override
	public final int getCount() {
		return participants.size();
	}

	@Override
	public final Object getItem(int position) {
		return participants.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are simply positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ParticipantViewHolder holder;
		// Inflates only when the ListView has no view to recycle; the holder travels in the view's
		// tag so that later calls skip findViewById.
		if (convertView == null) {
			holder = new ParticipantViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.participates_layout, null);
			holder.avatar = (RoundedImageView) convertView
					.findViewById(R.id.avater_bg);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.participatesUser);
			holder.ttIcon = convertView.findViewById(R.id.tt_icon);
			holder.vipIcon = convertView.findViewById(R.id.vip_icon);
			convertView.setTag(holder);
		} else {
			holder = (ParticipantViewHolder) convertView.getTag();
		}

		// An empty name leaves the name view's current text as it is.
		if (!StringUtil.isEmpty(participants.get(position).getUserName())) {
			holder.nameView.setText(participants.get(position).getUserName());
		}
		// The helper's badge setup runs first, and the branch below overrides visibility only when
		// follow status for this user is known.
		VipBadgeHelper.showBadge(context, (ImageView) holder.vipIcon);
		if (context instanceof ParticipatesActivity && followStatus != null
				&& followStatus.containsKey(participants.get(position).getUserId())) {
			ProfilesCheckFollowBean followBean = followStatus.get(participants.get(position).getUserId());
			try {
				// A VIP status above 0 wins over isTid: "2" shows vip_icon, while "0" with isTid
				// shows tt_icon. A null or non-numeric status throws, and the catch hides both
				// badges.
				if (Integer.parseInt(followBean.getVipStatus()) > 0){
					holder.vipIcon.setVisibility(View.VISIBLE);
					holder.ttIcon.setVisibility(View.GONE);
				} else if (followBean.isTid()){
					holder.vipIcon.setVisibility(View.GONE);
					holder.ttIcon.setVisibility(View.VISIBLE);
				} else {
					holder.vipIcon.setVisibility(View.GONE);
					holder.ttIcon.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.vipIcon.setVisibility(View.GONE);
				holder.ttIcon.setVisibility(View.GONE);
			}
		}

		// The placeholder follows the current theme, and is read from the settings on every call.
		ImageLoader.loadUserAvatar(forumStatus.getId(), participants.get(position).getUserId(), participants.get(position).getIcon_url(), holder.avatar, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);

		return convertView;
	}

}
