/*
 * Loads the user's referral url and the list of referred users when the screen's activity is
 * created. The views are bound, the recycler gets a vertical layout manager, and getReferral sends
 * the stored access token through Retrofit. Its callback maps the JSON string to UserReferral with
 * Gson and either fills the url text and a ReferAdapter or shows the server's or a generic
 * message.
 */
package com.quatazo.kopi.FragmentPackage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quatazo.kopi.AdapterPackage.ReferAdapter;
import com.quatazo.kopi.LocalStorage.Storage;
import com.quatazo.kopi.ModelPackage.UserReferral;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the user's referral url and the users who joined through it.
 */
public class ReferalFragment extends Fragment {

    TextView txt_referral_url;
    RecyclerView refer_recycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_referal, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            txt_referral_url = view.findViewById(R.id.txt_referral_url);
            refer_recycler = view.findViewById(R.id.refer_recycler);
        }
        // Set before the request goes out, so the recycler can lay out rows as soon as the adapter
        // is attached in the callback.
        refer_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        getReferral();
    }

    private void getReferral() {
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        // The token is read from Storage at request time; no progress dialog is shown for this
        // call.
        Call<String> call = apiService.getReferral(new Storage(getActivity()).getAccessToken());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body covers non-2xx statuses as well as an empty reply, since Retrofit
                // fills body() only on success.
                if (response.body() != null) {
                    UserReferral userReferral = new Gson().fromJson(response.body(), UserReferral.class);
                    // The body's own success flag separates a refused request, whose message is
                    // toasted, from data to show.
                    if (userReferral.isSuccess()) {
                        txt_referral_url.setText(userReferral.getUrl());
                        refer_recycler.setAdapter(new ReferAdapter(userReferral.getReferrals()));
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), userReferral.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only a timeout is reported; other failures leave the screen empty.
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
