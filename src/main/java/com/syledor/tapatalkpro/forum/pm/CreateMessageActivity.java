/*
 * Composes and sends a forum message in one of seven modes, held in the int channel: new, reply
 * and quote for conversations, and new, reply, reply-all and forward for private messages. Static
 * open* helpers put the channel and the source objects into the launching Intent. onCreate gets
 * the forum status, possibly from cache on an Rx io thread, then initViews builds the editor,
 * readIntentExtras turns the extras into a MessageDraft, and populateFromDraft copies that draft
 * into the views. Per-forum drafts live in the activity's private SharedPreferences under
 * "forumId|key"; they are written in onPause, offered back at start and removed on discard. Upload
 * callbacks update the attachment grid, and the send menu item builds a MessageRequest that goes
 * through ConversationRequests, with the result going to SendResultSubscriber.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.AttachmentRemover;
import com.syledor.tapatalkpro.action.chatthread.ConversationRequests;
import com.syledor.tapatalkpro.action.chatthread.MessageRequest;
import com.syledor.tapatalkpro.action.forumpm.UserSearchTask;
import com.syledor.tapatalkpro.activity.forum.autocompleteview.RecipientListener;
import com.syledor.tapatalkpro.activity.forum.newtopic.AttachActionListener;
import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.GridSpacingDecoration;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.activity.forum.newtopic.StringCallback;
import com.syledor.tapatalkpro.adapter.actionmenu.BbcodeViewBuilder;
import com.syledor.tapatalkpro.adapter.actionmenu.UploadActionAdapter;
import com.syledor.tapatalkpro.adapter.actionmenu.UserSuggestionAdapter;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumEntryBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.SendPmParams;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.ContactCache;
import com.syledor.tapatalkpro.forum.ForumActivity;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorLauncher;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.EmojiPanelBuilder;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.BbcodeInserter;
import com.syledor.tapatalkpro.util.ForumPreferenceUtil;
import com.syledor.tapatalkpro.util.PermissionRequester;
import com.syledor.tapatalkpro.util.QuoteDoneCallback;
import com.syledor.tapatalkpro.util.QuoteViewHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tapatalkpro.view.ActionListener;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.util.DensityUtil;
import com.syledor.tools.imagedownload.ImageItemView;
import com.syledor.tools.imagedownload.ImageUtils;
import com.syledor.tools.uploadservice.UploadManager;
import com.vbulletin.build_890.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also acts as the touch listener for the quote, recipients, subject and content fields, which
 * populateFromDraft registers, so a touch on any of them closes the emoji panel and brings back
 * the keyboard.
 */
public class CreateMessageActivity extends ForumActivity implements View.OnTouchListener {
    /**
     * Intent extra keys. The open* helpers write the forum id, the channel and the source objects,
     * and readIntentExtras reads them back. readIntentExtras also reads PUSH_NOTIFICATION_ID and
     * DATA_FROM, which none of the helpers in this class sets.
     */
    private static final String TAPATALK_FORUM_ID = "tapatalk_forum_id";
    private static final String EXTRA_CONV = "extra_conv";
    private static final String EXTRA_CONV_DATA = "extra_conv_data";
    private static final String EXTRA_QUOTEMSG = "extra_quotemsg";
    private static final String EXTRA_CHANNEL = "extra_channel";
    private static final String EXTRA_PMBEAN = "extra_pm";
    private static final String EXTRA_USER = "extra_user";
    private static final String PUSH_NOTIFICATION_ID = "push_notification_id";
    private static final String DATA_FROM = "data_from";

    /**
     * The order of these values is relied on. readIntentExtras treats 0 to 2 as conversation
     * modes, and isPmChannel treats 3 to 6 as private message modes, so a new value must be placed
     * with both ranges in mind. For example, channel 5 (reply-all) passes isPmChannel and fails
     * the 0..2 test.
     */
    private static final int CHANNEL_CREATE_CONVERSATION = 0;
    private static final int CHANNEL_REPLY_CONVERSATION = 1;
    private static final int CHANNEL_QUOTE_CONVERSATION = 2;
    private static final int CHANNEL_NEW_PRIVATE_MESSAGE = 3;
    // reply to a private message
    private static final int CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1 = 4;
    // reply to all recipients of a private message
    private static final int CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2 = 5;
    // forward a private message
    private static final int CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_3 = 6;

    /**
     * Draft key suffixes. Each key is stored as forum id + "|" + suffix, so forum "42" keeps its
     * private message body under "42|draft_pm_content". The reply, reply-all and forward modes
     * reuse the content key of a new private message, so all four read and overwrite one saved
     * body per forum.
     */
    private static final String SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_MSGTO = "conv_createConv_draft_msgto";
    private static final String SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_SUBJECT = "conv_createConv_draft_subject";
    private static final String SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_CONTENT = "conv_createConv_draft_content";
    private static final String SHARED_PREFERENCES_CONV_REPLY_CONV_DRAFT_CONTENT = "conv_replyConv_draft_content";
    private static final String SHARED_PREFERENCES_CONV_QUOTE_CONV_DRAFT_CONTENT = "conv_quoteConv_draft_content";
    private static final String SHARED_PREFERENCES_MESSAGE_DRAFT_RECIPIENT = "draft_pm_recipient";
    private static final String SHARED_PREFERENCES_MESSAGE_DRAFT_SUBJECT = "draft_pm_subject";
    private static final String SHARED_PREFERENCES_MESSAGE_DRAFT_CONTENT = "draft_pm_content";

    /**
     * Request code shared by the attachment preview and the image preview; onActivityResult
     * answers it by collecting the rows removed there. It must differ from actionGallery,
     * actionCamera and actionAttach (2, 3 and 4), because those are matched against the same
     * request code first.
     */
    static int requestPreview = 1;
    EditText contentEdit;
    EditText subjectEdit;
    RecipientsCompletionView recipientsView;
    private RelativeLayout footLayout;
    private RecyclerView attachRecycler;
    private ImageButton cameraButton;
    private ImageButton imageButton;
    private ImageButton emojiButton;
    private ImageButton attachButton;
    private ImageButton bbcodeButton;
    private LinearLayout msgToLayout;
    /**
     * Mode of this screen, one of the CHANNEL_ values. It stays 0 until readIntentExtras sets it
     * from the Intent, and that read also falls back to 0 (create conversation) when the extra is
     * absent.
     */
    private int channel;
	LinearLayout quoteLayout;
	private LinearLayout mainLayout;
	EditText quoteEdit;
    private UserBean user;
    /**
     * Names of the recipient tokens, kept in step by the token listener in initViews: the display
     * name, or the username when the display name is empty. Duplicates are dropped only when the
     * names are joined, in getRecipientsText and getRecipientIds.
     */
    List<String> recipientNames;
    SimpleModeAttachAdapter attachAdapter;
    /**
     * Trimmed text after the last semicolon in the recipients field. onUserSearchResult compares
     * it with the keyword of a finished search to decide whether that result still applies.
     */
    CharSequence recipientQuery;
    /**
     * Suggestion source list handed to recipientAdapter in initViews. searchRecipients clears and
     * refills this same object instead of assigning a new list.
     */
    private ArrayList<UserBean> recentUsers;
    UserSuggestionAdapter recipientAdapter;
    View footerToolbar;
    ProgressDialog sendDialog;
    /**
     * True exactly while emojiGrid is a child of footLayout. toggleEmojiPanel relies on this so it
     * never adds the grid twice, which Android rejects for a view that already has a parent.
     */
    private boolean panelShown;
    private String source;
    /**
     * Forum limit for one attachment, compared with the size from buildAttachment. A value of 0
     * means no limit, and the too-large toast shows both sizes divided by 1024.
     */
    private int maxAttachmentSize;
    /**
     * Comma-separated extension list from the forum status. When it is null or empty, both the
     * type filter of the file chooser and the type check in onActivityResult are switched off.
     */
    private String allowedExtensions;
    GridView emojiGrid;
    /**
     * Set once the user merges the quote into the content field. From then on, getContentText and
     * the send path no longer prepend quoteEdit, because its text is already inside contentEdit.
     */
    boolean quoteApplied;

    /**
     * Request codes for the gallery, camera and file pickers, also passed as the code argument of
     * requestAttachmentSource. emojiMode and keyboardMode are the two modes toggleEmojiPanel acts
     * on. maxPhotoCount caps how many images the gallery picker returns at once.
     */
    static int actionGallery = 2;
    static int actionCamera = 3;
    static int actionAttach = 4;
    static int emojiMode = 0;
    private static int keyboardMode = 1;
    private static int maxPhotoCount = 9;

