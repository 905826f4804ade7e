/*
 * Shows details read from the server in a screen of text fields and a tag list. Once the host
 * activity is created, the views are looked up and the list gets a vertical layout manager before
 * getAbout sends the request, so the adapter set later has a layout to draw into. The reply
 * arrives asynchronously through a Retrofit callback, which parses the JSON string with Gson and
 * fills every view; an empty body or a timeout only shows a short toast.
 */
package com.quatazo.kopi.FragmentPackage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quatazo.kopi.AdapterPackage.TagRecycler;
import com.quatazo.kopi.ModelPackage.AboutICO;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutFragment extends Fragment {

    TextView tv_token_name, tv_country, tv_description, tv_kyc;
    RecyclerView tag_recycler;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            tv_token_name = view.findViewById(R.id.tv_token_name);
            tv_country = view.findViewById(R.id.tv_country);
            tv_description = view.findViewById(R.id.tv_description);
            tv_kyc = view.findViewById(R.id.tv_kyc);
            tag_recycler = view.findViewById(R.id.tag_recycler);
        }

        tag_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        getAbout();
    }

    /**
     * Builds the service from the shared Retrofit instance on each call; the response is kept as a
     * raw JSON string and mapped to AboutICO in the callback.
     */
    private void getAbout() {
        RetrofitInterface retrofitInterface = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.getIcoAbout();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit leaves body() null for non-2xx replies, so this branch covers both an
                // error status and an empty reply; the activity check keeps the toast from being
                // made after the fragment is detached.
                if (response.body() != null) {
                    AboutICO aboutICO = new Gson().fromJson(response.body(), AboutICO.class);
                    tv_token_name.setText(aboutICO.getAppAboutTokenName());
                    tv_country.setText(aboutICO.getAppAboutCountry());
                    tv_description.setText(aboutICO.getAppAboutDescription());
                    tv_kyc.setText(aboutICO.getAppAboutKyc());
                    tag_recycler.setAdapter(new TagRecycler(getActivity(), aboutICO.getTagList()));
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only timeouts are reported; other failures, such as a missing connection, end
                // silently.
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
