/*
 * Input bar for the chat screen. It inflates its layout, hands the child views to listener
 * objects, and builds outgoing custom messages. onClick switches between voice and keyboard modes,
 * toggles the emoji and "+" panels, and sends text. refreshRecordState reads the pressed and
 * inRecordArea flags: on press it starts a MediaRecorder, and on release it either deletes the
 * file or sends a voice message. setChatView must be given a ChatActivity before any input
 * arrives, because several paths cast chatView to that type.
 */
package com.rallefen.ihdoctor.chat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.chat.input.ChatInputFocusListener;
import app.chat.input.ChatInputItemClickListener;
import app.chat.input.ChatInputTextWatcher;
import app.chat.input.ChatInputTouchListener;
import app.chat.input.EmojiClickListener;
import app.chat.task.ReceiveCustomMsgTask;
import app.chat.task.SendCustomMsgTask;
import app.doctor.client.feature.chatmessage.listener.ChatView;
import app.doctor.main.chat.util.MessageBuilder;
import app.im.session.EmojiNames;
import f.p.a.k.util.ThreadUtils;

/**
 * 聊天输入栏：文字（含表情）、按住录音、“+”面板（聊天页的菜单项）。
 */
public class ChatInput extends LinearLayout implements View.OnClickListener {
    public EditText inputEdit;
    public TextView voiceButton;
    public TextView recordButton;
    public TextView emojiButton;
    public TextView moreButton;
    public Button sendButton;
    public View emojiPanel;
    public GridView morePanel;
    public ChatView chatView;
    /**
     * Kept in the same order as the names given to the grid's adapter, so grid position i
     * corresponds to items.get(i).
     */
    public List<Item> items = new ArrayList<>();
    public boolean hasText;
    public boolean pressed;      // 录音按钮按下
    public boolean inRecordArea; // 手指仍在录音按钮上，松开即发送
    /**
     * Non-null only while a recording is running; on a setup failure and after release it is set
     * back to null.
     */
    public MediaRecorder recorder;
    /**
     * Output file of the current recording: the current time in milliseconds plus ".amr", inside
     * the voice cache directory.
     */
    public String recordPath;
    /**
     * Wall-clock start in milliseconds, used on release to work out the duration in whole seconds.
     */
    public long recordStart;

    /**
     * “+”面板的一项，itemType 见 ChatActivity.handleMenuItem。
     */
    public static class Item {
        private int itemType;
        /**
         * Text shown for this entry in the "+" grid.
         */
        private String name;

        public Item(int itemType, String name) {
            this.itemType = itemType;
            this.name = name;
        }

        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Inflates chat_input into this layout and binds the child views. Each listener object gets
     * this instance and works through its public fields, so those fields are shared with the
     * listener classes.
     */
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        inputEdit = findViewById(R.id.et_input_chatinput);
        voiceButton = findViewById(R.id.tv_voice_chatinput);
        recordButton = findViewById(R.id.tv_record_chatinput);
        emojiButton = findViewById(R.id.tv_emoji_chatinput);
        moreButton = findViewById(R.id.tv_more_chatinput);
        sendButton = findViewById(R.id.btn_send_chatinput);
        emojiPanel = findViewById(R.id.hsv_emoji_chatinput);
        morePanel = findViewById(R.id.gv_more_chatinput);
        inputEdit.addTextChangedListener(new ChatInputTextWatcher(this));
        inputEdit.setOnFocusChangeListener(new ChatInputFocusListener(this));
        recordButton.setOnTouchListener(new ChatInputTouchListener(this));
        morePanel.setOnItemClickListener(new ChatInputItemClickListener(this));
        voiceButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // 表情图片为 drawable emoji_i，没有图片的表情不显示
        LinearLayout emojiList = findViewById(R.id.ll_emoji_chatinput);
        // Each emoji cell is 32dp square, while the drawable handed to the click listener is
        // bounded separately to 20dp.
        int size = MediaSessionCompat.dpToPx(context, 32);
        for (int i = 0; i < EmojiNames.names.length; i++) {
            // Looks up drawables named emoji_0, emoji_1 and so on by index. Indexes without an
            // image are skipped, so the index passed to EmojiClickListener still matches the
            // position in EmojiNames.names.
            int resId = getResources().getIdentifier("emoji_" + i, "drawable", context.getPackageName());
            if (resId == 0) continue;
            Drawable drawable = getResources().getDrawable(resId, null);
            // The listener's drawable gets explicit 20dp bounds; the ImageView loads its own copy
            // of the resource at cell size.
            drawable.setBounds(0, 0, MediaSessionCompat.dpToPx(context, 20), MediaSessionCompat.dpToPx(context, 20));
            ImageView emoji = new ImageView(context);
            emoji.setImageResource(resId);
            emoji.setOnClickListener(new EmojiClickListener(this, i, drawable));
            emojiList.addView(emoji, new LayoutParams(size, size));
        }
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void hideSoftInput() {
        // Hides the keyboard through the edit box's window token; it runs before a panel is shown,
        // so keyboard and panel never appear together.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public void hideMorePanel() {
        morePanel.setVisibility(GONE);
        emojiPanel.setVisibility(GONE);
    }

    public void onInputFocused() {
        // When the edit box gets focus, both panels close and the activity's quick bar is hidden.
        hideMorePanel();
        ((ChatActivity) chatView).setQuickBarVisible(false);
    }

