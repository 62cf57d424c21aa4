package com.syledor.tapatalkpro.ics.advancesearch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.vbulletin.build_890.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The advanced search's form over the search results: the keyword, titles only, a member whose
 * posts are searched and one subforum of the forum. Search sends the new criteria to the results
 * (the event refresh_forumsearch) and goes back to them.
 */
public class AdvanceSearchFragment extends BaseFragment {

    ForumStatus forumStatus;
    /** The keyword as typed. */
    String keyword = "";
    EditText keywordEditText;
    CheckBox titleOnlyCheckBox;
    boolean titleOnly;
    /** The search being made: the results' criteria, changed by the form. */
    AdvancesearchContrast pendingSearch;
    private EditText userEditText;
    private Spinner subforumSpinner;
    private final ArrayList<Subforum> subforums = new ArrayList<>();

    /** keyword: what the form starts with, else the current search's keyword. */
    public static AdvanceSearchFragment newInstance(ForumStatus forumStatus, String keyword,
                                                    AdvancesearchContrast contrast, String dataFrom) {
        AdvanceSearchFragment fragment = new AdvanceSearchFragment();
        fragment.forumStatus = forumStatus;
        fragment.pendingSearch = contrast;
        fragment.keyword = keyword.isEmpty() ? contrast.KEYWORD : keyword;
        fragment.titleOnly = contrast.TITLEONLY;
        // Kept in the arguments too, so that a form the system makes again has its forum and search.
        Bundle args = new Bundle();
        args.putSerializable("tag_javabean_forumstatus", forumStatus);
        args.putSerializable("tag_javabean_advancesearchcontrast", contrast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (pendingSearch == null) {
            forumStatus = (ForumStatus) getArguments().getSerializable("tag_javabean_forumstatus");
            pendingSearch = (AdvancesearchContrast) getArguments().getSerializable("tag_javabean_advancesearchcontrast");
            keyword = pendingSearch.KEYWORD;
            titleOnly = pendingSearch.TITLEONLY;
        }
        View view = inflater.inflate(R.layout.advance_search, container, false);
        keywordEditText = (EditText) view.findViewById(R.id.advance_search_keyword);
        keywordEditText.setText(keyword);
        keywordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
            }
        });
        titleOnlyCheckBox = (CheckBox) view.findViewById(R.id.advance_search_titleonly);
        titleOnlyCheckBox.setChecked(titleOnly);
        titleOnlyCheckBox.setOnCheckedChangeListener(new TitleOnlyCheckedListener(this));
        view.findViewById(R.id.advance_search_titleonly_row).setOnClickListener(new TitleOnlyClickListener(this));
        userEditText = (EditText) view.findViewById(R.id.advance_search_user);
        userEditText.setText(pendingSearch.USERNAME);
        // The whole forum, or one of its subforums as the forum's tree was last loaded.
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.advance_search_all_forums));
        int selected = 0;
        subforums.addAll(SubforumCache.getInstance().getSubforums(forumStatus.getForumId()));
        for (Subforum subforum : subforums) {
            names.add(subforum.getName());
            if (subforum.getSubforumId().equals(pendingSearch.FORUMID)) {
                selected = names.size() - 1;
            }
        }
        subforumSpinner = (Spinner) view.findViewById(R.id.advance_search_subforum);
        subforumSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        subforumSpinner.setSelection(selected);
        view.findViewById(R.id.advance_search_button).setOnClickListener(new SearchClickListener(this));
        return view;
    }

    /** Sends the form's criteria to the results and closes the form. */
    void search(String keyword) {
        pendingSearch.KEYWORD = keyword;
        pendingSearch.TITLEONLY = titleOnly;
        pendingSearch.USERNAME = userEditText.getText().toString().trim();
        int position = subforumSpinner.getSelectedItemPosition();
        Subforum subforum = position > 0 ? subforums.get(position - 1) : null;
        pendingSearch.FORUMID = subforum != null ? subforum.getSubforumId() : "";
        pendingSearch.FORUMNAME = subforum != null ? subforum.getName() : "";
        EventMessage message = new EventMessage("com.vbulletin.build_890|refresh_forumsearch");
        message.put("advance_search_contrast", pendingSearch);
        EventBus.getDefault().post(message);
        getFragmentManager().popBackStack();
    }
}
