// Stand-in for the Alipay app (alipays://platformapi/startapp?...&url=...): it cannot run the face check; its button goes back to the given url.
package stub.alipay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlipayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getData().getQueryParameter("url");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("支付宝：本机无法进行人脸认证");
        root.addView(text);
        Button back = new Button(this);
        back.setText("返回商户");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                finish();
            }
        });
        root.addView(back);
        setContentView(root);
    }
}
