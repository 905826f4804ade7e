/*
 * Draws a six-slice pie chart of token distribution and fills the labels around it from one
 * network response. Once the activity is created, the fragment binds its chart and eight text
 * views, then enqueues a Retrofit request whose string body Gson turns into a Token. In the
 * callback, each of six progress strings becomes a PieEntry in the shared entries list. The data
 * set is then styled and handed to the chart, the six subtitles fill the distribution labels, and
 * the raised and worth figures are shown as two-decimal text. Only a socket timeout produces a
 * failure message.
 */
package com.quatazo.kopi.FragmentPackage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quatazo.kopi.HelperPackage.MyValueFormatter;
import com.quatazo.kopi.ModelPackage.Token;
import com.quatazo.kopi.NetworkingPackage.RetrofitClient;
import com.quatazo.kopi.NetworkingPackage.RetrofitInterface;
import com.quatazo.kopi.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TokenFragment extends Fragment {

    PieChart pieChart;
    /**
     * Created anew in onActivityCreated and filled only by the response callback; entry order sets
     * slice order, which matches the order of the color resources and of the distribution labels.
     */
    ArrayList<PieEntry> entries;
    TextView tvDestributionOne,tvDestributionTwo,tvDestributionThree,tvDestributionFour,tvDestributionFive,tvDestributionSix,tv_worth_of_coin,tv_btc_raised;


    public TokenFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_token, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            pieChart = view.findViewById(R.id.pie_chart);
            tvDestributionOne = view.findViewById(R.id.tv_destribution_one);
            tvDestributionTwo = view.findViewById(R.id.tv_destribution_two);
            tvDestributionThree = view.findViewById(R.id.tv_destribution_three);
            tvDestributionFour = view.findViewById(R.id.tv_destribution_four);
            tvDestributionFive = view.findViewById(R.id.tv_destribution_five);
            tvDestributionSix = view.findViewById(R.id.tv_destribution_six);
            tv_worth_of_coin = view.findViewById(R.id.tv_worth_of_coin);
            tv_btc_raised = view.findViewById(R.id.tv_btc_raised);
        }

        // A new list for each activity creation keeps entries from an earlier view from piling
        // onto the next chart.
        entries =new ArrayList<>();
        getTokenData();
    }

    private void getTokenData() {
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.getToken();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body()!=null){
                    Gson gson = new Gson();
                    Token token = gson.fromJson(response.body(),Token.class);
                    // Gson gives null for an empty body, which leaves the chart empty.
                    if (token == null) return;

                    // Values are parsed as integers, so a string such as "12.5" throws here;
                    // entries added before the failing one stay in the list, and the chart is
                    // still drawn with them after the toast.
                    try {
                        entries.add(new PieEntry(Integer.parseInt(token.getLandingTokenProgress1())));
                        entries.add(new PieEntry(Integer.parseInt(token.getLandingTokenProgress2())));
                        entries.add(new PieEntry(Integer.parseInt(token.getLandingTokenProgress3())));
                        entries.add(new PieEntry(Integer.parseInt(token.getLandingTokenProgress4())));
                        entries.add(new PieEntry(Integer.parseInt(token.getLandingTokenProgress5())));
                        entries.add(new PieEntry(Integer.parseInt(token.getLandingTokenProgress6())));
                    }catch (NumberFormatException e){
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Chart value can't be formatted!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The empty label leaves the data set unnamed; the legend that would show the
                    // name is disabled below.
                    PieDataSet pieDataSet = new PieDataSet(entries,"");
                    pieDataSet.setValueTextSize(12f);
                    pieDataSet.setValueTextColor(Color.WHITE);
                    pieDataSet.setValueLineColor(Color.WHITE);
                    pieDataSet.setSliceSpace(2);
                    // createColors resolves the six color resource IDs to color ints through the
                    // chart's Resources, and slices take them in order, so the first entry gets
                    // R.color.one; with fewer entries the later colors go unused.
                    pieDataSet.setColors(ColorTemplate.createColors(pieChart.getResources(),new int[] {R.color.one,R.color.two,R.color.three,R.color.four,R.color.five,R.color.six}));

                    PieData pieData = new PieData(pieDataSet);
                    // MyValueFormatter decides the text drawn on each slice.
                    pieData.setValueFormatter(new MyValueFormatter());
                    // Entry labels, the description and the legend are all turned off, so slices
                    // are identified only by the distribution text views filled below.
                    pieChart.setDrawEntryLabels(false);
                    pieChart.setData(pieData);
                    pieChart.getDescription().setEnabled(false);
                    pieChart.setDrawHoleEnabled(false);

                    Legend legend = pieChart.getLegend();
                    legend.setEnabled(false);
                    // invalidate forces a redraw so the new data appears without waiting for
                    // another layout pass.
                    pieChart.invalidate();

                    // The subtitles correspond by number to the six progress values above, so
                    // label one describes the first slice.
                    tvDestributionOne.setText(token.getLandingTokenProgress1Subtitle());
                    tvDestributionTwo.setText(token.getLandingTokenProgress2Subtitle());
                    tvDestributionThree.setText(token.getLandingTokenProgress3Subtitle());
                    tvDestributionFour.setText(token.getLandingTokenProgress4Subtitle());
                    tvDestributionFive.setText(token.getLandingTokenProgress5Subtitle());
                    tvDestributionSix.setText(token.getLandingTokenProgress6Subtitle());
                    // For example, a raised value of "1.5" with coin name "btc" shows "1.50 BTC",
                    // and a worth of "1234.5" shows "$ 1234.50". String.format uses the default
                    // locale, so the decimal separator may be a comma. A missing or non-numeric
                    // figure leaves its text, and any after it, as it was.
                    try {
                        tv_btc_raised.setText(String.format("%.2f %s",Double.parseDouble(token.getCoinRaised()),token.getWorthCoinName().toUpperCase()));
                        tv_worth_of_coin.setText(String.format("$ %.2f",Double.parseDouble(token.getWorthCoinAmount())));
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Other failures, like a null body in onResponse, leave the chart and labels
                // untouched and show nothing.
                if (t instanceof SocketTimeoutException && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.con_timeout, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
