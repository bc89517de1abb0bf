// Stand-in for the TR card engine's scan screen: the engine has expired, so it ends with RESULT_SCAN_CANCLE.
package com.turui.bank.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.idcard.CardInfo;
import com.idcard.TRECAPIImpl;
import com.idcard.TengineID;

/**
 * Sets the cancel result with an empty CardInfo under "cardinfo" before building views, and shows
 * the engine's use-time text instead of the camera scan the library screen runs.
 */
public class CaptureActivity extends Activity {

    public static final int RESULT_SCAN_BANK_OK = 6;
    public static final int RESULT_SCAN_IDCAD_OK = 7;
    public static final int RESULT_SCAN_CANCLE = 8;

    public static TengineID tengineID = TengineID.TUNCERTAIN;
    public static String ShowCopyRightTxt = "";
    public static Bitmap SmallBitmap = null;
    public static Bitmap TakeBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.putExtra("cardinfo", new CardInfo());
        setResult(RESULT_SCAN_CANCLE, intent);

        TRECAPIImpl engine = (TRECAPIImpl) getIntent().getSerializableExtra("engine");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(engine != null ? engine.TR_GetUseTimeString() : "引擎未初始化");
        root.addView(text);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back);
        setContentView(root);
    }
}
