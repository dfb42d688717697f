/*
 * Lets the user choose an app pin by entering it twice, then opens MainActivity. A valid pin is
 * saved under the "pinn" preference key and the "pin" flag is set true, which SplashScreen later
 * reads to route startup through ApplicationLock. The skip link opens MainActivity without saving
 * anything.
 */
package com.zalvarel.antitheftapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.preference.ATMTSharedPreferenceManager;

public class AppLock extends AppCompatActivity {
    EditText et_pin;
    EditText et_c_pin;
    Button bt_set_pin;
    TextView tv_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        initUI();
    }

    private void initUI() {
        et_pin = findViewById(R.id.et_pin);
        et_c_pin = findViewById(R.id.et_c_pin);
        bt_set_pin = findViewById(R.id.bt_set_pin);
        tv_skip = findViewById(R.id.tv_skip);

        // Skipping leaves the pin flag unchanged, so startup routing stays as it was before this
        // screen.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AppLock.this,MainActivity.class));
                finish();

            }
        });

        bt_set_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one error shows at a
                // time; length is only checked from below, so any pin of four or more characters
                // passes, e.g. "12345".
                if(et_pin.getText().toString().equals("")){
                    et_pin.setError("Required field");
                }else if(et_pin.getText().toString().length() < 4) {
                    et_pin.setError("Enter 4 digit pin");
                }else if(et_c_pin.getText().toString().equals("")){
                    et_c_pin.setError("Required field");
                }else if(et_c_pin.getText().toString().length() < 4) {
                    et_c_pin.setError("Enter 4 digit pin");
                }
                else if(!(et_pin.getText().toString().equals(et_c_pin.getText().toString()))) {
                    Toast.makeText(AppLock.this, "Pin and confirm pin not match", Toast.LENGTH_SHORT).show();
                    et_pin.setText("");
                    et_c_pin.setText("");
                }
                else{

                    // The pin is written before the flag is raised; ApplicationLock compares
                    // entries against this "pinn" value.
                    ATMTSharedPreferenceManager.setPin("pinn", et_pin.getText().toString(), getApplicationContext());
                    ATMTSharedPreferenceManager.setPinFlag("pin", true, getApplicationContext());
                    startActivity(new Intent(AppLock.this,MainActivity.class));
                    finish();
                }

            }
        });
    }

}
