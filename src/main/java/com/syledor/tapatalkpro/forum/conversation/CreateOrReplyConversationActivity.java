/*
 * Runs the compose screen for forum conversations; a Conversation extra in the intent selects
 * reply mode, and its absence selects a new conversation. onCreate takes the forum's open session
 * from ConversationManager and, through ConversationForumStatusCallback, calls onForumReady, which
 * wires views and listeners and offers a draft; with no session the screen finishes. The package
 * fields are shared state that the sibling listeners read and write. Sending checks the fields,
 * posts through ConversationRequests off the main thread and clears drafts only on success; drafts
 * live in private preferences under forum-id-prefixed keys.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.action.chatthread.ConversationRequests;
import com.syledor.tapatalkpro.action.chatthread.MessageRequest;
import com.syledor.tapatalkpro.action.chatthread.MessageResult;
import com.syledor.tapatalkpro.action.forumpm.UserSearchListener;
import com.syledor.tapatalkpro.action.forumpm.UserSearchTask;
import com.syledor.tapatalkpro.adapter.actionmenu.UploadActionAdapter;
import com.syledor.tapatalkpro.adapter.actionmenu.UserSuggestionAdapter;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.ContactCache;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorLauncher;
import com.syledor.tapatalkpro.ui.EmojiPanelBuilder;
import com.syledor.tapatalkpro.util.BbcodeInserter;
import com.syledor.tapatalkpro.util.ForumPreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The conversation composer: a new conversation (recipients, subject, message) or a reply to one.
 * Its dialog listeners are nested at its end; its other listeners are the Conversation*Listener,
 * ConversationRecipientWatcher, ConversationForumStatusCallback and ConversationShowDropDownTask
 * classes beside it. Unsent text is kept per forum as a draft and offered again the next time.
 */
public class CreateOrReplyConversationActivity extends BaseActivity implements UserSearchListener {

    /**
     * Key of the Conversation extra; its presence alone selects reply mode.
     */
    private static final String EXTRA_CONVERSATION = "conversation";
    private static final int MENU_SEND = 1;
    /**
     * Ids passed to showDialog and matched in onCreateDialog; the button listeners beside this
     * class use them, so each must stay distinct.
     */
    static final int DIALOG_PICTURE = 9;
    static final int DIALOG_INSERT = 15;
    static final int DIALOG_UPLOAD_DISABLED = 18;
    static final int DIALOG_ATTACH = 45;
    /**
     * Request code under which the file picker's result returns.
     */
    private static final int REQUEST_FILE = 2;

    /** An upload under way, by the id the upload manager gave it. */
    static final class UploadProgress {
        final ArrayList<Integer> uploading = new ArrayList<Integer>();

        void updateProgress(int id) {
            // Integer.valueOf makes this remove by value; a plain int would select the
            // remove-by-index overload. An id not in the list changes nothing.
            uploading.remove(Integer.valueOf(id));
        }
    }

    /** The conversation answered. */
    static final class ConversationInfo {
        /**
         * Set only in reply mode, from the Conversation extra.
         */
        String conversationId;
    }

    /**
     * Null until ConversationForumStatusCallback sets it just before onForumReady; refresh may
     * replace it later.
     */
    ForumStatus forumStatus;
    /** The forum's ids of the files attached so far. */
    final ArrayList<String> attachmentIds = new ArrayList<String>();
    boolean createMode;
    boolean replyMode;
    boolean quoteMode;
    /**
     * While true, saveCreateDraft writes nothing; the two flags below do the same for the reply
     * and quote saves.
     */
    boolean draftLoaded;
    private boolean replyDraftLoaded;
    private boolean quoteDraftLoaded;
    String conversationId;
    final ConversationInfo conversationInfo = new ConversationInfo();
    final UploadProgress uploadProgress = new UploadProgress();

