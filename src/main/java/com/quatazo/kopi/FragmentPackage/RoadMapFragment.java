/*
 * Loads the road-map entries from the server when the screen is created and shows them in a
 * vertical list. getRoadMap parses the body with Gson into RoadMapList and hands its items to
 * RoadmapRecyclerAdapter. An unsuccessful reply, a missing list or an empty body ends in a no-data
 * toast instead. No progress dialog is shown while the request runs.
 */
package com.quatazo.kopi.FragmentPackage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quatazo.kopi.AdapterPackage.RoadmapRecyclerAdapter;
import com.quatazo.kopi.ModelPackage.RoadMapList;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoadMapFragment extends Fragment {

    RecyclerView road_map_recycler;

    public RoadMapFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_road_map, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            road_map_recycler = view.findViewById(R.id.road_map_recycler);
        }

        // The layout manager is set before the adapter arrives in the callback; without one the
        // RecyclerView lays out no rows.
        road_map_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        getRoadMap();
    }

    private void getRoadMap() {
        RetrofitInterface retrofitInterface = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.getRoadMap();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit leaves body null for non-2xx replies, so those fall to the outer
                // no-data branch.
                if (response.body() != null) {
                    RoadMapList roadMapList = new Gson().fromJson(response.body(), RoadMapList.class);
                    // A false success flag or an absent road_maps key both give the no-data toast,
                    // while an empty array still installs an adapter with no rows.
                    if (roadMapList.isSuccess() && roadMapList.getRoadMapList() != null) {
                        road_map_recycler.setAdapter(new RoadmapRecyclerAdapter(roadMapList.getRoadMapList(), getActivity()));
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Other failures pass silently and leave the list empty.
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
