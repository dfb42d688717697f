/*
 * Holds app-wide string constants: server endpoint URLs made by appending a script name to
 * BASEURL, the keys used in requests and responses, preference keys, and a storage folder path.
 * Each one is a static final, so every value is fixed when the class is first initialized.
 */
package com.zalvarel.antitheftapp.constant;

import android.os.Environment;

/**
 * The URL constants are computed once, when the class is initialized, so the antitheft.baseurl
 * property must be set before any code first touches this class; setting it later has no effect.
 */
public class Constants {

        /**
         * This ends with a slash because each endpoint is appended directly, for example BASEURL +
         * "login.php". The system property antitheft.baseurl points it at another server.
         */
        public static final String BASEURL = System.getProperty("antitheft.baseurl", "https://webapi-host.example/webapis/");
        public static final String USERREGISTRATION_URL = BASEURL+"client_registration.php";
        public static final String CONFIRM_OTP_URL = BASEURL+"confirmnumber.php";
        public static final String RESEND_OTP_URL = BASEURL+"resendotp.php";
        public static final String DEALER_CODE_URL = BASEURL+"subscribe_using_code.php";
        public static final String USERLOGIN_URL = BASEURL+"login.php";
        /**
         * Key in the default SharedPreferences for the device admin flag; MeFragment reads it with
         * a false default to decide whether to show its uninstall button.
         */
        public static final String DEVICE_ADMIN_STATUS = "DeviceAdmin";
        public static final String FORGET_PASSWORD_URL = BASEURL + "forgotpassword.php";
        public static final String CHANGE_PROFILE_PIC_URL = BASEURL + "changeprofilepic.php";
        /**
         * The string values, not the constant names, travel in requests: MeFragment posts the
         * client id, the Base64 image and the file name under KEY_CLIENT_ID, KEY_UPLOAD_IMAGE and
         * KEY_IMAGE_NAME, so changing a value changes the field name the server receives.
         */
        public static final String KEY_UPLOAD_IMAGE = "image";
        public static final String KEY_IMAGE_NAME = "image_name";
        public static final String INTRUDER_URL = BASEURL + "intruder.php";
        public static final String CHANGE_PASSWORD_URL = BASEURL + "chengepassword.php";
        public static final String KEY_CLIENT_ID = "client_id";
        public static final String CHANGE_FRIEND_URL = BASEURL + "changefriends.php";
        public static final String SEND_PAYMENT_STATUS_URL = BASEURL + "subscribe_using_payment_gateway.php";
        public static final String KEY_DEALERCODE = "activation_code";
        public static final String KEY_CLIENTNAME = "client_name";
        public static final String KEY_CLIENTEMAIL = "client_email";
        public static final String KEY_CLIENTMOB = "client_contact";
        public static final String KEY_CLIENTPASS = "client_passwod";
        public static final String KEY_CLIENTIMEI = "client_IMEI";
        public static final String KEY_OTP = "otp";
        public static final String KEY_EMERGENCY_CONTACT_NAME1 = "emergency_contacts_1_name";
        public static final String KEY_EMERGENCY_CONTACT_1 = "emergency_contacts_1_contact";
        public static final String KEY_EMERGENCY_CONTACT_NAME2 = "emergency_contacts_2_name";
        public static final String KEY_EMERGENCY_CONTACT_2 = "emergency_contacts_2_contact";
        public static final String NUMBER_PREFERENCE = "number";
        public static final String FIRST_NUMBER = "firstNumber";
        public static final String SECOND_NUMBER = "secondNumber";
        public static final String KEY_FIRST_CONTACT = "contact1";
        public static final String KEY_SECOND_CONTACT = "contact2";
        public static final String KEY_CLIENT_FLAG = "flag";
        public static final String KEY_LOCATION = "location";
        /**
         * Concatenating the File returned by getExternalStorageDirectory uses its path, so this is
         * that directory plus "/AntiTheft", fixed at class load.
         */
        public static final String DEFAULT_FOLDER_LOCATION = Environment.getExternalStorageDirectory() + "/AntiTheft";
        public static final String LAST_UNLOCK_TIME = "last Unlock Time";
        public static final String PREVIOUS_UNLOCK_TIME = "Previous Unlock Time";
        public static final String REFER_CODE = "REFER_CODE";

        //Wallet URLs ans Key Starts
        public static final String GET_VAULT_BALANCE_URL = BASEURL + "get_vault_balance.php";
        /**
         * The wallet endpoints follow the same BASEURL-plus-script pattern, so they move with the
         * antitheft.baseurl property as well.
         */
        public static final String Redeem_Wallet_Balance = BASEURL + "redeem_wallet_balance.php";
        public static final String amount = "amount";
        public static final String transaction_id = "transaction_id";
        public static final String transaction_time = "transaction_time";
        public static final String payment_id = "payment_id";
        public static final String referred_by = "referred_by";
        /**
         * MeFragment reads the "status" field of the picture upload response through this key and
         * compares it with "200Ok".
         */
        public static final String Status = "status";
        public static final String Paytm_Name = "paytm_name";
        public static final String Paytm_Contact = "paytm_contact";

}
