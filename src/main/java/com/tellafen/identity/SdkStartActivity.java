/*
 * Start screen that launches whatever activity answers the custom ACTION_STARTSDK action and shows
 * the data_return string it sends back as a toast.
 */
package com.tellafen.identity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import app.IdRes;
import app.LayoutRes;

public class SdkStartActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform throws unless requestWindowFeature runs before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.sdkstart);

        Button startSdk = (Button) findViewById(IdRes.startSdk);
        startSdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("com.example.activity.ACTION_STARTSDK");
                // Request code 1 ties the reply to the check in onActivityResult.
                startActivityForResult(i, 1);
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Only RESULT_OK is handled; a cancelled or other result shows nothing.
            if (resultCode == RESULT_OK) {
                String sdkname = data.getStringExtra("data_return");
                Toast.makeText(this, sdkname, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
