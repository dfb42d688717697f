package com.zalvarel.antitheftapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zalvarel.antitheftapp.R;

/**
 * Tells the user that the subscription must be paid. No payment is made here.
 */
public class MakePayment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setPadding(32, 32, 32, 32);
        message.setText(R.string.payment_required);
        setContentView(message);
    }
}