    // “+”面板的内容随问诊单信息更新
    public void updateQuickBar(List<Item> list, int inhosServiceType) {
        items = list;
        List<String> names = new ArrayList<>();
        for (Item item : list) {
            names.add(item.name);
        }
        // Builds a new adapter on every call, with names in the same order as items.
        morePanel.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onClick(View view) {
        if (view == voiceButton) {
            // voice is true when entering recording mode: the record button and edit box swap
            // visibility, and the label switches to "键盘" so the next tap leads back to the
            // keyboard.
            boolean voice = recordButton.getVisibility() != VISIBLE;
            recordButton.setVisibility(voice ? VISIBLE : GONE);
            inputEdit.setVisibility(voice ? GONE : VISIBLE);
            voiceButton.setText(voice ? "键盘" : "语音");
            hideSoftInput();
            hideMorePanel();
        } else if (view == emojiButton || view == moreButton) {
            // The emoji and "+" buttons share this path. Both panels and the keyboard are hidden
            // first, then the chosen panel is shown unless it was already visible, so a second tap
            // on the same button closes it.
            View panel = view == emojiButton ? emojiPanel : morePanel;
            boolean show = panel.getVisibility() != VISIBLE;
            hideSoftInput();
            hideMorePanel();
            panel.setVisibility(show ? VISIBLE : GONE);
            ((ChatActivity) chatView).setQuickBarVisible(!show);
        } else if (view == sendButton) {
            // Type 401001 messages carry their text under the "text" key of D. While newMessage
            // returns null, nothing is sent and the text stays in the box.
            CustomMsgJson json = newMessage(401001);
            if (json == null) return;
            json.getD().put("text", inputEdit.getText().toString());
            // The text is read before the box is cleared, and both happen on the UI thread before
            // the background task runs.
            inputEdit.setText("");
            // 文字无需上传：ReceiveCustomMsgTask 入库、显示后直接经 IM 发出
            ThreadUtils.runInBackground(new ReceiveCustomMsgTask((ChatActivity) chatView, json));
        }
    }

    // 按会话组装一条消息，会话未准备好时为 null
    public CustomMsgJson newMessage(int type) {
        MessageBuilder builder = ((ChatActivity) chatView).messageBuilder;
        if (builder == null) return null;
        CustomMsgJson json = new CustomMsgJson();
        json.setT(type);
        json.setO(builder.orgId);
        // P takes only the recipient's real id, while R carries the whole contact object.
        json.setP(builder.toContact.getRealId());
        json.setBusTypeId(builder.busTypeId);
        json.setOcRecId(builder.ocRecId);
        json.setS(builder.selfContact);
        json.setR(builder.toContact);
        return json;
    }

    /**
     * 按下开始录音；松开时停止，手指仍在按钮上则发送语音，否则取消。
     */
    public static void refreshRecordState(ChatInput input) {
        // Static, so a listener can set pressed and then call it; pressed decides whether this
        // call handles a press or a release.
        ChatActivity activity = (ChatActivity) input.chatView;
        if (input.pressed) {
            input.recordButton.setText("松开 结束");
            activity.voiceSendingView.setVisibility(VISIBLE);
            try {
                // Names the file by the start time, for example <millis>.amr in the voice cache
                // directory, so each recording gets its own file.
                input.recordPath = MediaSessionCompat.getVoiceCacheDir(activity) + "/" + System.currentTimeMillis() + ".amr";
                input.recorder = new MediaRecorder();
                // MediaRecorder must be set up in this order (source, format, encoder, output
                // file, prepare, start); any other order throws IllegalStateException.
                input.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                input.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                input.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                input.recorder.setOutputFile(input.recordPath);
                input.recorder.prepare();
                input.recorder.start();
                input.recordStart = System.currentTimeMillis();
            } catch (Exception e) {
                if (input.recorder != null) input.recorder.release();
                input.recorder = null;
                MediaSessionCompat.showToast(activity, R.string.permi_audio);
            }
        } else {
            input.recordButton.setText("按住 说话");
            activity.voiceSendingView.setVisibility(GONE);
            // With no recorder, either the press failed or nothing was started, so there is
            // nothing to stop, delete or send.
            if (input.recorder == null) return;
            try {
                input.recorder.stop();
            } catch (Exception e) {
                // 录音过短时 stop 会失败
            }
            // release and nulling also run when stop threw, so a recorder is never reused.
            input.recorder.release();
            input.recorder = null;
            // Integer division truncates: 1999 ms gives 1 second, and 999 ms gives 0, which the
            // check below rejects.
            long seconds = (System.currentTimeMillis() - input.recordStart) / 1000;
            // A release outside the button area cancels the recording: the file is deleted and
            // nothing is sent.
            if (!input.inRecordArea) {
                new File(input.recordPath).delete();
                return;
            }
            if (seconds < 1) {
                new File(input.recordPath).delete();
                MediaSessionCompat.showToast(activity, "说话时间太短");
                return;
            }
            // Voice messages use type 401003 and carry the local file path under fileId, with the
            // duration in whole seconds under speechDuration.
            CustomMsgJson json = input.newMessage(401003);
            if (json == null) return;
            json.getD().put("fileId", input.recordPath);
            json.getD().put("speechDuration", seconds);
            ThreadUtils.runInBackground(new SendCustomMsgTask(activity, json));
        }
    }
}
