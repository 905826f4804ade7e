/*
 * Shows the signed-in user's profile and links to the edit screen. After the activity is created
 * it binds its views, wires the edit button to swap in EditUserFragment through DashboardActivity,
 * and fetches the profile with the stored access token while a progress dialog is shown. The
 * string body is parsed with Gson into UserProfile, and the nested user data fills the name,
 * status, email, phone, country, address and photo views. Each branch of onResponse and onFailure
 * dismisses the dialog it opened.
 */
package com.quatazo.kopi.FragmentPackage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quatazo.kopi.ActivityPackage.DashboardActivity;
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

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserFragment extends Fragment {

    TextView txt_account_status,txtCountry,txt_phone_verified,txtEmail,txtUserName,txt_fullAddress;
    CircleImageView profileImage;
    ImageButton edit_profile;
    public UserFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first, because the click listener below is attached to edit_profile,
        // which is assigned only there.
        initView();
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded and the null check skip the swap once the fragment is detached; the cast
                // relies on the host being a DashboardActivity.
                if(getActivity()!=null&& isAdded())
                {
                    ((DashboardActivity)getActivity()).FragmentTransaction(new EditUserFragment());
                }
            }
        });
        getProfileInfo();
    }

    private void initView() {
        View view = getView();
        if(view!=null)
        {
            txt_account_status = view.findViewById(R.id.txt_user_status);
            txtCountry = view.findViewById(R.id.txt_country);
            txt_phone_verified = view.findViewById(R.id.txt_phone_verified);
            txtEmail = view.findViewById(R.id.txt_user_email);
            txtUserName = view.findViewById(R.id.txt_user_name);
            txt_fullAddress = view.findViewById(R.id.txt_full_address);
            profileImage = view.findViewById(R.id.iv_user_photo);
            edit_profile = view.findViewById(R.id.edit_profile);
        }
    }


    private void getProfileInfo() {
        // The callback captures this dialog reference, so every outcome can dismiss the same
        // dialog.
        ProgressDialog dialog = Util.showDialog(getActivity());

        Storage storage = new Storage(getActivity());
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        // The access token read from local storage is passed as the request argument.
        Call<String> call = retrofitInterface.getProfileInfo(storage.getAccessToken());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // The status code goes to NetworkErrorHandler, along with the activity and dialog,
                // before any branching, so it sees every HTTP response, successful or not.
                NetworkErrorHandler.handleError(response.code(),getActivity(),dialog);
                if (response.isSuccessful()) {
                    String body = response.body();

                    Gson gson = new Gson();
                    UserProfile profile = gson.fromJson(body, UserProfile.class);
                    // The success flag comes from the JSON body, so a 2xx response can still carry
                    // a failure, whose message is shown in the toast below.
                    if (profile.isSuccess()){

                            txtUserName.setText(profile.getData().getUser().getName());

                            // Active status is numeric: 1 shows Active, 0 shows Not Active, and
                            // any other value leaves the text as laid out.
                            if (profile.getData().getUser().getActiveStatus() == 1){
                                txt_account_status.setText("Active");
                            }else if (profile.getData().getUser().getActiveStatus() == 0){
                                txt_account_status.setText("Not Active");
                            }

                            txtEmail.setText(profile.getData().getUser().getEmail());


                            // Phone verification arrives as a string and is parsed to an int, so
                            // "1" shows Verified and "0" Not Verified; any other number leaves the
                            // text unchanged.
                            if (Integer.parseInt(profile.getData().getUser().getPhoneVerified()) == 1){
                                txt_phone_verified.setText("Verified");
                            }else if (Integer.parseInt(profile.getData().getUser().getPhoneVerified()) == 0){
                                txt_phone_verified.setText("Not Verified");
                            }

                            // A null country or address shows as an empty string instead.
                            txtCountry.setText(profile.getData().getUser().getUserInformations().getCountry()!=null ? profile.getData().getUser().getUserInformations().getCountry() : "");

                            txt_fullAddress.setText(profile.getData().getUser().getUserInformations().getFullAddress()!=null ? profile.getData().getUser().getUserInformations().getFullAddress() : "");



                        if (getActivity()!=null){
                            // Picasso shows avatar_ic in the circle view while the photo loads.
                            Picasso.get().load(profile.getData().getUser().getPhoto())
                                    .placeholder(R.drawable.avatar_ic)
                                    .into(profileImage);

                        }

                          Util.dissmisDialog(dialog);

                    }else {
                        Util.dissmisDialog(dialog);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), profile.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Util.dissmisDialog(dialog);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Util.dissmisDialog(dialog);
                // SocketTimeoutException is itself an IOException, so any I/O failure shows the
                // timeout message; other throwables only close the dialog.
                if ((t instanceof SocketTimeoutException || t instanceof IOException) && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

}