    RecipientsCompletionView recipientView;
    EditText subjectEditor;
    EditText messageEditor;
    EditText urlEditor;
    LinearLayout recipientContainer;
    ImageView emoticonButton;
    RelativeLayout emoticonContainer;
    GridView emoticonPanel;
    /**
     * True while emoticonPanel is attached to emoticonContainer; the toggle, touch and focus
     * listeners all rely on it.
     */
    boolean emoticonsVisible;
    /**
     * Set by PictureSourceListener just before the camera starts, so it names the file the camera
     * writes.
     */
    Uri cameraImageUri;

    /**
     * The chosen names in order, each at most once; send turns each into bytes, and the create
     * draft joins them with ";".
     */
    final List<String> recipientNames = new ArrayList<String>();
    /**
     * Backs recipientAdapter; alreadyChoose clears and refills this same list, so the adapter
     * shows the change after notifyDataSetChanged.
     */
    private final ArrayList<UserBean> contacts = new ArrayList<UserBean>();
    UserSuggestionAdapter recipientAdapter;
    /**
     * The part of the recipient field after the last ";", set by ConversationRecipientWatcher.
     */
    CharSequence currentRecipient;
    UserSearchTask userSearchTask;
    /** The search's screen and its listener: this composer. */
    CreateOrReplyConversationActivity searchContext;

    /** A reply to the conversation. */
    public static void openReply(Activity activity, ForumStatus forumStatus, Conversation conversation) {
        // Only the forum id travels in the intent, so its session must already be in
        // ConversationManager, or onCreate finishes at once.
        activity.startActivity(new Intent(activity, CreateOrReplyConversationActivity.class)
                .putExtra("tapatalk_forum_id", forumStatus.getId()).putExtra(EXTRA_CONVERSATION, conversation));
    }

