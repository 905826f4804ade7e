/*
 * Builds the home screen: a pager with four titled pages under a tab bar, plus the ICO start and
 * end dates loaded from the server. onActivityCreated binds the views, creates the pager adapter,
 * starts the date request, and then links the tabs to the pager. Every tab is given a custom view
 * with a title and a handle image. indicatorChanger colours the selected tab's title and shows
 * only its handle, and a tab listener repeats this on each selection.
 */
package com.quatazo.kopi.FragmentPackage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatazo.kopi.AdapterPackage.HomeViewPagerAdapter;
import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.ModelPackage.IcoTime;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.text.ParseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    TextView tvIcoEndDate, tvIcoStartDate;
    ViewPager viewPager;
    TabLayout tabLayout;
    HomeViewPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.coordinator_layout_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViewPager must run before setupWithViewPager below, since the tabs are created from
        // the adapter's pages.
        initView();
        initViewPager();
        getIcoStartAndEndDate();

        // Creates one tab per adapter page, so the loop below finds four tabs.
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets its own inflated test_2 layout with the adapter's page title. Selecting
        // each tab in turn leaves the last one selected, which is why position 0 is reset right
        // after.
        for(int i=0; i< tabLayout.getTabCount();  i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.test_2, tabLayout, false);
            TextView tabTitle = relativeLayout.findViewById(R.id.tab_title);
            tabTitle.setText(adapter.getPageTitle(i));
            tab.setCustomView(relativeLayout);
            tab.select();
        }

        // The selection listener is added only after this point, so the highlight for page 0 is
        // set by hand here.
        indicatorChanger(0);
        viewPager.setCurrentItem(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                indicatorChanger(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Fetches the ICO dates without a token and writes them, formatted by Util, into the two
     * labels.
     */
    private void getIcoStartAndEndDate(){
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<String> icoStartAndEndDateCall = apiService.getIcoStartAndEndDate();
        icoStartAndEndDateCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a missing body counts as an error here; a body whose success flag is false
                // changes nothing and shows nothing.
                if (response.body()!=null){
                    Gson gson = new Gson();
                    IcoTime icoTime = gson.fromJson(response.body(), IcoTime.class);
                    if (icoTime.isSuccess()){
                        try {
                            String iCoStartDate =Util.getFormattedDate(icoTime.getIco().getStartDate());
                            String iCoEndDate =Util.getFormattedDate(icoTime.getIco().getEndDate());

                            tvIcoStartDate.setText(iCoStartDate);
                            tvIcoEndDate.setText(iCoEndDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                }else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.no_data_found,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // Only timeouts are reported; other failures are silent.
                if(t instanceof SocketTimeoutException && getActivity() != null)
                {
                    Toast.makeText(getActivity(), R.string.con_timeout,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * For every tab, the one at position gets the hover colour and a visible handle, and all
     * others get the default colour with the handle hidden. Example: position 2 of four tabs
     * highlights "Roadmap" and dims tabs 0, 1 and 3. The tabs must already have their custom
     * views.
     */
    private void indicatorChanger(int position){

        for(int i=0; i< tabLayout.getTabCount();  i++) {
            ImageView view = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.handle);
            TextView textView = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_title);
            if (position != i) {
                textView.setTextColor(getResources().getColor(R.color.text_tab_default));
                view.setVisibility(View.INVISIBLE);
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_tab_hover));
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Page order fixes the tab positions: About 0, Token 1, Roadmap 2, Team 3. The child fragment
     * manager is used because these pages live inside this fragment.
     */
    private void initViewPager(){
        adapter = new HomeViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new AboutFragment(), "About");
        adapter.addFragment(new TokenFragment(), "Token");
        adapter.addFragment(new RoadMapFragment(), "Roadmap");
        adapter.addFragment(new TeamFragment(), "Team");
        viewPager.setAdapter(adapter);
    }

    /**
     * Binds the date labels, pager and tab bar; nothing is bound when getView returns null.
     */
    private void initView(){
        View view = getView();
        if(view!=null) {
            tvIcoEndDate = view.findViewById(R.id.tv_ico_end_date);
            tvIcoStartDate = view.findViewById(R.id.tv_ico_start_date);
            viewPager = view.findViewById(R.id.dashboard_viewpager);
            tabLayout = view.findViewById(R.id.tab_layout);
        }
    }
}