    /**
     * Group id returned with the latest attachment upload. uploadFile sends it with the next
     * upload, and the send path puts it in request.attachmentName; it is null until the first
     * attachment finishes.
     */
    String attachKey;
    /**
     * Server ids of uploaded attachments, in upload order. Its size is checked against the forum's
     * attachment maximum, and its last index is used in one of the attachment tags.
     */
    ArrayList<String> attachNames;
    /**
     * Loading popup shown under the recipients field while a forum user search runs. It is built
     * once, on first use, and closed by dismissSuggestions.
     */
    PopupWindow suggestionPopup;
    /**
     * The draft built from the Intent, plus the flag that lets onPause save the fields.
     * showDiscardDialog sets the flag to false, so the onPause that runs while finishing deletes
     * the saved draft instead of writing it again.
     */
    MessageDraft draft;
    boolean draftEnabled;
    UploadManager uploadManager;
    /**
     * Item id of the send action; onPrepareOptionsMenu adds it and onOptionsItemSelected matches
     * it.
     */
    private static int menuSubmit = 0;
	private ActionBar actionBar;

	
    /**
     * Watches typing in the recipients field. It turns Enter into a token and looks up matching
     * users, first in the local contact cache and then on the forum.
     */
    TextWatcher recipientWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // A lone newline typed into the field, such as a soft keyboard Enter, is removed
                // and replayed as Enter key-down and key-up events for the token view to handle.
                // The listener is detached during this step because the replace call would
                // otherwise re-enter this method.
                if ("\n".equals(s.subSequence(start, start + count).toString())) {
                    recipientsView.removeTextChangedListener(this);
                    recipientsView.getEditableText().replace(start, start + count, "");
                    KeyEvent keyevent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
                    recipientsView.dispatchKeyEvent(keyevent);
                    KeyEvent keyevent1 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
                    recipientsView.dispatchKeyEvent(keyevent1);
                    recipientsView.addTextChangedListener(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the text after the last semicolon is the name being typed. For example
            // "alice;bob;ca" searches "ca", and "alice; ca" too: the field puts a space after each
            // recipient, which the suggestions' filter would take as part of the name.
            String[] recipients = s.toString().split(";");
            // split drops trailing empty strings, so text made only of semicolons, such as ";;",
            // yields no parts and nothing is searched.
            if (recipients.length == 0)
                return;
            recipientQuery = recipients[recipients.length - 1].trim();
            // Local contacts are tried first. Only when none match, and the query has at least
            // three characters after trimming, does the code show the loading popup and search the
            // forum. For example, "ca" with no local match does nothing, while "cat" starts a
            // forum search.
            if (searchRecipients((String) recipientQuery) > 0) {
                recipientAdapter.notifyDataSetChanged();
            } else  {
                if (((String) recipientQuery).trim().length() >= 3) {
                	// The popup is built and shown only while the activity is not finishing, since
                	// it needs a live window; the forum search below runs either way.
                	if(!activityRef.isFinishing()){
                	if (suggestionPopup == null) {
                		TapaTalkLoading tapaTalkLoading=new TapaTalkLoading(activityRef);
                		if(ThemeSettings.isLightTheme(activityRef)){			
                        	tapaTalkLoading.setBackgroundColor(Color.parseColor("#ffffff"));
                        }else{
                        	tapaTalkLoading.setBackgroundColor(Color.parseColor("#2f3132"));
                        }
       					// The popup takes the subject field's current width and height and is
       					// anchored directly under the recipients field at offset 0, 0.
       					suggestionPopup = new PopupWindow(tapaTalkLoading,subjectEdit.getWidth(), subjectEdit.getHeight());
       					suggestionPopup.setTouchable(true);
       					suggestionPopup.setOutsideTouchable(true);
                	}
                	if(!suggestionPopup.isShowing()){
                	    suggestionPopup.showAsDropDown(recipientsView, 0, 0);
                	}
                	}
                    UserSearchTask t = new UserSearchTask(getForumStatus(), activityRef,new UserSearchListener(activityRef));
                    // The forum search runs only when the adapter reports no rows.
                    // searchRecipients has just cleared those rows, so this depends on the count
                    // the adapter reports after that clear.
                    if (recipientAdapter.getCount() == 0) {
                        t.search(recipientQuery.toString().trim(), 1, 20, recipientQuery.toString().trim());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
	/**
	 * Set to this activity at the start of onCreate and used as the Context for dialogs, popups
	 * and caches; it is null before onCreate runs.
	 */
	CreateMessageActivity activityRef;
	

    /**
     * Refills recentUsers from the local contact cache for this forum and returns how many
     * contacts were found. The text is trimmed and "%" is appended, so "ca " is passed as "ca%",
     * and a null argument becomes "null%" through string concatenation.
     */
    private int searchRecipients(String where) {
        String in;
        if (where != null) {
            in = where.trim();
        } else {
            in = where;
        }
        recentUsers.clear();
        recentUsers.addAll(ContactCache.getInstance(activityRef).searchContacts(getForumStatus().getForumId(), in + "%", 20));
        // The adapter shows and filters copies of that list: clearing its rows hands the refill to
        // its filter, and its count (which decides the forum search) no longer shows the old rows.
        recipientAdapter.clear();
        return recentUsers.size();
    }
    
    // Falls back to the file path when the content resolver has no metadata for the uri
    private AttachmentInfo buildAttachment(Uri pathBuilder) {
        Cursor cursor = null;
        String iType = "";
        String iName = "";
        int size = 0;

        FileInputStream is = null;
        try {
            // The projection order fixes the column indexes read below: 0 is the MIME type, 1 the
            // title, 2 the size and 3 the display name. The display name is used only when the
            // title is empty.
            String[] proj = {MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME};
            if (pathBuilder != null) {
                cursor = getContentResolver().query(pathBuilder, proj, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    iType = cursor.getString(0);
                    iName = cursor.getString(1);
                    size = cursor.getInt(2);
                    if (StringUtil.isEmpty((CharSequence) iName))  {
                        iName = cursor.getString(3);
                    }
                } else {
                    iName = "";
                    iType = "";

                    try {
                        iName = pathBuilder.toString();
                        if (iName.contains(".")) {
                            ForumEntryBean bean = new ForumEntryBean();
                            String[] cutArr = iName.split("\\.");
                            String iS = cutArr[cutArr.length - 1];
                            iType = bean.getMimeType(iS);
                        }

                        String filePath = Environment.getExternalStorageDirectory() + "/";
                        File imageFile = null;
                        if (iName.contains(filePath)) {
                            String[] cut = iName.split(filePath);
                            iName = cut[1];
                            imageFile = new File(filePath + iName);
                        }else{
                            // A uri string without the storage prefix is opened unchanged as a
                            // file path. If opening fails, size is set to 0, and the name and type
                            // derived above are kept.
                            imageFile = new File(pathBuilder.toString());
                        }
                        if (iName.contains("/")) {
                            String[] cut = iName.split("\\/");
                            iName = cut[cut.length-1];
                        }
                        is = new FileInputStream(imageFile);
                        // available() on the freshly opened stream is taken as the file size in
                        // bytes.
                        size = is.available();
                    } catch (Exception e) {
                        e.printStackTrace();
                        size = 0;
                    } finally {
                        if (is != null ){
                            try {
                                is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                return AttachmentInfo.empty();
            }
        } catch (Exception e) {
            return AttachmentInfo.empty();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return new AttachmentInfo(pathBuilder, iName, iType, size);
    }

    /**
     * Asks whether to load the saved draft of the given channel. On yes, the draft's fields are
     * copied from the activity's preferences into the views; on no, the saved keys are deleted so
     * the question is not asked again.
     */
    private void showDraftDialog(final int draftChannel) {
        final String forumId = getForumStatus().getForumId();
        new AlertDialog.Builder(CreateMessageActivity.this).setMessage(getString(R.string.darft_message))
                .setPositiveButton(getString(R.string.draft_confirm_dialog), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
                        switch (draftChannel) {
                        case CHANNEL_CREATE_CONVERSATION:
                            String csubject = preferences.getString(forumId + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_SUBJECT, "");
                            String ccontent = preferences.getString(forumId + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_CONTENT, "");
                            String cread = preferences.getString(forumId + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_MSGTO, "");
                            // Saved recipients of a new conversation are restored only when the
                            // recipients field is empty, so recipients already set from the Intent
                            // take precedence; a new private message adds them without that check.
                            // Each saved name becomes a token holding only a display name. For
                            // example, "alice;bob;" splits into "alice" and "bob", because split
                            // drops the trailing empty part.
                            if (StringUtil.isEmpty((CharSequence) getRecipientsText()) && !StringUtil.isEmpty((CharSequence) cread.trim())) {
                            	for (String msgTo : cread.split(";")) {
                            	UserBean bean1 = new UserBean();
                            	bean1.setForumUserDisplayName(msgTo);
                            	recipientsView.addObject(bean1);
                            	}
                            } 
                            
                            subjectEdit.setText(csubject);
                            contentEdit.setText(ccontent);
                            break;
                        case CHANNEL_REPLY_CONVERSATION:
                            String rcontent = preferences.getString(forumId + "|" + SHARED_PREFERENCES_CONV_REPLY_CONV_DRAFT_CONTENT, "");
                            contentEdit.setText(rcontent);
                            break;
                        case CHANNEL_QUOTE_CONVERSATION:
                            String qcontent = preferences.getString(forumId + "|" + SHARED_PREFERENCES_CONV_QUOTE_CONV_DRAFT_CONTENT, "");
                            contentEdit.setText(qcontent);
                            break;
                        case CHANNEL_NEW_PRIVATE_MESSAGE:
                            String psubject = preferences.getString(forumId + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_SUBJECT, "");
                            String pcontent = preferences.getString(forumId + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_CONTENT, "");
                            String pread = preferences.getString(forumId + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_RECIPIENT, "");
                            if (!StringUtil.isEmpty((CharSequence) pread.trim()))  {
                            	for (String msgTo : pread.split(";")) {
                            	UserBean bean1 = new UserBean();
                            	bean1.setForumUserDisplayName(msgTo);
                            	recipientsView.addObject(bean1);
                            	}
                            }
                            subjectEdit.setText(psubject);
                            contentEdit.setText(pcontent);
                            break;
                        // The reply, reply-all and forward modes restore only the body, because
                        // readIntentExtras and populateFromDraft set their recipients and subject
                        // from the original message.
                        case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1:
                        case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2:
                        case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_3:
                            String ptcontent = preferences.getString(forumId + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_CONTENT, "");
                            contentEdit.setText(ptcontent);
                            break;
                        }
                        // After any restore, the cursor moves to the end of the body.
                        contentEdit.requestFocus();
                        contentEdit.setSelection(contentEdit.getText().toString().length());

                    }
                }).setNegativeButton(getString(R.string.draft_not_use_dialog), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining deletes the saved keys for this channel but leaves the current
                        // fields as they are.
                        clearDraft(draftChannel);
                    }
                }).create().show();
    }

    /**
     * Shows or hides the emoji grid. In emojiMode it toggles: if the grid is hidden, the keyboard
     * is hidden and the grid added; if it is shown, control falls through to show the keyboard on
     * v and remove the grid. In keyboardMode it always shows the keyboard and removes the grid,
     * which changes nothing when the grid is not attached. Any other mode returns at once.
     */
    private void toggleEmojiPanel(int i, View v) {
        if (i != keyboardMode) {
            if (i != emojiMode) {
                return;
            }
            if (!panelShown) {
                KeyboardUtil.hideKeyboard(activityRef, getCurrentFocus());
                footLayout.addView(emojiGrid);
                panelShown = true;
                return;
            }
        }
        KeyboardUtil.showKeyboard(this, v);
        footLayout.removeView(emojiGrid);
        panelShown = false;
    }

    /**
     * Starts the intent normally when requestCode is null and for a result with that code
     * otherwise, so callers of the open* helpers choose whether they get a result.
     */
    private static void startActivityMaybeForResult(Activity context, Intent intent, @Nullable Integer requestCode) {
        if (requestCode == null) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Quote mode carries the conversation, its data and the quote text, and always starts without
     * a result.
     */
    public static void openQuoteConversation(Activity context, Integer tapatalkForumId, Conversation conversation, ConversationData conversationData, String quote) {
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra(TAPATALK_FORUM_ID, tapatalkForumId);
        intent.putExtra(EXTRA_CONV, conversation);
        intent.putExtra(EXTRA_CONV_DATA, conversationData);
        intent.putExtra(EXTRA_QUOTEMSG, quote);
        intent.putExtra(EXTRA_CHANNEL, CHANNEL_QUOTE_CONVERSATION);
        context.startActivity(intent);
    }

    /**
     * Reply mode carries only the conversation; readIntentExtras copies its id, its title and the
     * other participants into the draft.
     */
    public static void openReplyConversation(Activity context, Integer tapatalkForumId, Conversation conversation, Integer requestCode) {
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra(TAPATALK_FORUM_ID, tapatalkForumId);
        intent.putExtra(EXTRA_CONV, conversation);
        intent.putExtra(EXTRA_CHANNEL, CHANNEL_REPLY_CONVERSATION);
        startActivityMaybeForResult(context, intent, requestCode);
    }

    /**
     * @param requestCode, in case if we should start activity forResult
     */

    public static void openReplyPm(Activity context, Integer tapatalkForumId, PrivateMessage pm, Integer requestCode) {
        // Reply to a private message. For a received message, readIntentExtras makes the sender
        // the only recipient; for a sent one, it uses the original recipients. No quote text is
        // added.
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra(TAPATALK_FORUM_ID, tapatalkForumId);
        intent.putExtra(EXTRA_PMBEAN, pm);
        intent.putExtra(EXTRA_CHANNEL, CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1);
        startActivityMaybeForResult(context, intent, requestCode);
    }

    /**
     * @param requestCode, in case if we should start activity forResult
     */
    public static void openNewConversation(Activity context, Integer tapatalkForumId, @Nullable UserBean bean, @Nullable Integer requestCode) {
        // New conversation with an optional user, who becomes the only starting recipient; a null
        // user leaves the field empty.
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra(TAPATALK_FORUM_ID, tapatalkForumId);
        intent.putExtra(EXTRA_USER, bean);
        intent.putExtra(EXTRA_CHANNEL, CHANNEL_CREATE_CONVERSATION);
        startActivityMaybeForResult(context, intent, requestCode);
    }

    /**
     * Converts a 0..1 fraction into a whole percent for the row; for example, 0.456 becomes 46.
     */
    void onUploadProgress(int position, float progress) {
        attachAdapter.updateProgress(position, Math.round(100.0F * progress));
    }

    void onUploadStart(Uri uri, int position) {
        attachAdapter.addUploading(uri, position);
    }

    /**
     * The row may have been removed while the upload ran, so the failure is marked and counted
     * only when that position still holds an item.
     */
    void onImageUploadFailed(AttachmentInfo info, int position) {
        if (attachAdapter.hasItem(position)) {
            StringUtil.trackUploadFailure();
            attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Failed);
        }
    }

    /**
     * Marks an image row as done and stores its hosted URL on it.
     */
    void onImageUploaded(String url, Uri uri, int position) {
        attachAdapter.setImageUrl(position, url);
        attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Done);
    }

    /**
     * Records a finished attachment: the id is appended, the group id replaced, and the row gets a
     * tag built for the forum type. For a third upload with id "77" named "a.pdf", the index is 2,
     * so the isPB branch gives "[attachment=2]a.pdf[/attachment]" and the isIP branch gives
     * "[attachment=77:a.pdf]". When no branch matches and the forum is neither isKN1 nor isKN2,
     * the tag is empty.
     */
    void onAttachmentUploaded(String attachId, String groupId, Uri uri, int position) {
        attachNames.add(attachId);
        attachKey = groupId;
        // The uri is resolved again only to get the file name for the tag.
        AttachmentInfo info = buildAttachment(uri);
        attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Done);
        String lastId = attachNames.get(attachNames.size() - 1);
        String name = info.getName();
        int index = attachNames.size() - 1;
        ForumStatus status = getForumStatus();
        // each forum system has its own attachment bbcode
        String tag;
        if (status.isVB()) {
            tag = "[ATTACH]" + lastId + "[/ATTACH]";
        } else if (status.isPB()) {
            tag = "[attachment=" + index + "]" + name + "[/attachment]";
        } else if (status.isIP()) {
            tag = "[attachment=" + lastId + ":" + name + "]";
        } else if (status.isXF()) {
            tag = "[ATTACH=full]" + lastId + "[/ATTACH]";
        } else if (status.isMB()) {
            tag = "[attachment=" + lastId + "]";
        } else if (!status.isKN1() && !status.isKN2()) {
            tag = "";
        } else {
            tag = "[attachment=" + lastId + "]" + name + "[/attachment]";
        }
        attachAdapter.setAttachment(position, tag, attachId);
    }

    void onAttachmentUploadFailed(int position) {
        if (attachAdapter.hasItem(position)) {
            attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Failed);
        }
    }

    /**
     * Closes the loading popup on every result. Only if the keyword equals the current trimmed
     * query does it rebuild the suggestions from the local contact cache and refilter them; the
     * users list passed in is never read. A result for "cat" that arrives after the user typed
     * "catx" only closes the popup.
     */
    void onUserSearchResult(List users, String keyword, String query) {
        dismissSuggestions();
        if (recipientQuery != null && recipientQuery.toString().trim().equals(keyword)) {
            searchRecipients((String) recipientQuery);
            if (recipientAdapter != null) {
                recipientAdapter.getFilter().filter(recipientQuery);
                recipientAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Closes the sending progress dialog, and does nothing when that dialog was never created or
     * is no longer showing.
     */
    void dismissSendDialog() {
        if (sendDialog != null && sendDialog.isShowing()) {
            sendDialog.dismiss();
        }
    }

    /**
     * Discard deletes the saved draft and clears draftEnabled before finishing, so the onPause
     * that follows deletes instead of saving. Save only finishes, and onPause then writes the
     * fields.
     */
    private void showDiscardDialog(final int channel) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.discard_message))
                .setPositiveButton(getString(R.string.new_post_discard), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearDraft(channel);
                        draftEnabled = false;
                        finish();
                    }
                }).setNeutralButton(getString(R.string.dlg_save_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * Reply-all. For a received message, readIntentExtras builds the recipients from the message's
     * reply-all string; for a sent one, it uses the original recipients. The body is quoted in
     * both cases.
     */
    public static void openReplyAllPm(Activity context, Integer tapatalkForumId, PrivateMessage pm, Integer requestCode) {
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra(TAPATALK_FORUM_ID, tapatalkForumId);
        intent.putExtra(EXTRA_PMBEAN, pm);
        intent.putExtra(EXTRA_CHANNEL, CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2);
        startActivityMaybeForResult(context, intent, requestCode);
    }

    /**
     * @param requestCode, in case if we should start activity forResult
     */
    public static void openNewPm(Activity context, Integer tapatalkForumId, @Nullable UserBean bean, @Nullable Integer requestCode) {
        // New private message, optionally addressed to one user; no quote and no subject are
        // prefilled.
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra(TAPATALK_FORUM_ID, tapatalkForumId);
        intent.putExtra(EXTRA_CHANNEL, CHANNEL_NEW_PRIVATE_MESSAGE);
        intent.putExtra(EXTRA_USER, bean);
        startActivityMaybeForResult(context, intent, requestCode);
    }

    /**
     * Deletes the saved keys of one channel and commits them synchronously. Channels 3 to 6 share
     * one content key, so clearing any of them also removes the body the others saved for this
     * forum.
     */
    private void clearDraft(int draftChannel) {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String fId = getForumStatus().getForumId();
        switch (draftChannel) {
        case CHANNEL_CREATE_CONVERSATION:
            editor.remove(fId + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_MSGTO);
            editor.remove(fId + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_SUBJECT);
            editor.remove(fId + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_CONTENT);
            break;
        case CHANNEL_REPLY_CONVERSATION:
            editor.remove(fId + "|" + SHARED_PREFERENCES_CONV_REPLY_CONV_DRAFT_CONTENT);
            break;
        case CHANNEL_QUOTE_CONVERSATION:
            editor.remove(fId + "|" + SHARED_PREFERENCES_CONV_QUOTE_CONV_DRAFT_CONTENT);
            break;

        case CHANNEL_NEW_PRIVATE_MESSAGE:
            editor.remove(fId + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_RECIPIENT);
            editor.remove(fId + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_SUBJECT);
            editor.remove(fId + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_CONTENT);
            break;
        case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1:
        case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2:
        case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_3:
            editor.remove(fId + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_CONTENT);
            break;
        }
        editor.commit();
    }

    public static void openForwardPm(Activity context, Integer tapatalkForumId, PrivateMessage pm, Integer requestCode) {
        // Forward. The original subject gets the forward prefix and the body is quoted, but no
        // recipients are set.
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra(TAPATALK_FORUM_ID, tapatalkForumId);
        intent.putExtra(EXTRA_PMBEAN, pm);
        intent.putExtra(EXTRA_CHANNEL, CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_3);
        startActivityMaybeForResult(context, intent, requestCode);
    }

    /**
     * Opens the picker for one attachment source. Without storage permission nothing happens; with
     * it, the action is tracked for a logged-in account. Camera and gallery also need the hosting
     * check on the forum status to pass; otherwise a dialog says that uploads are disabled.
     */
    final void requestAttachmentSource(int code) {
        if (StringUtil.hasStoragePermission(this)) {
	        if (AccountManager.getInstance().isLoggedIn())	        	
	            StringUtil.trackAttachAction();
        } else {
            return;
        }
        if (actionCamera == code) {
            if (getForumStatus().enableTapatalkHosting(activityRef)) {
                // The photo is written to a fixed cache path that onActivityResult reads back for
                // actionCamera, so both sides must use CacheDirs.getCameraImagePath.
                String path = CacheDirs.getCameraImagePath(activityRef);
                Intent mediaIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                mediaIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
                startActivityForResult(mediaIntent, actionCamera);
            } else {
                showUploadDisabledDialog();
            }
        } else if (actionGallery == code) {
            if (getForumStatus().enableTapatalkHosting(activityRef)) {
                PhotoSelectorLauncher.getInstance().launchFromActivityWithMode(activityRef, 
                		actionGallery,
                		false,
                		CreateMessageActivity.maxPhotoCount);
            } else {
                showUploadDisabledDialog();
            }
        } else if (actionAttach == code) {
            // Files are allowed in a new conversation, and in other modes only when the forum
            // allows conversation uploads. The count limit then applies: with a maximum of 5 and 5
            // ids already uploaded, the limit toast shows, and a maximum of 0 blocks every file.
            if (!getForumStatus().isCanUploadAttachmentConv() && channel != CHANNEL_CREATE_CONVERSATION) {
                showUploadDisabledDialog();
            } else if (attachNames.size() >= getForumStatus().getMaxAttachments()) {
                StringUtil.showToast(this, getString(R.string.uploadattchment_limit));
            } else {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // The MIME filter is applied only on KitKat and later, and only if the forum lists
                // at least one extension. Otherwise the chooser is any file type with no action
                // set.
                String[] mineTypes = splitMimeTypes(allowedExtensions);
                if (mineTypes.length > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mineTypes);
                    } else {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                }
                // If no app can handle the chooser intent, startActivityForResult throws and the
                // no-file-selection toast is shown instead.
                try {
                    startActivityForResult(intent, actionAttach);
                } catch (Exception e) {
                    StringUtil.showToast(this, getString(R.string.uploadattchment_nofileselection));
                }
            }
        }
    }

    /**
     * Builds the editor once the forum status is available, and the order of steps matters. The
     * upload manager, limits and draft are created from the status first. readIntentExtras then
     * sets the channel and fills the draft, and the channel decides the attach button and the
     * title. populateFromDraft fills the views, and the saved-draft dialog comes last so a
     * restored draft overwrites the prefilled fields.
     */
    final void initViews() {
        footLayout = (RelativeLayout) findViewById(R.id.conv_foot);
        footerToolbar=findViewById(R.id.newtopic_footer_toorbar);
        contentEdit = (EditText) findViewById(R.id.conv_msgcontent);
        recipientsView = (RecipientsCompletionView) findViewById(R.id.conv_msgto);
        attachRecycler = (RecyclerView) findViewById(R.id.attach_recyclerview);
        cameraButton = (ImageButton) findViewById(R.id.newtopic_footer_camera_btn);
        imageButton = (ImageButton) findViewById(R.id.newtopic_footer_image_btn);
        emojiButton = (ImageButton) findViewById(R.id.newtopic_footer_emoji_btn);
        attachButton = (ImageButton) findViewById(R.id.newtopic_footer_attach_btn);
        bbcodeButton = (ImageButton) findViewById(R.id.newtopic_footer_bbcode_btn);
        msgToLayout = (LinearLayout) findViewById(R.id.msg_to_layout);
        subjectEdit = (EditText) findViewById(R.id.conv_msgsubject);
        mainLayout = (LinearLayout) findViewById(R.id.conv_main);
        quoteLayout = (LinearLayout) findViewById(R.id.quote_content);
        quoteEdit = (EditText) findViewById(R.id.quote_headcontent);

        uploadManager = new UploadManager(activityRef, getForumStatus());
        attachNames = new ArrayList<String>();
        allowedExtensions = getForumStatus().getAllowed_extensions();
        maxAttachmentSize = getForumStatus().getMaxAttachmentSize();
        recipientNames = new ArrayList<String>();
        draft = new MessageDraft();
        draftEnabled = true;
        ForumStatus status = getForumStatus();
        recipientsView.setDropDownAnchor(R.id.devider1);
        // Suggestions open after one typed character. Tokens are separated by ';', the same
        // character the text is split on elsewhere, and the same recipient cannot be added twice.
        recipientsView.setThreshold(1);
        recipientsView.setSplitChar(';');
        recipientsView.allowDuplicates(false);
        // Before any typing, the suggestions are the cached contacts of this forum, requested with
        // a count of 20.
        recentUsers = ContactCache.getInstance(this).getContacts(status.getForumId(), 20);
        recipientAdapter = new UserSuggestionAdapter(this, recentUsers, status.getId());
        recipientsView.setAdapter(recipientAdapter);
        recipientsView.addTextChangedListener(recipientWatcher);
        recipientsView.setOnKeyPreImeListener(new ActionListener() {
            @Override
            public void onKeyPreIme() {
                dismissSuggestions();
            }
        });
        // Keeps recipientNames in step with the tokens. Add and remove use the same
        // display-name-or-username rule, so a remove finds the entry its add created.
        recipientsView.setTokenListener(new RecipientListener() {
            @Override
            public void onTokenAdded(Object token) {
                UserBean user = (UserBean) token;
                recipientNames.add(StringUtil.isEmpty((CharSequence) user.getForumUserDisplayName()) ? user.getForumUsername() :
                        user.getForumUserDisplayName());
            }

            @Override
            public void onTokenRemoved(Object token) {
                UserBean user = (UserBean) token;
                recipientNames.remove(StringUtil.isEmpty((CharSequence) user.getForumUserDisplayName()) ? user.getForumUsername() :
                        user.getForumUserDisplayName());
            }

        });

        recipientsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Posting to the view's queue shows the dropdown after this focus callback
                    // returns, so every focus gain opens the suggestions, even before any typing.
                    recipientsView.post(new Runnable() {
                        @Override
                        public void run() {
                            recipientsView.showDropDown();
                        }
                    });

                }
            }
        });
        subjectEdit.setSingleLine(false);
        subjectEdit.setEnabled(true);
        