    /** A new conversation of the forum. */
    public static void openCreate(Activity activity, ForumStatus forumStatus) {
        activity.startActivity(new Intent(activity, CreateOrReplyConversationActivity.class)
                .putExtra("tapatalk_forum_id", forumStatus.getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is built with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_compose_layout);
        setToolbar(findViewById(R.id.toolbar));
        searchContext = this;
        Conversation conversation = (Conversation) getIntent().getSerializableExtra(EXTRA_CONVERSATION);
        // replyMode is always the opposite of createMode.
        createMode = conversation == null;
        replyMode = !createMode;
        if (replyMode) {
            conversationId = conversation.getConv_id();
            conversationInfo.conversationId = conversationId;
        }
        setTitle(createMode ? R.string.new_conversation : R.string.reply_conversation);
        // The callback sets forumStatus first and then calls onForumReady.
        ForumStatusCallback callback = new ConversationForumStatusCallback(this);
        ForumStatus open = ConversationManager.getInstance().getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        if (open != null) {
            // A direct call, so onForumReady runs inside onCreate, before the screen is shown.
            callback.onStatusReady(open);
        } else {
            // forumStatus stays null, and finish keeps onForumReady and the draft code from ever
            // reading it.
            callback.onCancel();
            finish();
        }
    }

    /** The forum session is open: the composer is set up for it. */
    void onForumReady() {
        recipientView = (RecipientsCompletionView) findViewById(R.id.conv_recipients);
        subjectEditor = (EditText) findViewById(R.id.conv_subject);
        messageEditor = (EditText) findViewById(R.id.conv_message);
        recipientContainer = (LinearLayout) findViewById(R.id.conv_attachments);
        emoticonButton = (ImageView) findViewById(R.id.conv_emoticon_btn);
        emoticonContainer = (RelativeLayout) findViewById(R.id.conv_emoticon_container);
        findViewById(R.id.conv_create_fields).setVisibility(createMode ? View.VISIBLE : View.GONE);

        EmojiPanelBuilder builder = new EmojiPanelBuilder(this);
        builder.setOnItemClickListener(new ConversationEmoticonClickListener(this));
        // Built once; the listeners later attach and detach this same view.
        emoticonPanel = builder.build();
        emoticonButton.setOnClickListener(new ConversationEmoticonToggleListener(this));
        messageEditor.setOnTouchListener(new ConversationEditorTouchListener(this));
        messageEditor.setOnFocusChangeListener(new ConversationEditorFocusListener(this));
        findViewById(R.id.conv_picture_btn).setOnClickListener(new ConversationPictureButtonListener(this));
        findViewById(R.id.conv_insert_btn).setOnClickListener(new ConversationInsertButtonListener(this));
        findViewById(R.id.conv_format_btn).setOnClickListener(new ConversationFormatButtonListener(this));
        findViewById(R.id.conv_attach_btn).setOnClickListener(new ConversationAttachButtonListener(this));

        // Seeds the suggestion list from the contact cache before anything is typed.
        contacts.addAll(ContactCache.getInstance(this).getContacts(forumStatus.getForumId(), 20));
        recipientAdapter = new UserSuggestionAdapter(this, contacts, forumStatus.getId());
        recipientView.setAdapter(recipientAdapter);
        // Suggestions start after one typed character.
        recipientView.setThreshold(1);
        // ";" separates names, matching the split in ConversationRecipientWatcher and in the
        // draft's recipient string.
        recipientView.setSplitChar(';');
        recipientView.allowDuplicates(false);
        recipientView.addTextChangedListener(new ConversationRecipientWatcher(this));
        recipientView.setTokenListener(new ConversationRecipientListener(this));
        recipientView.setOnKeyPreImeListener(new ConversationRefreshListener(this));
        // Called last, after every view that a restored draft writes to has been found.
        offerDraft();
    }

    /** Offers the draft this mode kept for the forum, if there is one. */
    private void offerDraft() {
        // Example: for forum id "12" in reply mode, the checked key is
        // "12|conv_replyConv_draft_content".
        String prefix = forumStatus.getForumId() + (createMode ? "|conv_createConv_draft_" : "|conv_replyConv_draft_");
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // Only the content key decides; saveCreateDraft writes the content together with the
        // subject and recipients, so a create draft always has it.
        if (settings.contains(prefix + "content")) {
            new AlertDialog.Builder(this).setMessage(R.string.darft_message)
                    .setPositiveButton(R.string.draft_confirm_dialog, new RestoreDraftListener(this))
                    .setNegativeButton(R.string.draft_not_use_dialog, new NoOpDialogClickListener(this))
                    .create().show();
        }
    }

    /**
     * All three create keys go in one apply, which updates memory at once and writes to disk in
     * the background.
     */
    void saveCreateDraft() {
        if (!draftLoaded) {
            getPreferences(MODE_PRIVATE).edit()
                    .putString(forumStatus.getForumId() + "|conv_createConv_draft_subject", subjectEditor.getText().toString())
                    .putString(forumStatus.getForumId() + "|conv_createConv_draft_content", messageEditor.getText().toString())
                    .putString(forumStatus.getForumId() + "|conv_createConv_draft_msgto", android.text.TextUtils.join(";", recipientNames))
                    .apply();
        }
    }

    /**
     * Only the message is kept for a reply; the conversation comes from the intent each time.
     */
    void saveReplyDraft() {
        if (!replyDraftLoaded) {
            getPreferences(MODE_PRIVATE).edit()
                    .putString(forumStatus.getForumId() + "|conv_replyConv_draft_content", messageEditor.getText().toString())
                    .apply();
        }
    }

    void saveQuoteDraft() {
        if (!quoteDraftLoaded) {
            getPreferences(MODE_PRIVATE).edit()
                    .putString(forumStatus.getForumId() + "|conv_quoteConv_draft_content", messageEditor.getText().toString())
                    .apply();
        }
    }

    /**
     * Removes the keys of every mode, so a send or a discard also drops the other modes' drafts
     * for this forum.
     */
    private void clearDrafts() {
        String id = forumStatus.getForumId();
        getPreferences(MODE_PRIVATE).edit().remove(id + "|conv_createConv_draft_subject")
                .remove(id + "|conv_createConv_draft_content").remove(id + "|conv_createConv_draft_msgto")
                .remove(id + "|conv_replyConv_draft_content").remove(id + "|conv_quoteConv_draft_content").apply();
    }

    /**
     * The nested save-and-finish listener resets these flags through these setters before it
     * saves.
     */
    static void setReplyDraftLoaded(CreateOrReplyConversationActivity activity, boolean loaded) {
        activity.replyDraftLoaded = loaded;
    }

    static void setQuoteDraftLoaded(CreateOrReplyConversationActivity activity, boolean loaded) {
        activity.quoteDraftLoaded = loaded;
    }

    /** Opens the device's file picker for a file to attach. */
    static void openFilePicker(CreateOrReplyConversationActivity activity) {
        // Any openable file type may be picked; the result comes back under REQUEST_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        activity.startActivityForResult(intent, REQUEST_FILE);
    }

    /** What the attach menu's row asks for. */
    static void onAttachMenuAction(CreateOrReplyConversationActivity activity, String action) {
        // A null or unknown action falls through to the picture dialog.
        if ("action_bbcode_image".equals(action)) {
            // The same codes InsertBbcodeListener uses: 1 for an image tag, 0 for a URL tag.
            new BbcodeInserter(activity.messageEditor, 1);
        } else if ("action_bbcode_url".equals(action)) {
            new BbcodeInserter(activity.messageEditor, 0);
        } else if ("action_attach".equals(action)) {
            openFilePicker(activity);
        } else {
            activity.showDialog(DIALOG_PICTURE);
        }
    }

    /** How many contacts of the forum begin with the typed name; the suggestions show them. */
    int alreadyChoose(String name) {
        // Cleared first, so the list holds only the new matches.
        contacts.clear();
        // The trimmed name plus "%" is the prefix pattern, so typing "ann " matches names that
        // start with "ann".
        contacts.addAll(ContactCache.getInstance(this).searchContacts(forumStatus.getForumId(), name.trim() + "%", 20));
        return contacts.size();
    }

    /** A forum search for the typed name is under way: the old suggestions go. */
    void beginSearchThread() {
        recipientView.dismissDropDown();
    }

    @Override
    public void onUsersLoaded(List<UserBean> users, String keyword, String error) {
        // Matches are looked up again for the name typed now, so a search started for an earlier
        // name still shows matches for the latest one.
        if (currentRecipient != null && alreadyChoose(currentRecipient.toString()) > 0) {
            recipientAdapter.notifyDataSetChanged();
            recipientAdapter.getFilter().filter(currentRecipient);
            // Posted rather than called directly; see ConversationShowDropDownTask.
            recipientView.post(new ConversationShowDropDownTask(this));
        }
    }

    /** The attachment rows left after a removal; none leaves no room taken. */
    void refreshRecipients() {
        recipientContainer.setVisibility(recipientContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /** The forum's session was renewed: the composer reads its permissions again. */
    void refresh() {
        // A missing session keeps the current status, so forumStatus does not become null here.
        ForumStatus open = ConversationManager.getInstance().getForumStatus(forumStatus.getId());
        if (open != null) {
            forumStatus = open;
        }
    }

    /** Wraps the selected text in a BBCode format the user picks. */
    void showFormatMenu() {
        final String[] tags = {"B", "I", "U", "QUOTE"};
        new AlertDialog.Builder(this).setItems(tags, (dialog, which) -> {
            // Math.max turns a -1 selection into 0 and keeps end at or after start. The closing
            // tag goes in first, so inserting the opening tag cannot shift where it lands: with
            // "hello" selected, B gives "hello[/B]" and then "[B]hello[/B]".
            int start = Math.max(0, messageEditor.getSelectionStart());
            int end = Math.max(start, messageEditor.getSelectionEnd());
            messageEditor.getText().insert(end, "[/" + tags[which] + "]");
            messageEditor.getText().insert(start, "[" + tags[which] + "]");
        }).show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls this once per id and reuses the dialog on later showDialog calls until
        // removeDialog drops it.
        switch (id) {
            case DIALOG_PICTURE:
                // Row 0 is the gallery, matching PictureSourceListener's check of arg1 == 0.
                return new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.upload_by_gallery),
                        getString(R.string.upload_by_camera)}, new PictureSourceListener(this)).create();
            case DIALOG_INSERT:
                // The same list goes to InsertBbcodeListener, which reads the clicked label back
                // from it.
                ArrayList<String> items = new ArrayList<String>();
                items.add(getString(R.string.insert_url));
                items.add(getString(R.string.insert_img));
                return new AlertDialog.Builder(this).setTitle(R.string.insert_bbcode)
                        .setItems(items.toArray(new String[0]), new InsertBbcodeListener(this, items)).create();
            case DIALOG_UPLOAD_DISABLED:
                return new AlertDialog.Builder(this).setMessage(R.string.tkuploaddisable)
                        .setPositiveButton(R.string.Okay, new NoOpDialogClickListener(this)).create();
            case DIALOG_ATTACH:
                UploadActionAdapter adapter = new UploadActionAdapter(this, UploadActionAdapter.TYPE_FREE);
                adapter.setBbcodeEnabled(true);
                // UploadOptionListener gets the same adapter, so it can turn a row position into
                // that row's action id.
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.upload_from)
                        .setAdapter(adapter, new UploadOptionListener(this, adapter)).create();
                dialog.setOnDismissListener(new NoOpDismissListener(this));
                return dialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_ALWAYS keeps send on the toolbar.
        menu.add(0, MENU_SEND, 0, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_SEND) {
            return super.onOptionsItemSelected(item);
        }
        String message = messageEditor.getText().toString();
        // Checks run in order, and the first failure shows its toast: recipients and subject only
        // in create mode, then a message that is not only whitespace.
        if (createMode && recipientNames.isEmpty()) {
            StringUtil.showToast(this, getString(R.string.createpmactivity_recipient_not_be_empty));
        } else if (createMode && StringUtil.isEmpty(subjectEditor.getText())) {
            StringUtil.showToast(this, getString(R.string.createpmactivity_message_subject_not_be_empty));
        } else if (message.trim().length() == 0) {
            StringUtil.showToast(this, getString(R.string.createpmactivity_message_content_not_be_empty));
        } else {
            send(message);
        }
        // The item counts as handled even when a check fails.
        return true;
    }

