/*
 * Signs in from a contact and password form. Once both fields are non-empty, the pair is posted on
 * a background AsyncTask and the JSON reply is handled back on the main thread. A reply whose
 * status is not 200Ok (in any letter case) shows the reply's message and stores nothing. Any other
 * reply writes the user, expiry date, friend numbers and picture URL through
 * ATMTSharedPreferenceManager, sets the login flag and hands over to SplashScreen.
 */
package com.zalvarel.antitheftapp.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.constant.Constants;
import com.zalvarel.antitheftapp.helpers.RegisterUserClass;
import com.zalvarel.antitheftapp.helpers.UserDetails;
import com.zalvarel.antitheftapp.preference.ATMTSharedPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Signs the user in against the web API and stores what the reply gives. SplashScreen then decides
 * the next screen; the payment status is left as it is.
 */
public class LoginActivity extends AppCompatActivity {
    EditText et_contact, et_password;
    Button bt_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_contact = findViewById(R.id.et_contact);
        et_password = findViewById(R.id.et_password);
        bt_login = findViewById(R.id.bt_login);

        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact empty string is rejected, so a field of spaces passes and is sent
                // as typed. The password is checked only once the contact is filled, so each click
                // flags at most one field.
                if (et_contact.getText().toString().equals("")) {
                    et_contact.setError("Required field");
                } else if (et_password.getText().toString().equals("")) {
                    et_password.setError("Required field");
                } else {
                    login(et_contact.getText().toString(), et_password.getText().toString());
                }
            }
        });
    }

    private void login(String contact, String password) {
        // Keys are the form field names from Constants; the map is final so the anonymous task can
        // read it.
        final HashMap<String, String> data = new HashMap<>();
        data.put(Constants.KEY_CLIENTMOB, contact);
        data.put(Constants.KEY_CLIENTPASS, password);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on a worker thread; a failed request or a non-200 HTTP reply comes back as
                // an empty string.
                return new RegisterUserClass().sendPostRequest(Constants.USERLOGIN_URL, data);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    // An empty reply throws JSONException here, as does a missing field in any
                    // getString below, and both end in the "Login failed" toast.
                    JSONObject json = new JSONObject(s);
                    if (!json.getString(Constants.Status).equalsIgnoreCase("200Ok")) {
                        Toast.makeText(LoginActivity.this, json.optString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ATMTSharedPreferenceManager.getInstance(LoginActivity.this).userLogin(new UserDetails(
                            json.getString(Constants.KEY_CLIENT_ID), json.getString(Constants.KEY_CLIENTNAME),
                            json.getString(Constants.KEY_CLIENTEMAIL), json.getString(Constants.KEY_CLIENTMOB),
                            json.getString("client_pic")));
                    ATMTSharedPreferenceManager.setExpDate("expDate", json.getString("exp_date"), LoginActivity.this);
                    ATMTSharedPreferenceManager.getInstance(LoginActivity.this).setNumberSharedPref(
                            json.getString(Constants.KEY_FIRST_CONTACT), json.getString(Constants.KEY_SECOND_CONTACT));
                    ATMTSharedPreferenceManager.setProfilePicUrl("profile", json.getString("client_pic"), LoginActivity.this);
                    // The login flag goes in after the user data. The payment status is not
                    // touched, so SplashScreen sees whatever value was stored before.
                    ATMTSharedPreferenceManager.setIsLogin("login", true, LoginActivity.this);
                    startActivity(new Intent(LoginActivity.this, SplashScreen.class));
                    // Finishing drops the login screen from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