        // Prefill the invite message when opened from the chat user search
        if (source != null
        		&& ("from_chat_search_user".equals(source)
        				|| "from_chat_instantPM_invite".equals(source))) {   
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());    	
        	String content = prefs.getString("key_invite_content", getResources().getString(R.string.chat_search_user_invite_pm_message) + " http://link.example/invite");
        	String title = prefs.getString("key_invite_title", getResources().getString(R.string.chat_search_user_invite_pm_title));
        	contentEdit.setText(content);
        	subjectEdit.setText(title);
        } 
        
        ForumStatus forumStatus = getForumStatus();
        // The first matching forum type picks the emoji set. KN1, KN2 and KN3 share one set, and a
        // forum that matches no check falls to the last value.
        EmojiPanelBuilder builder = new EmojiPanelBuilder(this);
        if (forumStatus.isIP()) {
			builder.setForumType(0);
		} else if (forumStatus.isKN1() || forumStatus.isKN2()|| forumStatus.isKN3()) {
			builder.setForumType(1);
		} else if (forumStatus.isMB()) {
			builder.setForumType(2);
		} else if (forumStatus.isPB()) {
			builder.setForumType(3);
		} else if (forumStatus.isSMF1()) {
			builder.setForumType(4);
		} else if (forumStatus.isSMF2()) {
			builder.setForumType(5);
		} else if (forumStatus.isXF()) {
			builder.setForumType(6);
		} else if (forumStatus.isVB3()) {
			builder.setForumType(10);
		} else if (forumStatus.isVB4()) {
			builder.setForumType(11);
		} else if (forumStatus.isVB5()) {
			builder.setForumType(12);
		} else {
			builder.setForumType(7);
		}

        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler reads emojiGrid at click time, after build() has assigned it. The
                // code is inserted at the cursor with a space on each side, so ":)" goes in as "
                // :) ".
                String record = (String) emojiGrid.getAdapter().getItem(position);
                // insert the smiley at the cursor position
                int cursorPosition = contentEdit.getSelectionStart();
                Editable editable = contentEdit.getEditableText();
                editable.insert(cursorPosition, " " + record + " ");
            }
        });

        emojiGrid = builder.build();
        // The grid's column count comes from resources, and its spacing is 10 scaled to the
        // display density.
        final int columns = getResources().getInteger(R.integer.simplemode_attach_columns);
        if (attachRecycler != null) {
            attachRecycler.setLayoutManager(new GridLayoutManager(this, columns));
            attachRecycler.addItemDecoration(new GridSpacingDecoration(columns, DensityUtil.getScaledDensityValue(this, 10.0F), false));
        }
        attachAdapter = new SimpleModeAttachAdapter(this);
        attachAdapter.setActionListener(new AttachActionListener() {

            @Override
            public void onAddClick() {
                // Without storage permission, the add button does nothing. The action list hides
                // file attachments in private message modes and hides the BBCode entries in
                // conversation modes.
                if (StringUtil.hasStoragePermission(CreateMessageActivity.this)) {
                    final UploadActionAdapter adapter = new UploadActionAdapter(activityRef, UploadActionAdapter.TYPE_FREE);
                    if (isPmChannel())
                    	adapter.setAttachmentEnabled(false);
                    else
                    	adapter.setBbcodeEnabled(false);
                    new AlertDialog.Builder(
                            CreateMessageActivity.this)
                            .setTitle(
                            		activityRef.getString((R.string.upload_from)))
                            .setAdapter(adapter,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            String cmd = adapter.getAction(which);
                                            switch (cmd) {
                                                case "action_bbcode_image":
                                                    new BbcodeInserter(contentEdit, 1);
                                                    break;
                                                case "action_bbcode_url":
                                                    new BbcodeInserter(contentEdit, 0);
                                                    break;
                                                case "action_camera_photo":
                                                    requestAttachmentSource(actionCamera);
                                                    break;
                                                case "action_gallery":
                                                    requestAttachmentSource(actionGallery);
                                                    break;
                                                case "action_attach":
                                                    requestAttachmentSource(actionAttach);
                                                    break;
                                            }
                                        }
                                    }).create().show();
                }

            }

            @Override
            public void onAttachmentClick(Uri uri, MyAttachmentBean bean, int position) {

                // Both previews use requestPreview, so on return onActivityResult collects the
                // rows removed in the preview and deletes them on the server.
                FileAttachActivity.open(CreateMessageActivity.this, uri, bean, requestPreview);
            }


            @Override
            public void onImageClick(Image source) {
                PreviewImageActivity.open(CreateMessageActivity.this, source, true, requestPreview);
            }

            @Override
            public void onRemoveClick(String callId, int position) {
                // The local upload at that position is cancelled first. Only rows that already
                // have a server id are also removed on the server, using the current group id, the
                // id list and the message id.
                uploadManager.cancelUpload(position);
                if (StringUtil.isEmpty((CharSequence) callId)) return;
                new AttachmentRemover(callId, "0", attachKey, attachNames, CreateMessageActivity.this, getForumStatus(), draft.getMessageId());
            }

        });
        attachRecycler.setAdapter(attachAdapter);
        readIntentExtras();
        cameraButton.setImageResource(ThemeUtil.getThemedResource(activityRef, R.drawable.newtopic_footer_camera, R.drawable.newtopic_footer_camera_dark));
        imageButton.setImageResource(ThemeUtil.getThemedResource(activityRef, R.drawable.newtopic_footer_photo, R.drawable.newtopic_footer_photo_dark));
        emojiButton.setImageResource(ThemeUtil.getThemedResource(activityRef, R.drawable.newtopic_footbar_smiley, R.drawable.newtopic_footbar_smiley_dark));
        attachButton.setImageResource(ThemeUtil.getThemedResource(activityRef, R.drawable.newtopic_footbar_attachment, R.drawable.newtopic_footbar_attachment_dark));
        bbcodeButton.setImageResource(ThemeUtil.getThemedResource(activityRef, R.drawable.newtopic_footer_bbcode, R.drawable.newtopic_footer_bbcode_dark));

        // Private message modes hide the file button, leaving only images, which go through
        // uploadImage.
        if (isPmChannel()) {
            attachButton.setVisibility(View.GONE);
        }

        // The camera button is wired only on devices that have a camera; otherwise it keeps the
        // visibility set in the layout.
        if (StringUtil.hasCamera(this)) {
            cameraButton.setVisibility(View.VISIBLE);
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAttachmentSource(actionCamera);
                }
            });
        }

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAttachmentSource(actionGallery);
            }
        });

        emojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEmojiPanel(emojiMode, v);
            }
        });

        attachButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestAttachmentSource(actionAttach);
            }
        });

        bbcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UploadActionAdapter adapter = new UploadActionAdapter(activityRef, UploadActionAdapter.TYPE_BBCODE);
                new AlertDialog.Builder(CreateMessageActivity.this)
                .setTitle(activityRef.getString(R.string.insert_bbcode)).setAdapter(adapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The 'which' argument contains the index
                                // position
                                // of the selected item

                                String cmd = adapter.getAction(which);
                                switch (cmd) {
                                    case "action_bbcode_image":
                                        new BbcodeInserter(contentEdit, 1);
                                        break;
                                    case "action_bbcode_url":
                                        new BbcodeInserter(contentEdit, 0);
                                        break;
                                    case "action_camera_photo":
                                        requestAttachmentSource(actionCamera);
                                        break;
                                    case "action_gallery":
                                        requestAttachmentSource(actionGallery);
                                        break;
                                    case "action_attach":
                                        requestAttachmentSource(actionAttach);
                                        break;
                                }
                            }
                        }).create().show();
            }
        });
        // The toolbar stays hidden until the content or quote field gains focus, through the
        // listeners set in populateFromDraft.
        footerToolbar.setVisibility(View.GONE);
        populateFromDraft(draft);

        final int channel = this.channel;

        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        // Conversation reply, conversation quote and reply to a private message share one title;
        // forward uses the resource-id form of setTitle.
        switch (channel) {
            case CHANNEL_CREATE_CONVERSATION:
            case CHANNEL_NEW_PRIVATE_MESSAGE:

                actionBar.setTitle(getString(R.string.forumnavigateactivity_menu_new_pm));
                break;
            case CHANNEL_REPLY_CONVERSATION:
            case CHANNEL_QUOTE_CONVERSATION:
            case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1:
                actionBar.setTitle(getString(R.string.reply_conversation));
                break;
            case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2:
                actionBar.setTitle(getString(R.string.forumnavigateactivity_menu_reply_pm_all));
                break;
            case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_3:
                actionBar.setTitle(R.string.forumnavigateactivity_menu_forward_pm);
                break;
        }

        // Offer to restore a saved draft
        final int draftChannel = this.channel;
        String id = getForumStatus().getForumId();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // The dialog is offered when any saved key of this channel exists for the forum, even if
        // that key's value is empty.
        switch (draftChannel) {
            case CHANNEL_CREATE_CONVERSATION: {
                if (prefs.contains(id + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_CONTENT) || prefs.contains(id + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_CONTENT) || prefs.contains(id + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_MSGTO))
                	
                    showDraftDialog(draftChannel);
            } break;
            case CHANNEL_REPLY_CONVERSATION:
            	
                if (prefs.contains(id + "|" + SHARED_PREFERENCES_CONV_REPLY_CONV_DRAFT_CONTENT))
                    showDraftDialog(draftChannel);
                break;
            case CHANNEL_QUOTE_CONVERSATION:
                if (prefs.contains(id + "|" + SHARED_PREFERENCES_CONV_QUOTE_CONV_DRAFT_CONTENT))
                    showDraftDialog(draftChannel);
                break;
            case CHANNEL_NEW_PRIVATE_MESSAGE: {
                if (prefs.contains(id + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_RECIPIENT) ||
                        prefs.contains(id + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_CONTENT) ||
                        prefs.contains(id + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_SUBJECT))
                    showDraftDialog(draftChannel);
            }
            break;
            case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1:
            case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2:
            case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_3:
                if (prefs.contains(id + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_CONTENT))
                    showDraftDialog(draftChannel);
                break;
        }
    }

    /**
     * Copies the Intent extras into fields and into the draft. A push notification id, when
     * present, cancels the notification whose int id is that string's hashCode. Conversation modes
     * read the conversation, private message modes read the message, and otherwise a passed user
     * becomes the only recipient.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        String pushNotificationId = intent.getStringExtra(PUSH_NOTIFICATION_ID);
        Conversation conversation = (Conversation) intent.getSerializableExtra(EXTRA_CONV);
        ConversationData conversationData = (ConversationData) intent.getSerializableExtra(EXTRA_CONV_DATA);
        PrivateMessage pm = (PrivateMessage) intent.getSerializableExtra(EXTRA_PMBEAN);
        String quoteMsg = intent.getStringExtra(EXTRA_QUOTEMSG);
        user = (UserBean) intent.getSerializableExtra(EXTRA_USER);
        channel = intent.getIntExtra(EXTRA_CHANNEL, CHANNEL_CREATE_CONVERSATION);
        source = intent.getStringExtra(DATA_FROM);
        

        if (pushNotificationId != null && !pushNotificationId.equals("")) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(pushNotificationId.hashCode());
        }

        // openNewConversation passes no conversation, so a conversation started from that helper
        // skips this branch and its user is handled by the last branch.
        if (channel >= CHANNEL_CREATE_CONVERSATION && channel <= CHANNEL_QUOTE_CONVERSATION && conversation != null) {
            draft.setMessageId(conversation.getConv_id());
            draft.setQuoteText(quoteMsg);
            draft.setSubject(conversation.getConvTitle());
            draft.setConversationData(conversationData);
            if (conversationData != null && conversationData.getParticipant() != null) {
                draft.setQuoteAuthor(conversationData.getParticipant().getUserName());
            }
            String userName = getTapatalkForum().getUserName();
            List<Participant> participants = new ArrayList<Participant>();
            // Every participant whose user name differs from the current account's becomes a
            // recipient. A non-empty user id is parsed as an int, and the avatar comes from the
            // participant's icon URL.
            for (String uid : conversation.partcipated.keySet()) {
                if (conversation.partcipated.get(uid) != null && conversation.partcipated.get(uid).getUserName() != null)
                    if (!conversation.partcipated.get(uid).getUserName().equals(userName))
                        participants.add(conversation.partcipated.get(uid));
            }
            ArrayList<UserBean> beans = new ArrayList<UserBean>();
            if (!StringUtil.isEmptyList(participants)) {
                for (Participant participant : participants) {
                    UserBean bean = new UserBean();
                    if (!StringUtil.isEmpty((CharSequence) participant.getUserId())) {
                        bean.setFuid(Integer.parseInt(participant.getUserId()));
                    }
                    bean.setForumUsername(participant.getUserName());
                    bean.setForumAvatarUrl(participant.getIcon_url());
                    beans.add(bean);
                }
            }
            draft.setRecipients(beans);
        } else if (isPmChannel() && pm != null) {
            draft.setMessageId(pm.getMsgId());
            draft.setSubject(pm.getMsgSubject());
            // Reply-all and forward quote the body; a plain reply quotes nothing. Forums whose
            // status reports API level 3 or higher get the body as it is, and older ones get it
            // wrapped, so "hi" becomes "[QUOTE]hi[/QUOTE]\n".
            if (channel != CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1) {
                if (getForumStatus().getApiLevel()>=3) {
                    draft.setQuoteText(pm.getTextBody());
                }else {
                    draft.setQuoteText("[QUOTE]" + pm.getTextBody() + "[/QUOTE]\n");
                }
                
            }
            draft.setPrivateMessage(pm);
            draft.setQuoteAuthor(pm.getMsgFrom());
            // For a received message, reply targets the sender, with display name, icon and
            // numeric id, and reply-all targets the names in the message's reply-all string;
            // forward leaves the list empty.
            if (pm.isInbox()) {
                ArrayList<UserBean> recipients = new ArrayList<UserBean>();
                if (channel == CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1) {       
                	UserBean bean = new UserBean();
                	bean.setForumUserDisplayName(pm.getMsgFrom());
                	bean.setForumAvatarUrl(pm.getIconUrl());
                	if(!StringUtil.isEmpty((CharSequence) pm.getMsgFromId())){
                		bean.setFuid(Integer.parseInt(pm.getMsgFromId()));
                	}
                	recipients.add(bean);
                } else if (channel == CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2) {
                    String[] recipientsString = pm.getReplyAllString(getTapatalkForum().getUserName()).split(";");
                    for (String name : recipientsString) {
                        UserBean bean = new UserBean();
                        bean.setForumUsername(name);
                        recipients.add(bean);
                    }
                }
                draft.setRecipients(recipients);
            } else {
                // For a sent message, reply and reply-all target the original recipients. A single
                // recipient is kept as a display name with the icon; several are split from the
                // ';' string as usernames. An empty recipient list sets no recipients.
                if (channel == CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1 || channel == CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2) {
                    ArrayList<UserBean> recipients = new ArrayList<UserBean>();
                    ArrayList<String> recipientsString = pm.getMsgTo();
                    if (!StringUtil.isEmptyList((List) recipientsString)) {
                        if (recipientsString.size() > 1) {
                            for (String name : pm.getMsgToString().split(";")) {
                                UserBean bean = new UserBean();
                                bean.setForumUsername(name);
                                recipients.add(bean);
                            }
                        } else {
                        	UserBean bean = new UserBean();
                        	bean.setForumUserDisplayName(recipientsString.get(0));
                        	bean.setForumAvatarUrl(pm.getIconUrl());
                            recipients.add(bean);
                        } 
                        draft.setRecipients(recipients);
                    }
                }
            }
        } else if (user != null) {
            ArrayList<UserBean> recipients = new ArrayList<UserBean>();
            recipients.add(user);
            draft.setRecipients(recipients);
        }
    }



    /**
     * Joins the distinct token names, each followed by ';', and then appends the non-blank last
     * segment of the field text. A HashSet removes duplicates, so the order is not fixed: tokens
     * alice and bob with "ca" typed may give "bob;alice;ca". The result is used for saving drafts
     * and for emptiness checks.
     */
    final String getRecipientsText() {
        StringBuilder text = new StringBuilder();
        HashSet<String> hashNames = new HashSet<String>();
        hashNames.addAll(recipientNames);
        ArrayList<String> arrayNames = new ArrayList<String>();
        arrayNames.addAll(hashNames);
        for (String name : arrayNames) {
            text.append(name).append(";");
        }
        String[] recipients = recipientsView.getText().toString().trim().split(";");
        if (recipients.length == 0)
            return text.toString();
        if (!StringUtil.isEmpty((CharSequence) recipients[recipients.length - 1].trim())) {
            text.append(recipients[recipients.length - 1].trim());
        }
        return text.toString();
    }

    private String getSubjectText() {
        return subjectEdit.getText().toString();
    }

    /**
     * Returns the body text as the user sees it. Before the quote is merged, the quote header
     * field comes first; after merging, the content field already holds everything. The quoted
     * message from the draft is added only by the send path.
     */
    private String getContentText() {
    	 StringBuilder content = new StringBuilder();
		    	if(quoteApplied){
		    		content.append(contentEdit.getText().toString());
		        }else{
		        	content.append(quoteEdit.getText().toString());
		        	content.append(contentEdit.getText().toString());
		        }
		        
		        return content.toString();
    }

    /**
     * True only for channels 3 to 6.
     */
    final boolean isPmChannel() {
        return channel >= CHANNEL_NEW_PRIVATE_MESSAGE && channel <= CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_3;
    }


    final void dismissSuggestions() {
        if (suggestionPopup != null && suggestionPopup.isShowing()) {
            suggestionPopup.dismiss();
        }
    }

    /**
     * Collects the same names as getRecipientsText, the tokens plus the typed tail, then drops
     * blanks and duplicates and encodes each name with the platform default charset. Tokens alice
     * and alice with "bob" typed give two arrays, in no fixed order.
     */
    private byte[][] getRecipientIds() {
        List<String> names = new ArrayList<String>();
        for (String recipient : recipientNames) {
            if (!StringUtil.isEmpty((CharSequence) recipient)) {
                names.add(recipient);
            }
        }
        String[] recipients = recipientsView.getText().toString().trim().split(";");
        if (recipients.length != 0 && !StringUtil.isEmpty((CharSequence) recipients[recipients.length - 1])) {
            String r = recipients[recipients.length - 1].trim();
            if (!StringUtil.isEmpty((CharSequence) r)) {
                names.add(r);
            }
        }
        HashSet<String> hashNames = new HashSet<String>();
        hashNames.addAll(names);
        names.clear();
        names.addAll(hashNames);
        byte[][] record = new byte[names.size()][];
        for (int i = 0; i < names.size(); i++) {
            record[i] = names.get(i).getBytes();
        }
        return record;
    }

    /**
     * A plain message dialog whose only button just closes it.
     */
    private void showUploadDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getApplicationContext().getString(R.string.tkuploaddisable)).setPositiveButton(getText(R.string.Okay).toString(),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog1 = builder.create();
        dialog1.show();
    }


    /**
     * Decides what Back and Home do. New conversations and new private messages leave at once only
     * when recipients, subject and body are all empty, while other modes look only at the content
     * field; in every other case, the discard dialog decides. The keyboard is hidden either way,
     * and a direct leave also deletes the saved draft.
     */
    private void confirmLeave() {
        boolean leave = false;
        if (channel == CHANNEL_CREATE_CONVERSATION || channel == CHANNEL_NEW_PRIVATE_MESSAGE) {
            if (StringUtil.isEmpty((CharSequence) getRecipientsText()) && StringUtil.isEmpty((CharSequence) getContentText()) && StringUtil.isEmpty((CharSequence) getSubjectText())) {
                leave = true;
            } else {
                showDiscardDialog(channel);
            }
        } else {
            if (StringUtil.isEmpty((CharSequence) contentEdit.getText().toString())) {
                leave = true;
            } else {
                showDiscardDialog(channel);
            }
        }
        KeyboardUtil.hideKeyboard(activityRef, getCurrentFocus());
        if (leave) {
            clearDraft(channel);
            CreateMessageActivity.this.finish();
        }
    }

    /**
     * Only successful results are handled, chosen by request code. Gallery images are uploaded one
     * by one, a chosen file is checked and then uploaded, a camera photo is added to the media
     * store and uploaded, and a return from a preview removes the deleted rows on the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (Activity.RESULT_OK == resultCode) {
            if (actionGallery == requestCode) {
                if (data == null) {
                    uploadImage(AttachmentInfo.empty());
                    return;
                } else {
                    // The picker returns its selection under "multi_selected_images"; each path
                    // becomes a file uri and a separate image upload.
                    List<Image> selectedImages = (List<Image>) data.getExtras().get("multi_selected_images");
                    if (!StringUtil.isEmptyList(selectedImages)) {
                        for (Image image : selectedImages) {
                            String imageFilePath = image.getPath();
                            Uri uri = Uri.fromFile(new File(imageFilePath));
                            AttachmentInfo info = buildAttachment(uri);
                            uploadImage(info);
                        }
                    }
                }
            } else if (actionAttach == requestCode) {
                if (data == null) {
                    uploadFile(AttachmentInfo.empty());
                    return;
                } else {
                    Uri uri = data.getData();
                    AttachmentInfo info = buildAttachment(uri);
                    // With an extension list, the file's MIME type must be in the list and its
                    // size within the limit. A 3145728-byte file against a 2097152 limit shows the
                    // too-large toast with 3072 and 2048. Without a list, every file is uploaded.
                    if (allowedExtensions != null && !"".equals(allowedExtensions)) {
                        if (isMimeAccepted(allowedExtensions, info.getMimeType())) {
                            if (maxAttachmentSize != 0 && info.getSize() > maxAttachmentSize) {
                                StringUtil.showToast(this, getString(R.string.uploadattchment_toolarge, info.getSize() / 1024, maxAttachmentSize / 1024));
                            } else {
                                uploadFile(info);
                            }
                        } else {
                            StringUtil.showToast(this, getString(R.string.uploadattchment_notsupport));
                        }
                    } else {
                        uploadFile(info);
                    }
                }
            } else if (actionCamera == requestCode) {
                Uri cameraUri;
                File f = new File(CacheDirs.getCameraImagePath(this));
                Uri originUri = null;
                try {
                    // The captured file is added to the media store to get a content uri that
                    // buildAttachment can query. If that step fails or returns null, nothing is
                    // uploaded.
                    String insertedUri = MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null);
                    if (insertedUri != null) {
                        originUri = Uri.parse(insertedUri);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                cameraUri = originUri;

                if (cameraUri != null) {
                    AttachmentInfo info = buildAttachment(cameraUri);
                    uploadImage(info);
                }

            } else if (requestPreview == requestCode && attachAdapter != null) {
                // Rows removed in the preview screen are reported one key at a time, and each is
                // deleted on the server in the same way as a row removed from the grid.
                attachAdapter.collectRemoved(new StringCallback() {
                    @Override
                    public void onResult(String key) {
                        new AttachmentRemover(key, "0", attachKey, attachNames, CreateMessageActivity.this, getForumStatus(), draft.getMessageId());
                    }
                });
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Resizes the emoji grid for the new orientation: column width 9 in landscape and 6 in
     * portrait, with a height of 300 in both. It then resets the main layout to fill its parent
     * with the standard horizontal margins, ignoring any failure while doing so.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getApplicationContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            emojiGrid.setColumnWidth(9);
            RelativeLayout.LayoutParams emojiParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 300);
            emojiGrid.setLayoutParams(emojiParams);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                emojiGrid.setColumnWidth(6);
                RelativeLayout.LayoutParams emojiParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 300);
                emojiGrid.setLayoutParams(emojiParams);
            }
        }

        try {
            LinearLayout.LayoutParams emojiParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            emojiParams.setMargins((int) (getResources().getDimension(R.dimen.activity_lone_horizontal_margin)), 0,
                    (int) (getResources().getDimension(R.dimen.activity_lone_horizontal_margin)), 0);
            mainLayout.setLayoutParams(emojiParams);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
    	// The theme is applied before super.onCreate and setContentView, so the views are inflated
    	// with it.
    	ThemeUtil.applyTheme(this);
    	
        super.onCreate(arg0);
        setContentView(R.layout.newmessage);
        activityRef=CreateMessageActivity.this;
        View toolbar = findViewById(R.id.toolbar);
		setToolbar(toolbar);
		// Without a forum status, the status is loaded from cache on an io thread, and initViews
		// runs on the main thread when it arrives. An error, or having no forum at all, ends the
		// activity. Until then the view fields are null, which onResume checks for.
		if(getForumStatus()==null){
			if(getTapatalkForum()!=null){ 
				fetchStatusFromCache(getTapatalkForum()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
						@Override
						public void onCompleted() {
							
						}
	
						@Override
						public void onError(Throwable e) {
							try{
								// A TkRxException carries a message, which is shown as a toast
								// before finishing; any other error finishes and is logged.
								if(e instanceof TkRxException){
									 TkRxException tkRxException=(TkRxException)e;	
									 Toast.makeText(activityRef, tkRxException.getMsg(), Toast.LENGTH_SHORT).show();
									finish();
								}else{
									finish();
									Log.v("RxError",e.getMessage());
								}
							}catch(Exception e2){
								
							}
						}
	
						@Override
						public void onNext(Object o) {
							initViews() ;
						}
					});
			}else{
				finish();
			}
		}else{        
			// With a status already at hand, its forum becomes the activity's forum and the views
			// are built right away.
			setTapatalkForum(getForumStatus().tapatalkForum);
			initViews() ;
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees images loaded for the quote view. The work is posted to a Handler on the main
        // thread; it removes each image URL from the app's memory cache and recycles its bitmap,
        // then requests garbage collection and finalization.
        if (draft != null && draft.getQuoteSource() != null) {
            final ArrayList<ImageBean> imageBeans = draft.getQuoteSource().getImageBeansFinished();
            if (!StringUtil.isEmptyList((List) imageBeans)) {
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        for (int i = 0; i < imageBeans.size(); i++) {
                        	if(imageBeans.get(i).imageItem != null){
                                com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(imageBeans.get(i).imageItem.imageUrl, TapatalkApp.getInstance().imageCache);
                                imageBeans.get(i).imageItem.imageView.recycleBitmap();
                        	}                  
                        }
                        System.gc();
                        System.runFinalization();
                    };
                });
            }
        }
    }

    /**
     * Back is always consumed and routed through confirmLeave, so the screen closes only along
     * that path or through the discard dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmLeave();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 // Send checks run in order, and the first failure shows its toast: the recipients field
    	 // must be non-blank, the subject non-empty, the body non-empty and every upload finished.
    	 // A subject is required in every mode; populateFromDraft prefills it for the reply and
    	 // forward modes.
    	 if (item.getItemId() == menuSubmit) {
    	        if (StringUtil.isEmpty((CharSequence) recipientsView.getText().toString().trim())) {
    	            StringUtil.showToast(this, getString(R.string.createpmactivity_recipient_not_be_empty));
    	        } else if (StringUtil.isEmpty((CharSequence) getSubjectText())) {
    	            StringUtil.showToast(this, getString(R.string.createpmactivity_message_subject_not_be_empty));
    	        } else if (StringUtil.isEmpty((CharSequence) getContentText())) {
    	            StringUtil.showToast(this, getString(R.string.createpmactivity_message_content_not_be_empty));
    	        } else if (attachAdapter.isAllUploaded() == false) {
    	            String message = getString(R.string.wait_uploading);
    	            AlertDialog.Builder builder = new AlertDialog.Builder(activityRef);
    	            builder.setTitle(getTapatalkForum().getName());
    	            builder.setMessage(message);
    	            builder.setPositiveButton(getString(R.string.sure),
    	                    new DialogInterface.OnClickListener() {
    	                        @Override
    	                        public void onClick(DialogInterface dialog, int id) {
    	                            dialog.dismiss();
    	                        }
    	                    });
    	            builder.show();
    	        } else {
    	            // send message
    	            if ("from_chat_search_user".equals(source) && user != null) {
    					user.setIsSendInviteEmail(1);
    					ContactCache.getInstance(this).saveContact("" + getTapatalkForum().getId(), user);
    				}
    	            
    	            // One progress dialog is created and reused for later sends, and Back can
    	            // cancel it.
    	            if (sendDialog == null) {
    	                sendDialog = new ProgressDialog(this);
    	            }
    	            sendDialog.setMessage(getString(R.string.conversation_send));
    	            sendDialog.setIndeterminate(true);
    	            sendDialog.setCancelable(true);
    	            sendDialog.show();
    	            byte[] subject = getSubjectText().getBytes();
    	            StringBuilder finalContent = new StringBuilder();
    	            StringBuilder content = new StringBuilder();
    			    	// Unlike getContentText, this places the draft's quoted message between
    			    	// the quote header and the typed text when the quote was not merged. With
    			    	// quote "[QUOTE]hi[/QUOTE]\n", an empty header and "ok" typed, the body is
    			    	// "[QUOTE]hi[/QUOTE]\nok", followed by the attachment tags.
    			    	if(quoteApplied){
    			    		content.append(contentEdit.getText().toString());
    			        }else{
    			        	content.append(quoteEdit.getText().toString());
    			        	// Null when nothing is quoted.
    			        	content.append(StringUtil.nullToEmpty(draft.getQuoteText()));
    			        	content.append(contentEdit.getText().toString());
    			        }
    			        
    		        finalContent.append(content.toString()).append(attachAdapter.getAttachBbcode());
    	            String contentStr=finalContent.toString();
    	            // For forums that support emoji, public smiley codes are converted to emoji
    	            // BBCode before sending.
    	            if(getForumStatus().isSupportEmoji()){
    	            	contentStr = BBcodeUtil.parseAllForumPublicSmileToEmojiBBCode(contentStr);
    	            }
    	            byte[] contentByte;
                    String signature = ForumPreferenceUtil.getString(activityRef, getForumStatus(), "send_signature");
    	            // A stored signature is appended after a blank line and followed by another:
    	            // "hi" with signature "S" becomes "hi\n\nS\n\n". Both branches encode with the
    	            // platform default charset.
    	            if (getForumStatus().isSupportSignature(this) && signature != null && signature.length() > 0)
    	            {
    	            	contentStr = contentStr + "\n\n" + signature + "\n\n";
    	            	contentByte = contentStr.getBytes();
    	            }
    	            else
    	            	contentByte = contentStr.getBytes();
    	            ConversationRequests requests = new ConversationRequests(this, getForumStatus());
    	            MessageRequest request = new MessageRequest();
    	            // Each mode fills different request fields. A new conversation sends
    	            // recipients, subject, body, the attachment group and the attachment ids;
    	            // reply and quote send the conversation id in request.subject, with body and
    	            // attachments. A new private message sends recipients, subject and body. Reply
    	            // and reply-all go through createMessageType1 and forward through
    	            // createMessageType2, both carrying the original message id. Every call is
    	            // composed with bindToLifecycle, runs on the io scheduler and reports to
    	            // SendResultSubscriber on the main thread.
    	            if (channel == CHANNEL_CREATE_CONVERSATION) {
    	                request.recipientIds = getRecipientIds();
    	                request.subjectBytes = subject;
    	                request.body = contentByte;
    	                request.attachmentName = attachKey;
    	                request.attachments = attachNames.toArray(new String[attachNames.size()]);
    	                requests.startConversation(request)
                        .compose(activityRef.bindToLifecycle())
    	                        .subscribeOn(Schedulers.io())
    	                        .observeOn(AndroidSchedulers.mainThread())
    	                        .subscribe(new SendResultSubscriber(this));

    	            } else if (CHANNEL_REPLY_CONVERSATION == channel || CHANNEL_QUOTE_CONVERSATION == channel) {
    	                request.subject = draft.getMessageId();
    	                request.body = contentByte;
    	                request.attachmentName = attachKey;
    	                request.attachments = attachNames.toArray(new String[attachNames.size()]);
    	                requests.replyConversation(request)
                        .compose(activityRef.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
    	                        .observeOn(AndroidSchedulers.mainThread())
    	                        .subscribe(new SendResultSubscriber(this));
    	            } else if (CHANNEL_NEW_PRIVATE_MESSAGE == channel) {
    	                request.recipientIds = getRecipientIds();
    	                request.subjectBytes = subject;
    	                request.body = contentByte;
    	                requests.createMessage(request)
                        .compose(activityRef.bindToLifecycle())
    	                        .subscribeOn(Schedulers.io())
    	                        .observeOn(AndroidSchedulers.mainThread())
    	                        .subscribe(new SendResultSubscriber(this));
    	            } else if (CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1 == channel || CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2 == channel) {
    	                request.subject = draft.getMessageId();
    	                request.recipientIds = getRecipientIds();
    	                request.subjectBytes = subject;
    	                request.body = contentByte;
    	                requests.createMessageType1(request)
                        .compose(activityRef.bindToLifecycle())
    	                        .subscribeOn(Schedulers.io())
    	                        .observeOn(AndroidSchedulers.mainThread())
    	                        .subscribe(new SendResultSubscriber(this));
    	            } else if (CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_3 == channel) {
    	                request.subject = draft.getMessageId();
    	                request.recipientIds = getRecipientIds();
    	                request.subjectBytes = subject;
    	                request.body = contentByte;
    	                requests.createMessageType2(request)
                        .compose(activityRef.bindToLifecycle())
    	                        .subscribeOn(Schedulers.io())
    	                        .observeOn(AndroidSchedulers.mainThread())
    	                        .subscribe(new SendResultSubscriber(this));
    	            }
    	        }
    	    }
    	  // The toolbar Home button follows the same path as Back.
    	  if (item.getItemId() == android.R.id.home) {
        	confirmLeave();
        	return true;
        }
    	return super.onOptionsItemSelected(item);
    }



    /**
     * Saves the current fields for this channel, unless drafts are turned off, in which case the
     * saved draft is deleted instead. When everything a channel stores is empty, nothing is
     * written, and any older saved draft stays as it was.
     */
    @Override
    protected void onPause() {
        super.onPause();
        int channel = this.channel;
        if (!draftEnabled) {
            clearDraft(channel);
            return;
        }
        String id = getForumStatus().getForumId();
        String recipients = getRecipientsText();
        String subject = getSubjectText();
        String content = getContentText();
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        switch (channel) {
            case CHANNEL_CREATE_CONVERSATION: {
                if (StringUtil.isEmpty((CharSequence) recipients) && StringUtil.isEmpty((CharSequence) subject) && StringUtil.isEmpty((CharSequence) content))
                    return;
                editor.putString(id + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_MSGTO, recipients);
                editor.putString(id + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_SUBJECT, subject);
                editor.putString(id + "|" + SHARED_PREFERENCES_CONV_CREATE_CONV_DRAFT_CONTENT, content);
            } break;
            case CHANNEL_REPLY_CONVERSATION:
                if (StringUtil.isEmpty((CharSequence) content))
                    return;
                editor.putString(id + "|" + SHARED_PREFERENCES_CONV_REPLY_CONV_DRAFT_CONTENT, content);
                break;
            case CHANNEL_QUOTE_CONVERSATION:
                if (StringUtil.isEmpty((CharSequence) content))
                    return;
                editor.putString(id + "|" + SHARED_PREFERENCES_CONV_QUOTE_CONV_DRAFT_CONTENT, content);
                break;
            case CHANNEL_NEW_PRIVATE_MESSAGE: {
                if (StringUtil.isEmpty((CharSequence) recipients) && StringUtil.isEmpty((CharSequence) subject) && StringUtil.isEmpty((CharSequence) content))
                    return;
                editor.putString(id + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_RECIPIENT, recipients);
                editor.putString(id + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_SUBJECT, subject);
                editor.putString(id + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_CONTENT, content);
            } break;
            case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1:
            case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2:
            case CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_3:
                if (StringUtil.isEmpty((CharSequence) content))
                    return;
                editor.putString(id + "|" + SHARED_PREFERENCES_MESSAGE_DRAFT_CONTENT, content);
                break;
        }
        editor.commit();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Adds the send item with id menuSubmit, always shown as an action.
        MenuItem item = menu.add(0, menuSubmit, 0, getString(R.string.submit));
        item.setIcon(R.drawable.menu_send_title_dark);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the request with code 2 is denied, PermissionRequester shows its explanation
        // dialog.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester requester = new PermissionRequester(this, 2);
            requester.showDeniedDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views may not exist yet while the forum status loads asynchronously. Otherwise,
        // focus goes to the subject when it is empty and to the end of the body when it is not.
        if (subjectEdit == null) {
            return;
        }
        if (StringUtil.isEmpty(subjectEdit.getText())) {
            subjectEdit.requestFocus();
        } else {
            contentEdit.requestFocus();
            contentEdit.setSelection(contentEdit.getText().toString().length());
        }
    

    }

   

    /**
     * A touch-down on any of the four fields closes the emoji panel and shows the keyboard;
     * returning false lets the field handle the touch as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            toggleEmojiPanel(keyboardMode, v);
        }
        return false;
    }

    /**
     * Copies the draft into the views: the recipient tokens, the subject with a reply or forward
     * prefix, and the quote preview. It then sets the touch and focus listeners.
     */
    private void populateFromDraft(final MessageDraft draft) {
        // append recipient
        if (!StringUtil.isEmptyList((List) draft.getRecipients())) {
            for (UserBean bean : draft.getRecipients()) {
                if (bean != null) {
                    recipientsView.addObject(bean);
                }
            }
            // In conversation reply and quote, the recipients are the participants, and the field
            // cannot be focused for editing.
            if (channel == CHANNEL_REPLY_CONVERSATION || channel == CHANNEL_QUOTE_CONVERSATION) {
                recipientsView.setFocusable(false);
            }
        }

        boolean reply = channel == CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_1 ||
                channel == CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_2 ||
                channel == CHANNEL_REPLY_CONVERSATION ||
                channel == CHANNEL_QUOTE_CONVERSATION;
        if (reply) {
            // Reply modes get the reply prefix and forward gets the forward prefix, each followed
            // by a space, so subject "Hello" becomes the prefix, a space and "Hello". A new
            // message keeps whatever the subject field already holds.
            subjectEdit.setText(activityRef.getString(R.string.createpmactivity_re) + " " + draft.getSubject());
        } else if (channel == CHANNEL_NEW_PRIVATE_MESSAGE_TYPE_3) {
            subjectEdit.setText(activityRef.getString(R.string.createpmactivity_fwd) + " " + draft.getSubject());
        }
       
        // The quote preview is built only when there is a quote source and non-empty quote text.
        // The source's finished image list is reset first; the quote BBCode is then rendered into
        // views and shown under the author's name.
        if (draft.getQuoteSource() != null && !StringUtil.isEmpty((CharSequence) draft.getQuoteText())) {
            if (draft.getQuoteSource() instanceof ConversationData) {
                ((ConversationData) draft.getQuoteSource()).mBeansFinished = new ArrayList<ImageBean>();
            } else if (draft.getQuoteSource() instanceof PrivateMessage) {
                ((PrivateMessage) draft.getQuoteSource()).mBeansFinished = new ArrayList<ImageBean>();
            }
            BbcodeViewBuilder builder = new BbcodeViewBuilder(activityRef, null, getForumStatus(), true);
            BBcodeUtil bBcodeUtil = new BBcodeUtil();
            View[] views = builder.buildViews(bBcodeUtil.process(draft.getQuoteText(), getForumStatus(), true, false, false, 0, null), draft.getQuoteSource(), true, true);
                QuoteViewHelper.showQuote(activityRef, quoteLayout, views, draft.getQuoteAuthor(), new QuoteDoneCallback()  {
					
					@Override
					public void onQuoteApplied() {
						  // Merging puts the quote into the editable body as the header, a blank
						  // line, the quote, a newline and the typed text, so header "H", quote
						  // "Q" and typed "T" give "H\n\nQ\nT". The preview is then removed and
						  // quoteApplied is set, so the header is not added a second time.
						  String headContent=quoteEdit.getText().toString();
                          String quoteText=draft.getQuoteText();
                          String editContent=contentEdit.getText().toString();
                          quoteApplied=true;
						
                          quoteLayout.removeAllViews();
                          quoteLayout.setVisibility(View.GONE);
                          String content=headContent+"\n\n"+quoteText+"\n"+editContent;
                          contentEdit.setText(content);
                          contentEdit.requestFocus();
                          contentEdit.setSelection(contentEdit.getText().toString().length());
						
					}
				});

            Handler mHandler = new Handler();
            // 500 ms later, the image views held by the quote's finished images are passed to
            // ImageUtils.manageImageRecycling; nothing is passed when none exist yet.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ArrayList<ImageBean> listImageBean = draft.getQuoteSource().getImageBeansFinished();
                    if (!StringUtil.isEmptyList((List) listImageBean)) {
                        ArrayList<ImageItemView> imageItems = new ArrayList<ImageItemView>();
                        for (int i = 0; i < listImageBean.size(); i++) {
                        	if(listImageBean.get(i).imageItem!=null){
                            imageItems.add(listImageBean.get(i).imageItem);
                        	}                         
                        }
                        if (imageItems.size() > 0)
                            ImageUtils.manageImageRecycling(imageItems, activityRef, false);
                    }
                }
            }, 500);
            quoteEdit.setVisibility(View.VISIBLE);
            contentEdit.setHint(getString(R.string.quote_content_hint));

       } else {
            quoteLayout.setVisibility(View.GONE);
            quoteEdit.setVisibility(View.GONE);
        }
        
        
        quoteEdit.setOnTouchListener(this);
        recipientsView.setOnTouchListener(this);
        subjectEdit.setOnTouchListener(this);
        contentEdit.setOnTouchListener(this);
        // The formatting toolbar is visible only while the content field or the quote field has
        // focus.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    footerToolbar.setVisibility(View.VISIBLE);
                } else {
                    footerToolbar.setVisibility(View.GONE);
                }
            }

        });
        quoteEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	 if (hasFocus) {
                     footerToolbar.setVisibility(View.VISIBLE);
                 } else {
                     footerToolbar.setVisibility(View.GONE);
                 }
			}
        	
        
        });

    }

    /**
     * Sends an image through the upload manager's file upload, with forum, user and file details;
     * AttachmentUploadListener receives the progress and result for this info.
     */
    private void uploadImage(final AttachmentInfo info) {
        final SendPmParams params = new SendPmParams();
        params.setForumId(getForumStatus().getForumId());
        params.setFileName(info.getName());
        params.setUserId(getForumStatus().getUserId());
        params.setUserName(getTapatalkForum().getUserName());
        params.setMimeType(info.getMimeType());
        uploadManager.uploadFile(params, info.getUri(), new AttachmentUploadListener(this, info));
    }

    
    private boolean isMimeAccepted(String allowedExtensions, String type) {
        if (!type.equals("*/*")) {
            String[] strArray = splitMimeTypes(allowedExtensions);
            for (int i = 0; i < strArray.length; i++) {
                if (strArray[i].equals(type)) return true;
            }
        } else {
            return true;
        }
        return false;

    }

    /**
     * Sends a file as a "pm" attachment tied to the draft's message id and the current group id,
     * which is null before the first attachment; PmUploadListener receives the result.
     */
    private void uploadFile(AttachmentInfo info) {
        SendPmParams params = new SendPmParams();
        params.setMessageId(draft.getMessageId());
        params.setGroupId(attachKey);
        params.setType("pm");
        params.setFileName(info.getName());
        params.setMimeType(info.getMimeType());
        uploadManager.uploadAttachment(params, info.getUri(), new PmUploadListener(this, info));
    }

    /**
     * Maps a comma-separated extension list to MIME types through ForumEntryBean, one type per
     * piece; null or empty input gives an empty array. Pieces are not trimmed, so each one must be
     * written without spaces.
     */
    private static String[] splitMimeTypes(String allowedExtensions) {
        String[] strArray = null;
        ForumEntryBean bean = new ForumEntryBean();
        if (!StringUtil.isEmpty((CharSequence) allowedExtensions)) {
            strArray = allowedExtensions.split(",");
        }
        String[] mineTypes;
        if (strArray != null) {
            mineTypes = new String[strArray.length];
            for (int i = 0; i < strArray.length; i++) {
                mineTypes[i] = bean.getMimeType(strArray[i]);
            }
        } else {
            mineTypes = new String[0];
        }
        return mineTypes;

    }

 

}