    private void send(String message) {
        MessageRequest request = new MessageRequest();
        // getBytes uses the platform's default charset, as do the recipient and subject bytes
        // below.
        request.body = message.getBytes();
        // The request runs on the IO scheduler and its result arrives on the main thread, where
        // onSent and the error toast touch views and preferences.
        ConversationRequests requests = new ConversationRequests(this, forumStatus);
        if (createMode) {
            byte[][] recipients = new byte[recipientNames.size()][];
            for (int i = 0; i < recipients.length; i++) {
                recipients[i] = recipientNames.get(i).getBytes();
            }
            request.recipientIds = recipients;
            request.subjectBytes = subjectEditor.getText().toString().getBytes();
        } else {
            // In reply mode, the conversation id goes in the request's subject field, and the
            // recipient and subject bytes stay unset.
            request.subject = conversationId;
        }
        (createMode ? requests.startConversation(request) : requests.replyConversation(request))
                .compose(this.<MessageResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSent, throwable -> StringUtil.showToast(this,
                        throwable.getMessage() != null ? throwable.getMessage() : throwable.toString()));
    }

    private void onSent(MessageResult result) {
        // A failed result keeps the screen and its drafts, so the user can send again.
        if (!result.success) {
            StringUtil.showToast(this, result.errorText);
            return;
        }
        // Drafts are dropped only after the server reports success.
        clearDrafts();
        setResult(RESULT_OK);
        finish();
    }

