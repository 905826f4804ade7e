/*
 * Shows the signed-in user's profile in editable form and sends changes, including an optional new
 * photo, back to the server. On activity creation it binds the views and then fetches the current
 * profile with the stored access token, filling the header labels and the edit fields. Tapping the
 * photo either requests storage and camera permissions or opens an image chooser. The chosen image
 * is kept in the shared file field and previewed. Saving sends the four text fields, plus the
 * photo when one was picked, as a multipart request and reports the server's reply in a toast.
 */
package com.quatazo.kopi.FragmentPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quatazo.kopi.HelperPackage.ImageFilePath;
import com.quatazo.kopi.HelperPackage.NetworkErrorHandler;
import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.ModelPackage.UserProfile;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

public class EditUserFragment extends Fragment {

    TextView userName, userEmail;
    EditText edtName, edtCountry, edtCity, edtFullAddress;
    CircleImageView profileImage;
    /**
     * Request code passed to the image chooser and checked again in onActivityResult to recognise
     * that chooser's result.
     */
    private int PICK_IMAGE = 1;
    /**
     * Stays null until the user picks an image; null means the save request carries no photo part.
     */
    File file;
    ImageButton save_profile;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_user, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound first because the profile callback writes straight into these
        // fields.
        initViews();
        getProfileInfo();

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{READ_EXTERNAL_STORAGE, CAMERA};
                // If either permission is missing, this tap only asks for both with request code
                // 1; the chooser opens on a later tap once both are granted.
                if (!WithdrawFragment.hasPermissions(getActivity(), permissions)) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Started from the fragment, not the activity, so the result returns to this
                    // fragment's onActivityResult with PICK_IMAGE.
                    startActivityForResult(Intent.createChooser(intent, "select Image"), PICK_IMAGE);

                }
            }
        });


        save_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picked image is compressed through Util before upload; with no pick, the
                // null file goes through and no photo part is built.
                if (file!=null){
                    File compressedFile = Util.getCompressedFile(file, getActivity());
                    updateProfile(edtName.getText().toString(), edtCountry.getText().toString(), edtCity.getText().toString(),
                            edtFullAddress.getText().toString(), compressedFile
                         );
                }else {
                    updateProfile(edtName.getText().toString(), edtCountry.getText().toString(), edtCity.getText().toString(),
                            edtFullAddress.getText().toString(), file
                    );
                }


            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored, so file keeps any earlier
        // selection.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            if (null != data) { // checking empty selection
                Uri uri = data.getData();
                // ImageFilePath turns the returned content Uri into a filesystem path, which is
                // wrapped in a File for the later upload.
                String path = ImageFilePath.getPath(getActivity(), uri);
                file = new File(path);
                if(getActivity()!=null){
                    // The preview loads from the Uri itself rather than the file, showing the
                    // avatar drawable until the image is ready; it is skipped once the fragment is
                    // detached.
                    Picasso.get().load(data.getData()).placeholder(R.drawable.avatar_ic).into(profileImage);
                }
            }
        }
    }

    /**
     * Binds every widget from the inflated layout; nothing is bound when getView returns null, so
     * this must run after onCreateView has returned the layout.
     */
    private void initViews(){
        View view = getView();
        if(view!=null) {
            save_profile = view.findViewById(R.id.save_profile);
            profileImage = view.findViewById(R.id.iv_user_photo);

            /** user name and email will be shown here at top of the page - with call api**/
            userName = view.findViewById(R.id.tv_name);
            userEmail = view.findViewById(R.id.tv_email);

            edtName = view.findViewById(R.id.edt_user_name);
            // Each edit field carries a readable label as its tag.
            edtName.setTag("Name");
            edtCountry = view.findViewById(R.id.edt_country_name);
            edtCountry.setTag("Country");
            edtCity = view.findViewById(R.id.edt_city);
            edtCity.setTag("City");
            edtFullAddress = view.findViewById(R.id.edt_full_address);
            edtFullAddress.setTag("Address");
        }
    }

    /**
     * Wraps each text value as a form-data body; the photo becomes a part named "photo" with an
     * image/jpeg type and the file's own name, or stays null when no file was given.
     */
    private void updateProfile(String name, String country, String city, String fullAddress, File file){

        // The progress dialog is shown before the request; each branch of both callbacks dismisses
        // it.
        final ProgressDialog dialog = Util.showDialog(getActivity());
        Storage storage = new Storage(getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);

        RequestBody nameBody = RequestBody.create(MultipartBody.FORM, name);
        RequestBody countryBody = RequestBody.create(MultipartBody.FORM, country);
        RequestBody cityBody = RequestBody.create(MultipartBody.FORM, city);
        RequestBody addressBody = RequestBody.create(MultipartBody.FORM, fullAddress);
        MultipartBody.Part body = null;
        if (file!=null){
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"),file);
            body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
        }

        Call<String> updateProfileCall = apiService.updateProfile(storage.getAccessToken(), nameBody, countryBody, cityBody, addressBody, body);
        updateProfileCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The status code and the dialog go to the shared error handler before the success
                // check, for every response.
                NetworkErrorHandler.handleError(response.code(), getActivity(), dialog);
                if (response.isSuccessful()){
                    try {
                        JSONObject object = new JSONObject(response.body());
                        // Both outcomes show the server's "message" text; a body without "success"
                        // or "message" throws JSONException, which only dismisses the dialog.
                        if (object.getBoolean("success")){
                            Util.dissmisDialog(dialog);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), object.getString("message"),Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Util.dissmisDialog(dialog);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), object.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        Util.dissmisDialog(dialog);
                        e.printStackTrace();
                    }
                }else {
                    Util.dissmisDialog(dialog);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.no_data_found,Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Util.dissmisDialog(dialog);
                // The dialog is dismissed first, then no toast is shown if the fragment has lost
                // its activity. SocketTimeoutException is itself an IOException, so both branches
                // show the same timeout text, and other failures show nothing.
                if (getActivity() == null) return;
                if(t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), R.string.con_timeout,Toast.LENGTH_SHORT).show();
                }else if(t instanceof IOException) {
                    Toast.makeText(getActivity(), R.string.con_timeout,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the profile with the stored token and maps the body with Gson into UserProfile.
     */
    private void getProfileInfo(){

        Storage storage = new Storage(getActivity());
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> profileInfoCall = apiService.getProfileInfo(storage.getAccessToken());
        profileInfoCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()){
                    Gson gson = new Gson();
                    UserProfile profile = gson.fromJson(response.body(), UserProfile.class);
                    // On success the header labels get name and email as they are, while each edit
                    // field falls back to an empty string when its value is null.
                    if (profile.isSuccess()){
                        userName.setText(profile.getData().getUser().getName());
                        userEmail.setText(profile.getData().getUser().getEmail());

                        edtName.setText(profile.getData().getUser().getName() !=null ?profile.getData().getUser().getName():"");
                        edtCity.setText(profile.getData().getUser().getUserInformations().getCity() !=null ?profile.getData().getUser().getUserInformations().getCity():"");
                        edtCountry.setText(profile.getData().getUser().getUserInformations().getCountry() !=null ?profile.getData().getUser().getUserInformations().getCountry():"");
                        edtFullAddress.setText(profile.getData().getUser().getUserInformations().getFullAddress() !=null ?profile.getData().getUser().getUserInformations().getFullAddress():"");

                        if(getActivity()!=null) {
                            // The photo URL is loaded into the round image only while the fragment
                            // is still attached.
                            Picasso.get().load(profile.getData().getUser().getPhoto()).into(profileImage);
                        }

                    }else {
                        // A response the server marks as unsuccessful shows its message instead.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), profile.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                    }

                }else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.no_data_found,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Same failure handling as the save request, except that no dialog is involved.
                if (getActivity() == null) return;
                if(t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), R.string.con_timeout,Toast.LENGTH_SHORT).show();
                }else if(t instanceof IOException) {
                    Toast.makeText(getActivity(), R.string.con_timeout,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
