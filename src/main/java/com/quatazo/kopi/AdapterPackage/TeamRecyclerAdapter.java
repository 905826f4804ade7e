/*
 * Lists team members, each row showing a photo, name and designation. Photos are loaded
 * asynchronously by Picasso into a circular image view, with an avatar drawable shown as a
 * placeholder. Rows all share one layout and one holder type.
 */
package com.quatazo.kopi.AdapterPackage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatazo.kopi.ModelPackage.TeamList;
import com.quatazo.kopi.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamRecyclerAdapter extends RecyclerView.Adapter<TeamRecyclerAdapter.TeamHolder> {

    Activity activity;
    List<TeamList.TeamListItem> teamListItems;

    public TeamRecyclerAdapter(List<TeamList.TeamListItem> teamListItems, Activity activity) {
        this.activity = activity;
        this.teamListItems = teamListItems;

    }

    @Override
    public TeamHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_recycler_row,parent,false);

        return new TeamHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamHolder holder, int position) {

        // Picasso fills the image when the download finishes. The placeholder is shown first, so a
        // recycled row does not keep showing the previous member's photo while the new one loads.
        Picasso.get().load(teamListItems.get(position).getPhoto()).placeholder(R.drawable.avatar_ic).into(holder.imageView);

        // Name and designation are set on every bind, which overwrites whatever a recycled holder
        // showed before.
        holder.tvEmpName.setText(teamListItems.get(position).getName());
        holder.tvEmpPosition.setText(teamListItems.get(position).getDesignation());
    }

    @Override
    public int getItemCount() {
        return teamListItems.size() ;
    }

    class TeamHolder extends RecyclerView.ViewHolder{
        CircleImageView imageView;
        TextView  tvEmpPosition,tvEmpName;

        public TeamHolder(View view) {
            super(view);

            tvEmpName = view.findViewById(R.id.tv_emp_name);
            tvEmpPosition = view.findViewById(R.id.tv_emp_position);
            imageView = view.findViewById(R.id.image);
        }
    }
}
