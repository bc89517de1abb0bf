// Plain stand-in for the speech-to-text screen (views built in code): the user types what would be spoken; confirm returns it as "RallefenSpeechResult".
package com.rallefen.shinowviewutils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RallefenSpeechActivity extends Activity {
    private EditText speechEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView hint = new TextView(this);
        hint.setText("请说话（在此输入要识别的内容）");
        root.addView(hint);
        speechEdit = new EditText(this);
        speechEdit.setMinLines(3);
        speechEdit.setHint("识别结果");
        root.addView(speechEdit);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("RallefenSpeechResult", speechEdit.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }
}
