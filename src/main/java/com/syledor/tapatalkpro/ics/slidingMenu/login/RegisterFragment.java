/*
 * Shows an email form whose title and button read update or register, depending on the update
 * argument. It is prefilled with the account's stored email or, if that is empty, the forum's
 * registration email. Submitting sends the trimmed text to the email updater. Only a successful
 * answer stores the email in the account manager, shows a confirmation and finishes the host
 * activity; a failure only shows a toast.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.BooleanCallback;
import com.syledor.tapatalkpro.action.EmailUpdater;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The email form of the account: adds an email to the directory account, or with isUpdate
 * replaces it, through the directory's email update call.
 */
public class RegisterFragment extends BaseFragment {

    /**
     * Not kept in the arguments, so it is null in a fragment restored after recreation;
     * onCreateView checks for that.
     */
    private ForumStatus forumStatus;
    private EditText emailField;

    public static RegisterFragment newInstance(boolean isUpdate, ForumStatus forumStatus) {
        RegisterFragment fragment = new RegisterFragment();
        // Kept in the arguments, so a fragment restored after recreation still knows it.
        Bundle args = new Bundle();
        args.putBoolean("update", isUpdate);
        fragment.setArguments(args);
        fragment.forumStatus = forumStatus;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_email_layout, container, false);
        emailField = (EditText) view.findViewById(R.id.register_email);
        TextView submit = (TextView) view.findViewById(R.id.register_submit);
        // Missing arguments count as a new registration rather than an update.
        boolean isUpdate = getArguments() != null && getArguments().getBoolean("update");
        int title = isUpdate ? R.string.update_email : R.string.register_email;
        getActivity().setTitle(title);
        submit.setText(title);
        // An update starts from the account's email; a new one from the email the forum knows.
        String email = AccountManager.getInstance().getEmail();
        if (StringUtil.isEmpty(email) && forumStatus != null) {
            email = forumStatus.getRegisterEmail();
        }
        emailField.setText(email);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private void submit() {
        // Read when the button is clicked, trimmed of surrounding spaces; the same value is later
        // saved to the account.
        final String email = emailField.getText().toString().trim();
        new EmailUpdater(getActivity()).updateEmail(email, new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                // The answer can arrive after the fragment has left its activity; in that case
                // nothing is shown or saved.
                if (getActivity() == null) {
                    return;
                }
                if (!success) {
                    StringUtil.showToast(getActivity(), getString(R.string.email_not_saved));
                    return;
                }
                try {
                    // Only the email is passed to saveAuInfo, as a one-entry JSON object.
                    AccountManager.getInstance().saveAuInfo(new JSONObject().put("email", email), false);
                } catch (JSONException e) {
                    // put with a String key and value does not throw.
                }
                StringUtil.showToast(getActivity(), getString(R.string.email_saved));
                getActivity().finish();
            }
        });
    }
}