    /** Leaving with text asks whether to keep it as a draft. */
    @Override
    public void onBackPressed() {
        // messageEditor is null when onForumReady never ran, as when the screen finishes for lack
        // of a session.
        if (messageEditor == null || messageEditor.getText().length() == 0) {
            super.onBackPressed();
            return;
        }
        // Discard drops all drafts and closes the screen, and save keeps them; leaving the dialog
        // any other way keeps the screen open.
        new AlertDialog.Builder(this).setTitle(R.string.discard_message)
                .setPositiveButton(R.string.new_post_discard, (dialog, which) -> {
                    clearDrafts();
                    finish();
                })
                .setNeutralButton(R.string.dlg_save_button, new SaveDraftsAndFinishListener(this))
                .create().show();
    }

    /**
     * Dismiss listener that does nothing.
     */
    private static final class NoOpDismissListener implements
            DialogInterface.OnDismissListener {
        private final CreateOrReplyConversationActivity activity;

        NoOpDismissListener(CreateOrReplyConversationActivity activity) {
            this.activity = activity;
        }

        public final void onDismiss(DialogInterface arg0) {
        }
    }

    /**
     * Dialog button that saves a draft for every active mode and then closes the screen.
     */
    private static final class SaveDraftsAndFinishListener implements DialogInterface.OnClickListener {
        private final CreateOrReplyConversationActivity activity;

