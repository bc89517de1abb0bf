/*
 * Draws a round record button that, while held, grows and fills a clockwise progress ring over
 * about eight seconds, and drives video recording in the hosting activity. A touch down starts a
 * MediaRecorder on the activity's camera and starts a Handler tick loop. Each tick bumps progress
 * and redraws, and onDraw ends the take when the ring is full. A touch up either rejects a short
 * take or reports a finished one, then resets state and redraws. The two listener fields are cast
 * to ActivityHolder and AuditCallback, so the objects set into them must implement those types.
 */
package com.tellafen.identity.wk.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tellafen.identity.wk.activity.ManualAuditActivity;
import com.tellafen.identity.wk.activity.ManualAuditActivity.ActivityHolder;
import com.tellafen.identity.wk.activity.ManualAuditActivity.AuditCallback;

import app.ColorRes;

import java.io.File;

public class CircleProgressBar extends View {
  public Paint fillPaint;
  public Paint progressPaint;
  public long progressInterval = 100;
  public long pressStartTime;
  @SuppressLint("HandlerLeak")
  public Handler progressHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      progress++;
      postInvalidate();
      // Each message is one tick of progressInterval ms and reschedules itself while progress is
      // at most maxProgress, so ticks continue until that point unless removeMessages cancels them
      // first.
      if (progress <= maxProgress) {
        progressHandler.sendEmptyMessageDelayed(0, progressInterval);
      }
    }

  };
  public int radius;

  public int width;
  public int height;

  public int strokeWidth = 20;
  public int arcInset = 20;
  public RectF arcRect;
  public int progress;
  /**
   * Depends on progressInterval being initialized above it: 8000 / 100 = 80 ticks, so a full ring
   * takes about 8 seconds.
   */
  public int maxProgress = (int) (8 * 1000 / progressInterval);

  public boolean pressed = false;
  /**
   * Cleared for 2 seconds after a short press, so a press in that window does not start recording.
   */
  public boolean ready = true;
  public boolean recordStarted = false;

  public CircleProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleProgressBar(Context context, AttributeSet attrs,
                           int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setColor(context.getResources().getColor(ColorRes.blue_normal));
    fillPaint.setStrokeWidth(strokeWidth);
    fillPaint.setStyle(Paint.Style.FILL);

    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setColor(context.getResources().getColor(ColorRes.green));
    progressPaint.setStrokeWidth(strokeWidth);
    progressPaint.setStyle(Paint.Style.STROKE);

    radius = 100;
    arcRect = new RectF();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    width = getWidth();
    height = getHeight();
    // Uses the smaller side so the circle and arc stay square inside a non-square view.
    if (width != height) {
      width = height = Math.min(width, height);
    }
    if (pressed) {
      // While pressed, the circle is enlarged by strokeWidth, from a radius of 100 to 120 px.
      canvas.drawCircle(width / 2, height / 2, radius + strokeWidth,
              fillPaint);
      if (progress <= maxProgress) {
        arcRect.left = arcInset;
        arcRect.top = arcInset;
        arcRect.right = width - arcInset;
        arcRect.bottom = height - arcInset;
        // The sweep starts at the top (-90°) and runs clockwise; for example, progress 40 of 80
        // gives 180°.
        canvas.drawArc(arcRect, -90, ((float) progress / maxProgress) * 360,
                false, progressPaint);
        // A full ring ends the take from inside drawing: ticks stop, state resets and
        // onRecord(true) reports success.
        if (progress == maxProgress) {
          progress = 0;
          progressHandler.removeMessages(0);
          pressed = false;
          ((AuditCallback) upListener).onRecord(true);
        }
      }
    } else {
      canvas.drawCircle(width / 2, height / 2, radius, fillPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: // 拍摄
        if (ready) {
          recordStarted = true;
          pressed = true;
          pressStartTime = System.currentTimeMillis();
          progressHandler.sendEmptyMessage(0);
          // Start recording video on the hosting activity
          ManualAuditActivity activity = ((ActivityHolder) downListener).activity;
          // Follows the MediaRecorder setup order: the camera is unlocked before setCamera,
          // sources are set before setProfile, output and preview are set before prepare, and
          // prepare runs before start.
          try {
            new File(activity.videoFilePath).createNewFile();
            activity.camera.unlock();
            activity.mediaRecorder = new MediaRecorder();
            activity.mediaRecorder.reset();
            activity.mediaRecorder.setCamera(activity.camera);
            activity.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            activity.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            CamcorderProfile profile = CamcorderProfile.get(activity.recordQuality);
            activity.mediaRecorder.setProfile(profile);
            // Sets the saved video's orientation to 270 degrees.
            activity.mediaRecorder.setOrientationHint(270);
            activity.mediaRecorder.setOutputFile(activity.videoFilePath);
            activity.mediaRecorder.setPreviewDisplay(activity.surfaceHolder.getSurface());
            activity.mediaRecorder.prepare();
            activity.mediaRecorder.start();
          } catch (Exception e) {
            // Any setup failure is logged, shown as a toast, and closes the activity.
            Log.e("wk", "==" + e.toString());
            Toast.makeText(activity, "\u89c6\u9891\u5f55\u5236\u5931\u8d25", Toast.LENGTH_LONG).show();
            activity.finish();
          }
        } else {
          // A press during the cooldown records nothing, so the matching up skips onRecord(false).
          recordStarted = false;
        }
        break;
      case MotionEvent.ACTION_UP:// 松开
        int delta = (int) ((System.currentTimeMillis() - pressStartTime) / 1000);
        // Counts whole seconds, truncated, so a 2999 ms hold gives 2 and is too short. A longer
        // hold reports onRecord(true) only if onDraw has not already ended the take.
        if (delta <= 2) {
          ready = false;
          if (recordStarted) {
            ((AuditCallback) upListener).onRecord(false);
          }
          // Re-enables pressing 2 seconds later on the touch thread's looper.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              ready = true;
            }
          }, 2000);
        } else if (pressed) {
          ((AuditCallback) upListener).onRecord(true);
        }
        // Always stops ticks and clears progress, so the next press starts from an empty ring.
        progressHandler.removeMessages(0);
        pressed = false;
        progress = 0;
        postInvalidate();
        break;
      default:
        break;
    }
    // Returning true keeps this view receiving the rest of the gesture, including ACTION_UP.
    return true;
  }

  public DownListener downListener;
  public UpListener upListener;

  public void setDownListener(DownListener downListener) {
    this.downListener = downListener;
  }

  public void setUpListener(UpListener upListener) {
    this.upListener = upListener;
  }

  /**
   * Declares no methods. The instances set into these fields are cast to ManualAuditActivity types
   * when used.
   */
  public interface DownListener {
  }

  public interface UpListener {
  }

}
