/*
 * Receives a voice file downloaded into the folder and file name given at construction. On success
 * it plays the file through the holder's playFile with the drawable captured when the download was
 * requested; start and finish do nothing.
 */
package app.chat.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.rallefen.ihdoctor.common.httpsutil.MFileCallBack;
import f.p.a.k.util.Logger;

import java.io.File;

public class VoiceFileCallback extends MFileCallBack {
  public final VoiceMessageHolder holder;

  public final AnimationDrawable drawable;

  public VoiceFileCallback(VoiceMessageHolder holder,
      Context context, String folderPath, String fileName, AnimationDrawable drawable) {
    super(context, folderPath, fileName);
    this.holder = holder;
    this.drawable = drawable;
  }

  @Override public void onStart() {

  }

  @Override public void onSuccess(File file) {
    Logger.traceEvent("onSuccess:" + file.getAbsolutePath());
    holder.playFile(drawable, new File(file.getAbsolutePath()));
  }

  @Override public void onFinish() {

  }
}
