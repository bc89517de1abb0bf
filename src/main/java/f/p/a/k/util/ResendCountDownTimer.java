/*
 * Drives a resend countdown. While it runs, it disables the layout and shows the remaining seconds
 * next to a suffix text. On finish it clears the timer text, restores the original button label
 * and re-enables the layout. As with any CountDownTimer, start() must be called.
 */
package f.p.a.k.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;

public class ResendCountDownTimer extends CountDownTimer {

    public TextView button;
    public String originalText;
    public LinearLayout layout;
    public TextView timerText;

    public ResendCountDownTimer(long millisInFuture, long countDownInterval, LinearLayout layout, TextView timerText, TextView button, String text) {
        super(millisInFuture, countDownInterval);
        this.layout = layout;
        originalText = text;
        this.button = button;
        this.timerText = timerText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        layout.setEnabled(false);
        // Integer division truncates, so 59,999 ms left shows 59S.
        long second = millisUntilFinished / 1000;
        timerText.setVisibility(View.VISIBLE);
        timerText.setText(second+"S");
        button.setText("后重发");
        button.setTextColor(MApplication.appContext.getResources().getColor(R.color.t20));
    }

    @Override
    public void onFinish() {
        timerText.setText("");
        // The button is made visible here, and onTick never hides it.
        button.setVisibility(View.VISIBLE);
        button.setText(originalText);
        button.setTextColor(MApplication.appContext.getResources().getColor(R.color.t20));
        layout.setEnabled(true);

    }
}
