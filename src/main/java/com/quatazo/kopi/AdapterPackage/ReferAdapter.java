/*
 * Shows a user's referrals in a RecyclerView, with a header row first. The constructor inserts a
 * null placeholder at index 0 of the caller's list, so position 0 is the header and every later
 * position is one referral; getItemCount therefore includes the header. Each referral row shows
 * the name, the join date formatted through Util with the raw string as fallback, and the level.
 * The divider line is hidden on the last row only.
 */
package com.quatazo.kopi.AdapterPackage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.ModelPackage.UserReferral;
import com.quatazo.kopi.R;

import java.text.ParseException;
import java.util.List;

public class ReferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FOOTER_TYPE = 1;
    private static final int REGULAR_TYPE = 2;
    private static final int HEADER_TYPE = 3;
    List<UserReferral.ReferralsItem> referrals;

    public ReferAdapter(List<UserReferral.ReferralsItem> referrals) {
        this.referrals = referrals;
        // placeholder item for the header row
        this.referrals.add(0,null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only returns REGULAR_TYPE or HEADER_TYPE, so one of these two branches
        // always supplies the holder.
        if (viewType == REGULAR_TYPE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refer_row,parent,false);
            return new ReferHolder(view);
        }else if(viewType == HEADER_TYPE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refer_header_row,parent,false);
            return new ReferHeader(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            // The header holder is skipped, so the null placeholder at position 0 is never read.
            if (holder instanceof ReferHolder) {
                // The divider is set in both branches because holders are recycled. For example,
                // with 3 referrals the size is 4, so only the row at position 3 hides its line.
                if (position == referrals.size()-1){
                    ((ReferHolder) holder).line.setVisibility(View.GONE);
                }else {
                    ((ReferHolder) holder).line.setVisibility(View.VISIBLE);
                }
                ((ReferHolder) holder).name.setText(referrals.get(position).getFullName());
                try {
                    ((ReferHolder) holder).joinDate.setText(Util.getFormattedDateForRefferal(referrals.get(position).getJoiningDate()));
                } catch (ParseException e) {
                    // On a parse failure the date shows as the server sent it, so a recycled
                    // holder does not keep an earlier row's date.
                    ((ReferHolder) holder).joinDate.setText(referrals.get(position).getJoiningDate());
                    e.printStackTrace();
                }
                ((ReferHolder) holder).userLevel.setText(referrals.get(position).getLevel());
            }
    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always holds the null header placeholder added by the constructor.
        if (position == 0){
            return HEADER_TYPE;
        }else {
            return REGULAR_TYPE;
        }
    }

    class ReferHolder extends RecyclerView.ViewHolder{
        View line;

        TextView name,joinDate,userLevel;

        public ReferHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line);
            name  = view.findViewById(R.id.txt_refer_name);
            joinDate = view.findViewById(R.id.txt_refer_date);
            userLevel = view.findViewById(R.id.txt_refer_level);
        }
    }
    class ReferHeader extends RecyclerView.ViewHolder{

        public ReferHeader(View view) {
            super(view);

        }
    }
}