        SaveDraftsAndFinishListener(CreateOrReplyConversationActivity activity) {
            this.activity = activity;
        }

        public final void onClick(DialogInterface arg0, int arg1) {
            if (activity.createMode) {
                // Cleared before saving so the create draft is stored as fresh input.
                activity.draftLoaded = false;
                activity.saveCreateDraft();
            }

            if (activity.replyMode) {
                // saveReplyDraft writes nothing while replyDraftLoaded is true, so the flag is
                // reset first; the same holds for the quote draft below.
                CreateOrReplyConversationActivity.setReplyDraftLoaded(activity, false);
                activity.saveReplyDraft();
            }

            if (activity.quoteMode) {
                CreateOrReplyConversationActivity.setQuoteDraftLoaded(activity, false);
                activity.saveQuoteDraft();
            }

            // Finishes only after all drafts are written, so no text is lost on exit.
            activity.finish();
        }

    }

    /**
     * Dialog button that saves drafts for each active mode but keeps the screen open.
     */
    private static final class SaveDraftsListener implements DialogInterface.OnClickListener {
        private final CreateOrReplyConversationActivity activity;

        SaveDraftsListener(CreateOrReplyConversationActivity activity) {
            this.activity = activity;
        }

        /**
         * The loaded flags are left as they are here, so a mode whose flag is true saves nothing.
         */
        public final void onClick(DialogInterface arg0, int arg1) {
            if (activity.createMode) {
                activity.saveCreateDraft();
            }

            if (activity.replyMode) {
                activity.saveReplyDraft();
            }

            if (activity.quoteMode) {
                activity.saveQuoteDraft();
            }
        }
    }

    /**
     * Restores a saved draft from preferences. Keys are prefixed with the forum id, so each forum
     * keeps its own draft.
     */
    private static final class RestoreDraftListener implements DialogInterface.OnClickListener {
        private final CreateOrReplyConversationActivity activity;

        RestoreDraftListener(CreateOrReplyConversationActivity activity) {
            this.activity = activity;
        }

