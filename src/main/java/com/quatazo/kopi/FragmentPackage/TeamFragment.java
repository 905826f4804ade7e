/*
 * Shows a two-column grid of team entries fetched over the network. Once the host activity is
 * created, the fragment binds its RecyclerView, gives it a two-span GridLayoutManager and starts
 * an asynchronous Retrofit call. The string body is parsed with Gson into a TeamList and handed to
 * TeamRecyclerAdapter. An empty parse result shows a no-data toast, and a socket timeout shows a
 * connection-timeout toast.
 */
package com.quatazo.kopi.FragmentPackage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quatazo.kopi.AdapterPackage.TeamRecyclerAdapter;
import com.quatazo.kopi.ModelPackage.TeamList;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TeamFragment extends Fragment {

    RecyclerView team_recycler;

    public TeamFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_team, container, false);
    }

    /**
     * The view lookup happens here rather than in onCreateView because getView() returns the
     * inflated layout only after onCreateView has returned it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if(view!=null)
        {
            team_recycler = view.findViewById(R.id.team_recycler);
        }


        team_recycler.setHasFixedSize(true);
        // Two spans, so each row holds two team items side by side.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        team_recycler.setLayoutManager(gridLayoutManager);

        // The layout manager is set before the fetch, so the adapter assigned later in the
        // callback has a layout to fill.
        getTeamList();
    }

    private void getTeamList() {
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.getTeamList();
        // enqueue runs the request off the main thread, and Retrofit delivers onResponse and
        // onFailure on the Android main thread, which lets them touch views directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body, as from a non-2xx response, ends here with no toast and no adapter.
                if (response.body() != null) {

                    Gson gson = new Gson();
                    TeamList teamList = gson.fromJson(response.body(),TeamList.class);

                    if (teamList!=null){
                        // A null parse result and a null inner list both end in the same no-data
                        // toast; the getActivity() checks skip the toast once the fragment is
                        // detached.
                        if (teamList.getTeamList()!=null){

                            TeamRecyclerAdapter teamRecyclerAdapter = new TeamRecyclerAdapter(teamList.getTeamList(),getActivity());
                            team_recycler.setAdapter(teamRecyclerAdapter);

                        }else if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                        }
                    }else if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failures other than a socket timeout pass without any message.
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
