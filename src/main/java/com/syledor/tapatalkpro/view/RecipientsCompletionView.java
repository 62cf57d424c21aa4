/*
 * The token library calls getViewForObject to draw each object and defaultObject for text the user
 * types without picking a suggestion, while addRecipient adds a UserBean directly. Every object in
 * the field is therefore a UserBean, which getViewForObject relies on when it casts.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tokenautocomplete.TokenCompleteTextView;
import com.vbulletin.build_890.R;

/**
 * The composer's recipient field: each chosen member shows as a token with the member's name,
 * and a name typed and ended with the split character becomes a member of that name.
 */
public class RecipientsCompletionView extends TokenCompleteTextView<Object> {

    private ActionListener keyPreImeListener;

    public RecipientsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(Object object) {
        UserBean user = (UserBean) object;
        // Inflated with no root, so the token is a detached view the library places itself; the
        // display name shows unless it is empty.
        TextView token = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.recipient_token, null);
        token.setText(StringUtil.isEmpty(user.getForumUserDisplayName()) ? user.getForumUsername()
                : user.getForumUserDisplayName());
        return token;
    }

    @Override
    protected Object defaultObject(String completionText) {
        UserBean user = new UserBean();
        // The trimmed text becomes only the username; the member has no id or display name.
        user.setForumUsername(completionText.trim());
        return user;
    }

    public void setOnKeyPreImeListener(ActionListener listener) {
        keyPreImeListener = listener;
    }

    public void addRecipient(UserBean user) {
        addObject(user);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener hears every pre-IME key, not only back, before the view's own handling; the
        // return value stays super's.
        if (keyPreImeListener != null) {
            keyPreImeListener.onKeyPreIme();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