        public final void onClick(DialogInterface arg0, int arg1) {
            // Each key falls back to "" when missing, so a missing part restores as empty text.
            SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
            String draft = "";
            if (activity.createMode) {
                String subject = settings.getString(
                        activity.forumStatus.getForumId() + "|conv_createConv_draft_subject", "");
                draft = settings.getString(
                        activity.forumStatus.getForumId() + "|conv_createConv_draft_content", "");
                String msgTo = settings.getString(
                        activity.forumStatus.getForumId() + "|conv_createConv_draft_msgto", "");
                activity.subjectEditor.setText(subject);
                activity.messageEditor.setText(draft);
                activity.messageEditor.requestFocus();

                // A blank recipient string adds no recipients; otherwise names are separated by ";".
                if (!StringUtil.isEmpty(msgTo.trim())) {
                    // Example: "ann;bo" adds two recipients, "ann" and "bo".
                    String[] msgToArray = msgTo.split(";");
                    for (String s : msgToArray) {
                        UserBean user = new UserBean();
                        // Only the display name is restored, so each user carries just the name saved
                        // in the draft.
                        user.setForumUserDisplayName(s);
                        activity.recipientView.addRecipient(user);
                    }
                }
            } else {
                // Create mode takes priority; reply and quote drafts load only when create mode is
                // off.
                if (activity.replyMode) {
                    draft = settings.getString(
                            activity.forumStatus.getForumId() + "|conv_replyConv_draft_content", "");
                    activity.messageEditor.setText(draft);
                    activity.messageEditor.requestFocus();
                } else if (activity.quoteMode) {
                    draft = settings.getString(
                            activity.forumStatus.getForumId() + "|conv_quoteConv_draft_content", "");
                    activity.messageEditor.setText(draft);
                    activity.messageEditor.requestFocus();
                }
            }

            try{
                // Places the cursor just before the signature if the draft holds one. For example, a
                // signature at index 10 puts the cursor at 8. Otherwise the cursor goes to the end of
                // the draft.
                int sigPos =  draft.indexOf(ForumPreferenceUtil.getString(activity, activity.forumStatus, "display_signature"));
                // Positions 0 and 1 would give a negative selection, so those cases fall back to the
                // end.
                if(sigPos>1){
                    activity.messageEditor.setSelection(sigPos-2);
                }else{
                    activity.messageEditor.setSelection(draft.length());
                }
            }catch (Exception e){
                //Eat it.
            }
        }
    }

