package com.syledor.tapatalkpro.activity.forum.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.vbulletin.build_890.R;

/**
 * The "see more" page of SeeMorePopularActivity: trending (type 0, 2) or articles (type 1), of one
 * forum or of all. No directory service here serves these lists yet, so the page says it has
 * nothing to show.
 */
public class SeeMorePopularFragment extends Fragment {

    public static SeeMorePopularFragment newInstance(int pageType) {
        return newForumInstance(null, pageType, null);
    }

    public static SeeMorePopularFragment newForumInstance(TapatalkForum forum, int pageType, String cmsUrl) {
        SeeMorePopularFragment fragment = new SeeMorePopularFragment();
        Bundle args = new Bundle();
        args.putSerializable("tapatalkforum", forum);
        args.putInt("type", pageType);
        args.putString("cmsurl", cmsUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView empty = new TextView(getContext());
        empty.setText(getArguments().getInt("type") == 1 ? R.string.msg_no_blogs : R.string.feed_nodata);
        return empty;
    }
}
