/*
 * Renders voice message bubbles and plays them. bind sizes each bubble by clip duration, adds a
 * resend button to sent clips and an unread dot to received ones, and wires taps to playVoice.
 * playVoice checks storage permission, then plays the cached file or downloads it through
 * VoiceFileCallback, which calls playFile. playFile drives the shared VoicePlayer instance. The
 * static currentDrawable records the animation of the clip now playing, so a tap on one bubble can
 * stop another's playback.
 */
package app.chat.holder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.DisplayUtils;
import f.p.a.k.util.Logger;
import app.im.session.CompletionListener;
import app.im.session.VoicePlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * @describe: 语音消息item
 */

public class VoiceMessageHolder extends BaseChatHolder {

    public Context context;

    public VoiceMessageHolder(Context context, View view) {
        super(context, view);
        this.context = context;
    }

    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This is shared by every holder: it is the animation to stop when playback is toggled or
     * replaced by another clip.
     */
    public static AnimationDrawable currentDrawable;

    @Override
    public void bind(final ChatMesRec rec, boolean b) {
        super.bind(rec, b);
        try {
            if (rec.getMsgFrom() == 0) {
                View leftView = LayoutInflater.from(context)
                        .inflate(R.layout.chat_voice_right_layout, null);
                TextView timeText = leftView.findViewById(R.id.tv_voicetime_right_chatmessage);
                ImageView voiceImage = leftView.findViewById(R.id.iv_voiceright_chatmessage);
                // The duration is parsed as a double and truncated, so 12.7 shows as 12".
                int size = (int) Double.parseDouble(customMsg.getD().get("speechDuration").toString());
                timeText.setText(size + "\"");
                rightContainer.addView(leftView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The width is dipToPx(60) plus the width left after dipToPx(242), scaled by
                // size/60. With a 1080-pixel screen, 726 for dipToPx(242) and 180 for dipToPx(60),
                // 30 seconds gives 354 * 30 / 60 + 180 = 357. Nothing clamps size, so 90 seconds
                // gives 711.
                layoutParams.width = (DisplayUtils.getScreenWidth() - DisplayUtils.dipToPx(242)) * size / 60 + DisplayUtils.dipToPx(60);
                rightContainer.setLayoutParams(layoutParams);
                final AnimationDrawable drawable = ((AnimationDrawable) voiceImage.getBackground());
                rightContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(VoiceMessageHolder.this, customMsg.getD().get("fileId").toString(), drawable);
                    }
                });
                rightContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMenu(context, 1, rec, rightContainer);
                        return true;
                    }
                });

                this.resendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof ChatActivity) {
                            // uploadStatus 0 resends the message and 1 refreshes the list and
                            // uploads the voice file again; both set success state 2 first, and
                            // any other status does nothing.
                            if (rec.getUploadStatus() == 0) {
                                rec.setIsSuccess(2);
                                ((ChatActivity) context).onMessageSent(rec, customMsg);
                            } else if (rec.getUploadStatus() == 1) {
                                rec.setIsSuccess(2);
                                ((ChatActivity) context).chatAdapter.notifyDataSetChanged();
                                ((ChatActivity) context).uploadMessageFile("2", customMsg, rec);
                            }
                        }
                    }
                });
            } else {
                View leftView = LayoutInflater.from(context)
                        .inflate(R.layout.chat_voice_left_layout, null);
                final TextView timeText = leftView.findViewById(R.id.tv_voicetime_left_chatmessage);
                final ImageView voiceImage = leftView.findViewById(R.id.iv_voiceleft_chatmessage);

                int size = (int) Double.parseDouble(customMsg.getD().get("speechDuration").toString());
                timeText.setText(size + "\"");
                leftContainer.addView(leftView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = (DisplayUtils.getScreenWidth() - DisplayUtils.dipToPx(242)) * size / 60 + DisplayUtils.dipToPx(60);
                leftContainer.setLayoutParams(layoutParams);

                // Status 1 hides the dot and 0 shows it; other values leave the dot as it already
                // was.
                if (rec.getPlayStatus() == 1) {
                    unreadDot.setVisibility(View.GONE);
                }else if (rec.getPlayStatus() == 0) {
                    unreadDot.setVisibility(View.VISIBLE);
                }

                final AnimationDrawable voiceDrawable = ((AnimationDrawable) voiceImage.getBackground());
                leftContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已读发送给服务器
                        if (rec.getPlayStatus() == 0) {

                            ParamsBuild builder = new ParamsBuild(context, ApiUrls.playMsgUrl);
                            builder.addUri(message.getMscUniqueId());
                            RequestUtils.getInstance(context).put(builder,
                                    new PlayStatusCallback(VoiceMessageHolder.this, ReturnBase.class, context));
                        }
                        playVoice(VoiceMessageHolder.this, customMsg.getD().get("fileId").toString(), voiceDrawable);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playVoice(VoiceMessageHolder holder, String fileId, final AnimationDrawable drawable) {
        // Without storage permission the tap only requests it, with request code 2021, and nothing
        // plays; the context must be an Activity for this cast.
        if (ContextCompat.checkSelfPermission(holder.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) holder.context, REQUIRED_PERMISSIONS, 2021);
        } else {
            String folder = MediaSessionCompat.getVoiceCacheDir(holder.context);
            File targetFile = new File(folder, fileId);
            // File ids whose resolved path falls outside the cache folder, such as ones climbing
            // out with .. segments, are logged and neither played nor downloaded.
            if (!isInFolder(folder, targetFile)) {
                Logger.logError("invalid voice file id: " + fileId);
                return;
            }
            if (targetFile.exists()) {
                Logger.traceEvent("文件存在播放");
                holder.playFile(drawable, targetFile);
            } else {
                Logger.traceEvent("下载文件");
                ParamsBuild builder = new ParamsBuild(holder.context, ApiUrls.downloadUrl);
                builder.addUri(fileId);
                // The download is saved in the cache folder under the file id, so a later tap
                // finds it through targetFile.exists() and skips the network.
                RequestUtils.getInstance(holder.context).getFile(builder,
                        new VoiceFileCallback(holder, holder.context, folder, fileId, drawable));

            }

        }
    }

    /**
     * Canonical paths resolve .. and symbolic links. The added separator stops a base of
     * /cache/voice from accepting /cache/voice2/a, and the folder itself (id ".") fails too; an
     * IOException counts as outside.
     */
    private static boolean isInFolder(String folder, File file) {
        try {
            String base = new File(folder).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public final void playFile(AnimationDrawable drawable, File file) {
        try {
            // While something plays, a tap on the same bubble stops it, resets its icon to the
            // first frame and returns, making taps a toggle. A tap on another bubble instead stops
            // the current clip and resets that clip's icon before starting.
            if (VoicePlayer.mInstance.mediaPlayer.isPlaying()) {
                if (currentDrawable == drawable) {
                    VoicePlayer player = VoicePlayer.mInstance;
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        player.mediaPlayer.stop();
                    }
                    drawable.stop();
                    drawable.selectDrawable(0);
                    return;
                } else {
                    VoicePlayer player = VoicePlayer.mInstance;
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        player.mediaPlayer.stop();
                    }
                    currentDrawable.stop();
                    currentDrawable.selectDrawable(0);
                }
            }

            FileInputStream inputStream = new FileInputStream(file);
            VoicePlayer.mInstance.playStream(inputStream);

            drawable.start();
            currentDrawable = drawable;
            VoicePlayer player = VoicePlayer.mInstance;
            VoicePlayer.PlayListener listener = new VoicePlayer.PlayListener() {
                @Override
                public void onComplete() {
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
            };
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                // When the clip ends, this listener resets this bubble's icon to its first frame;
                // it is attached after playback has already started.
                mediaPlayer.setOnCompletionListener(new CompletionListener(player, listener));
            }
            player.playListener = listener;
        } catch (Exception e) {
            // playback errors are logged and the animation is reset
            Logger.logError("voice playback failed: " + e);
            drawable.stop();
            drawable.selectDrawable(0);
        }
    }
}