    /**
     * Source picker for images. Choice 0 opens the photo library; any other choice opens the camera.
     */
    private static final class PictureSourceListener implements
            DialogInterface.OnClickListener {
        private final CreateOrReplyConversationActivity activity;

        PictureSourceListener(CreateOrReplyConversationActivity activity) {
            this.activity = activity;
        }

        public final void onClick(DialogInterface arg0, int arg1) {
            // When hosting is off, the library choice does nothing, while the camera choice shows
            // dialog 18.
            if (arg1 == 0) {
                // picture library
                if (activity.forumStatus.enableTapatalkHosting(activity)) {
                    PhotoSelectorLauncher.getInstance().launchFromActivity(
                            activity, 0, false);
                }
            } else {
                // camera
                if (activity.forumStatus.enableTapatalkHosting(activity)) {
                    // The camera writes to a cache path, handed over as a file URI.
                    String cachePath = CacheDirs.getCameraImagePath(activity);
                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The URI is kept on the activity so the result handler can find the captured
                    // file.
                    activity.cameraImageUri = Uri.fromFile(new File(cachePath));
                    // EXTRA_OUTPUT makes the camera write the full image to that URI instead of
                    // returning only a small preview.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            activity.cameraImageUri);
                    cameraIntent.putExtra(
                            MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // Request code 1 is used to pick out the camera result.
                    activity.startActivityForResult(cameraIntent, 1);
                } else {
                    activity.showDialog(DIALOG_UPLOAD_DISABLED);
                }
            }
        }

    }

    /**
     * Format menu handler that picks an inserter by comparing the clicked label with string resources.
     */
    private static final class InsertBbcodeListener implements DialogInterface.OnClickListener {
        private final CreateOrReplyConversationActivity activity;
        private final ArrayList items;

        InsertBbcodeListener(CreateOrReplyConversationActivity activity, ArrayList items) {
            this.activity = activity;
            this.items = items;
        }

        public final void onClick(DialogInterface arg0, int arg1) {
            // The label comes from the list the dialog was built with, so the position matches.
            String clicked = (String) items.get(arg1);
            // Labels are compared ignoring case, so the resource text is what selects the action.
            if (clicked.equalsIgnoreCase(activity.getString(R.string.insert_url))) {
                // Removing dialog 14 can throw if it was never shown, so the error is ignored.
                try {
                    activity.removeDialog(14);
                } catch (Exception e) {

                }
                new BbcodeInserter(activity.messageEditor,
                        0);
            } else if (clicked.equalsIgnoreCase(activity
                    .getString(R.string.insert_img))) {
                try {
                    activity.removeDialog(39);
                } catch (Exception e) {

                }
                new BbcodeInserter(activity.messageEditor,
                        1);
            }
        }

    }

    /**
     * Handler that does nothing; clicking only closes the dialog.
     */
    private static final class NoOpDialogClickListener implements
            DialogInterface.OnClickListener {
        private final CreateOrReplyConversationActivity activity;

        NoOpDialogClickListener(CreateOrReplyConversationActivity activity) {
            this.activity = activity;
        }

        public final void onClick(DialogInterface arg0, int arg1) {

        }
    }

    /**
     * Wraps the entered text in URL tags and inserts it at the cursor.
     */
    private static final class InsertUrlTagListener implements
            DialogInterface.OnClickListener {
        private final CreateOrReplyConversationActivity activity;

        InsertUrlTagListener(CreateOrReplyConversationActivity activity) {
            this.activity = activity;
        }

        public final void onClick(DialogInterface arg0, int arg1) {
            String url = activity.urlEditor.getText().toString();
            // Empty input inserts nothing.
            if (url != null && url.length() > 0) {
                Editable text = activity.messageEditor.getText();
                // Example: "abc" becomes "[URL]abc[/URL]".
                url = "[URL]" + url + "[/URL]";
                int insertPos = activity.messageEditor.getSelectionStart();
                // The range 0 to url.length() inserts the whole tagged string.
                text.insert(insertPos, url, 0, url.length());
            }
        }
    }

    /**
     * Wraps the entered text in IMG tags and inserts it at the cursor.
     */
    private static final class InsertImageTagListener implements
            DialogInterface.OnClickListener {
        private final CreateOrReplyConversationActivity activity;

        InsertImageTagListener(CreateOrReplyConversationActivity activity) {
            this.activity = activity;
        }

        public final void onClick(DialogInterface arg0, int arg1) {
            String url = activity.urlEditor.getText().toString();
            // Empty input inserts nothing.
            if (url != null && url.length() > 0) {
                Editable text = activity.messageEditor.getText();
                // Example: "abc" becomes "[IMG]abc[/IMG]".
                url = "[IMG]" + url + "[/IMG]";
                int insertPos = activity.messageEditor.getSelectionStart();
                text.insert(insertPos, url, 0, url.length());
            }
        }
    }

    /**
     * Sends the action id of the chosen upload option to the activity.
     */
    private static final class UploadOptionListener implements DialogInterface.OnClickListener {
        private final CreateOrReplyConversationActivity activity;
        private final UploadActionAdapter adapter;

        UploadOptionListener(CreateOrReplyConversationActivity activity, UploadActionAdapter adapter) {
            this.activity = activity;
            this.adapter = adapter;
        }

        public final void onClick(DialogInterface dialog, int which) {
            // The adapter maps the row to its action id, and onAttachMenuAction does the rest.
            String actionID = adapter.getAction(which);
            CreateOrReplyConversationActivity.onAttachMenuAction(activity, actionID);
        }
    }
}
