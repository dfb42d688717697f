/*
 * Gates entry to MainActivity behind the pin saved by AppLock. Submit and skipp validate the entry
 * the same way and compare it with the "pinn" preference; skipp also clears the pin flag so later
 * launches bypass this screen. Forgot clears both the pin flag and the login flag and sends the
 * user to LoginActivity.
 */
package com.zalvarel.antitheftapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.preference.ATMTSharedPreferenceManager;

public class ApplicationLock extends AppCompatActivity {
    EditText et_pin;
    Button bt_submit;
    TextView tv_forget,tv_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_lock);
        initUI();
    }

    private void initUI() {
        et_pin = findViewById(R.id.et_pin);
        bt_submit = findViewById(R.id.bt_submit);
        tv_forget = findViewById(R.id.tv_forgrt_pin);
        tv_skip = findViewById(R.id.tv_skip);

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A pin of four or more characters that does not equal the stored one matches no
                // branch, so the screen stays open with no message.
                if(et_pin.getText().toString().equals("")){
                    et_pin.setError("Required field");
                }else if(et_pin.getText().toString().length() < 4) {
                    et_pin.setError("Enter 4 digit pin");
                }else if((et_pin.getText().toString()).equals(ATMTSharedPreferenceManager.getPin("pinn", getApplicationContext()))){
                    startActivity(new Intent(ApplicationLock.this,MainActivity.class));
                    finish();

                }
            }
        });
    }

    public void forgot(View view) {
        // With the login flag false, SplashScreen routes the next launch to LoginActivity instead
        // of here.
        ATMTSharedPreferenceManager.setPinFlag("pin", false, getApplicationContext());
        ATMTSharedPreferenceManager.setIsLogin("login",false,getApplicationContext());
        startActivity(new Intent(ApplicationLock.this,LoginActivity.class));
        finish();
    }

    public void skipp(View view) {
        if(et_pin.getText().toString().equals("")){
            et_pin.setError("Required field");
        }else if(et_pin.getText().toString().length() < 4) {
            et_pin.setError("Enter 4 digit pin");
        }else if((et_pin.getText().toString()).equals(ATMTSharedPreferenceManager.getPin("pinn",getApplicationContext()))){
            ATMTSharedPreferenceManager.setPinFlag("pin", false, getApplicationContext());
            startActivity(new Intent(ApplicationLock.this,MainActivity.class));
            finish();

        }
    }
}
