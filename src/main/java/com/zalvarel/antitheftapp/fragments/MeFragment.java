/*
 * Shows the signed-in user's profile: name, email, phone and two stored friend numbers from
 * ATMTSharedPreferenceManager, plus a profile picture that Glide loads from a stored URL. Taps go
 * through one onClick switch to a picture-source dialog, a terms dialog, a sign-out confirmation,
 * and an uninstall confirmation whose button is shown only when the device admin flag is set. A
 * captured or picked picture arrives in onActivityResult, is shown at once, and is posted as
 * Base64 JPEG by a background task. When the server reports success, the returned picture URL is
 * saved under the "profile" key, which initializeView loads from the next time the view is
 * created.
 */
package com.zalvarel.antitheftapp.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvarel.antitheftapp.R;
import com.zalvarel.antitheftapp.activities.LoginActivity;
import com.zalvarel.antitheftapp.constant.Constants;
import com.zalvarel.antitheftapp.helpers.RegisterUserClass;
import com.zalvarel.antitheftapp.helpers.UserDetails;
import com.zalvarel.antitheftapp.preference.ATMTSharedPreferenceManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell gallery results from camera results, so the
     * two values must differ.
     */
    public static final int GALLARY_REQUEST = 1;
    public static final int CAMERA_REQUEST = 0;
    private TextView tv_signOut, tv_me_email, tv_me_name, tv_me_phone, tv_me_friend, tv_termsPrivacy;
    private TextView bt_uninstall;
    private boolean isDeviceAdminActive;
    private SharedPreferences sharedPreferences;
    UserDetails userDetails;
    private String fr_first, fr_second, client_id;
    String image;
    CircleImageView profile_image;
    /**
     * Holds the latest chosen picture; uploadImage sends whatever this holds at the moment it is
     * called.
     */
    private Bitmap photo;
    private String profile_url;
    private String TAG = MeFragment.class.getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // User details and friend numbers are read before initializeView, which writes them into
        // the text views.
        userDetails = ATMTSharedPreferenceManager.getInstance(getContext()).getUser();
        fr_first = ATMTSharedPreferenceManager.getInstance(getContext()).getFirstNumber();
        fr_second = ATMTSharedPreferenceManager.getInstance(getContext()).getSecondNumber();
        this.profile_url = userDetails.getPicUrl();

        initializeView(view);
        // Must run after initializeView, because it attaches listeners to the views that method
        // assigns.
        clickListener();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Missing keys read as false, so the uninstall button stays hidden unless the flag was
        // stored as true.
        isDeviceAdminActive = sharedPreferences.getBoolean(Constants.DEVICE_ADMIN_STATUS, false);
        if (isDeviceAdminActive == false)
            bt_uninstall.setVisibility(View.GONE);

        return view;
    }

    private void clickListener() {
        profile_image.setOnClickListener(this);
        bt_uninstall.setOnClickListener(this);
        tv_signOut.setOnClickListener(this);
        tv_termsPrivacy.setOnClickListener(this);
    }

    private void initializeView(View view) {
        tv_me_name = view.findViewById(R.id.tv_me_name);
        tv_me_name.setText(userDetails.getName());

        tv_me_email = view.findViewById(R.id.tv_me_email);
        tv_me_email.setText(userDetails.getEmail());

        tv_me_phone = view.findViewById(R.id.tv_me_phone);
        tv_me_phone.setText(userDetails.getContact());

        tv_me_friend = view.findViewById(R.id.tv_me_friend);
        // The two numbers are joined with " , "; a null number would appear as the text "null".
        tv_me_friend.setText(fr_first + " , " + fr_second);

        profile_image = view.findViewById(R.id.profile_image);
        bt_uninstall = view.findViewById(R.id.bt_uninstall);
        tv_signOut = view.findViewById(R.id.tv_signOut);
        tv_termsPrivacy = view.findViewById(R.id.tv_termsPrivacy);
        Log.d(TAG + "img_url", ATMTSharedPreferenceManager.getProfilePicUrl("profile", getActivity()));
        String url = ATMTSharedPreferenceManager.getProfilePicUrl("profile", getActivity());
        // thumbnail(0.5f) first loads a half-size version as a quick preview, and
        // DiskCacheStrategy.ALL keeps both the source and the resized image in the disk cache.
        Glide.with(getActivity())
                .load(url)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(profile_image);
    }

    public void showToast(String msg) {
        // Prepending "" turns a null message into the text "null" instead of throwing.
        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        // The cases match R.id values, so each view registered in clickListener needs a case here;
        // other ids do nothing.
        switch (v.getId()) {
            case R.id.profile_image:
                showPictureDialog();
                break;

            case R.id.tv_termsPrivacy:
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.custom_terms_condition);
                dialog.setTitle("Terms and Condition");
                dialog.show();

                break;
            case R.id.bt_uninstall:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(R.string.uninstall);
                alertDialog.setMessage(R.string.dialog_uninstall_app);
                alertDialog.setIcon(R.drawable.logo64);
                alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String app_pkg_name = "com.zalvarel.antitheftapp";
                        int UNINSTALL_REQUEST_CODE = 2;
                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                        intent.setData(Uri.parse("package:" + app_pkg_name));
                        // EXTRA_RETURN_RESULT asks the uninstaller to report back, but request
                        // code 2 matches neither branch in onActivityResult, so nothing acts on
                        // that result.
                        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
                    }
                });
                alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                break;
            case R.id.tv_signOut:
                signOut();
                break;

        }

    }

    private void signOut() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.logout, null);
        TextView tv_head = view.findViewById(R.id.tv_head);
        Button bt_no = view.findViewById(R.id.bt_no);
        Button bt_yes = view.findViewById(R.id.bt_yes);

        // Draws a black shadow with radius 4.3, offset 5 px right and 4 px down behind the
        // heading.
        tv_head.setShadowLayer(4.3f, 5.0f, 4.0f, Color.parseColor("#000000"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        // With cancelable set to false, the back key and outside touches don't close the dialog;
        // only the No or Yes button does.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out clears the payment and login flags and blanks both stored numbers
                // before it opens LoginActivity; finishing the host activity keeps back navigation
                // from returning to this screen.
                ATMTSharedPreferenceManager.setPaymentStatus("p_status", false, getActivity());
                ATMTSharedPreferenceManager.setIsLogin("login", false, getActivity());
                ATMTSharedPreferenceManager.getInstance(getActivity()).setNumberSharedPref("", "");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                dialog.cancel();
                getActivity().finish();
            }
        });
    }


    private void showPictureDialog() {
        View alertLayout = getActivity().getLayoutInflater().inflate(R.layout.profile_camera, null);
        TextView tv_camera = alertLayout.findViewById(R.id.tv_camera);
        TextView tv_gallery = alertLayout.findViewById(R.id.tv_gallery);
        TextView tv_head = alertLayout.findViewById(R.id.tv_head);
        Button bt_cancel = alertLayout.findViewById(R.id.bt_cancel);

        tv_head.setShadowLayer(4.3f, 5.0f, 4.0f, Color.parseColor("#000000"));
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
        pictureDialog.setView(alertLayout);
        // Back and outside touches can't close this dialog; the cancel button dismisses it, and
        // the camera and gallery choices start their activities with the dialog still open.
        pictureDialog.setCancelable(false);
        final AlertDialog dialog = pictureDialog.create();
        dialog.show();
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoFromCamera();

            }
        });

        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhotoFromGallary();

            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    public void choosePhotoFromGallary() {
        // Picks from external image storage; the GALLARY_REQUEST branch of onActivityResult reads
        // the chosen content Uri.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLARY_REQUEST);

    }

    private void takePhotoFromCamera() {
        // Without EXTRA_OUTPUT, the camera app returns a small bitmap in the "data" extra, which
        // onActivityResult reads and uploads without further scaling.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * Scales the source to cover the whole target, centres it and crops the overflow. For example,
     * 200x100 into 50x50 gives xScale 0.25, yScale 0.5 and scale 0.5, so the scaled size is
     * 100x50, left is -25 and top is 0; the rectangle (-25,0,75,50) cuts 25 px from each side.
     * Note that the height parameter comes before the width.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        // The destination takes the source's config, and drawing with a null source rect uses the
        // whole source bitmap.
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the request code and a non-null intent are checked; an exception anywhere
            // inside is logged by the outer catch instead of crashing.
            if (requestCode == CAMERA_REQUEST && data != null) {
                photo = (Bitmap) data.getExtras().get("data");
                profile_image.setImageBitmap(photo);
                // The image field holds an encoding that is used for the log line; uploadImage
                // encodes photo again on its background thread.
                image = getStringImage(photo);
                try {
                    uploadImage();
                } catch (Exception e) {
                    Log.e(TAG, "Upload image call ", e);
                }
                Log.d(">>>>>>ENCODED", image);
            } else if (requestCode == GALLARY_REQUEST) {
                if (data != null) {
                    Uri contentURI = data.getData();
                    try {
                        photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), contentURI);
                        // Gallery images are reduced to 50x50 for the preview, the image string
                        // and the upload.
                        photo = scaleCenterCrop(photo, 50, 50);
                        profile_image.setImageBitmap(photo);
                        image = getStringImage(photo);
                        // Unlike the camera branch, this upload has no try of its own, so a
                        // failure here falls to the catches below and skips the log line.
                        uploadImage();
                        Log.d(">>>>>>ENCODED", image);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                    }catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();

                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Picture result ", e);
        }
    }

    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100; Base64.DEFAULT inserts a line break every 76 characters and ends
        // with a newline.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    private void uploadImage() {
        // A local AsyncTask: onPreExecute and onPostExecute run on the main thread around
        // doInBackground, which performs the network post off the main thread.
        class UploadImage extends AsyncTask<Bitmap, Void, String> {

            ProgressDialog loading;
            RegisterUserClass re = new RegisterUserClass();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // An indeterminate progress dialog that the user can cancel; onPostExecute
                // dismisses it once the reply arrives.
                loading = ProgressDialog.show(getContext(), "Uploading Image", "Please wait...", true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Success requires status "200Ok" and message "Profile Pic Chenged", both
                    // compared case-insensitively; any other reply shows nothing and leaves the
                    // stored URL unchanged, and a reply that isn't JSON ends in the JSONException
                    // catch.
                    if (jsonObject.getString(Constants.Status).equalsIgnoreCase("200Ok") && jsonObject.getString("message").equalsIgnoreCase("Profile Pic Chenged")) {
                        try {
                            Toast.makeText(getContext(), "Profile pic uploaded successfully", Toast.LENGTH_LONG).show();
                            // Saving under "profile", the same key initializeView reads, makes the
                            // next view load show the uploaded picture.
                            ATMTSharedPreferenceManager.setProfilePicUrl("profile", jsonObject.getString("client_pic"), getActivity());
                        } catch (Exception e) {
                            Log.e(TAG, "Uploading pic resposes ", e);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            protected String doInBackground(Bitmap... params) {
                Bitmap bitmap = params[0];
                String uploadImage = getStringImage(bitmap);

                HashMap<String, String> data = new HashMap<>();
                // The form fields are the client id, the Base64 JPEG and the fixed name
                // "upload.jpg".
                data.put(Constants.KEY_CLIENT_ID, userDetails.getId());
                data.put(Constants.KEY_UPLOAD_IMAGE, uploadImage);
                data.put(Constants.KEY_IMAGE_NAME, "upload.jpg");
                String result = re.sendPostRequest(Constants.CHANGE_PROFILE_PIC_URL, data);
                Log.e(">>>>RESULT", result);
                return result;
            }
        }
        // photo is passed when execute is called, so picking another picture later doesn't change
        // the bitmap this upload sends.
        new UploadImage().execute(photo);

    }


}
