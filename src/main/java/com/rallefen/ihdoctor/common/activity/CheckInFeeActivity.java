/*
 * Shows a doctor's income after a payment: the current amount and the running total come from the
 * launching Intent's "amount" and "totalAmount" string extras, each shown in its own text view
 * with a currency prefix. Both buttons only close the screen. The back key is disabled, so these
 * buttons are the only way out.
 */
package com.rallefen.ihdoctor.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;

import app.doctor.base.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 医生收入界面
 *
 */
public class CheckInFeeActivity extends BaseActivity {
    public String amount;
    public String totalAmount;
    public TextView amountView;
    public TextView totalAmountView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_in_fee;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-numeric extra makes the BigDecimal constructor throw NumberFormatException, which
        // this catch swallows. If "amount" is bad, the total is skipped as well, but the button
        // listeners below are still attached because they sit outside the try.
        try {
            amountView = (TextView) findViewById(R.id.tv_amount);
            totalAmountView = (TextView) findViewById(R.id.tv_totalamount);
            amount = getIntent().getStringExtra("amount");
            totalAmount = getIntent().getStringExtra("totalAmount");
            // Amounts are rounded half up to two decimals. A missing extra leaves only its own
            // figure unset. Example: "12.5" is shown as "¥12.50".
            if (amount != null) {
                amountView.setText("¥" + new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toString());
            }
            if (totalAmount != null) {
                totalAmountView.setText("累计收益：¥" + new BigDecimal(totalAmount).setScale(2, RoundingMode.HALF_UP).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final View button = findViewById(R.id.btn_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The detail button has the same listener as the close button: it only finishes the
        // activity and opens nothing else.
        final View button2 = findViewById(R.id.btn_todetail);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}
