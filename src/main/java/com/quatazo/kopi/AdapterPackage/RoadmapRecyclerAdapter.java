/*
 * Lays out roadmap milestones as a zigzag timeline by alternating two row layouts: odd positions
 * use the left layout and even positions the right. getItemViewType picks the layout,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills that holder's
 * fields. Both branches show a 1-based step number, the title, the description and a date
 * formatted by Util.getFormattedDate. The list is kept by reference, so later changes to it show
 * up on the next bind.
 */
package com.quatazo.kopi.AdapterPackage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatazo.kopi.HelperPackage.Util;
import com.quatazo.kopi.ModelPackage.RoadMapList;
import com.quatazo.kopi.R;

import java.text.ParseException;
import java.util.List;

public class RoadmapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    Context context;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder, so each code
     * must keep pairing with its own layout.
     */
    int LEFT = 1;
    int RIGHT = 2;
    List<RoadMapList.RoadMapListItem> roadMapListList;

    public RoadmapRecyclerAdapter(List<RoadMapList.RoadMapListItem> roadMapListList, Context context) {
        this.roadMapListList = roadMapListList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == LEFT){
            return new LeftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.left_roadmap_recycler_row,parent,false));
        }else if (viewType == RIGHT){
            return new RightViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.right_raodmap_recycler_row,parent,false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The holder type, not the position, picks the branch. Each branch writes to its own set
        // of TextViews, since the two layouts use different view ids.
        if (holder instanceof LeftViewHolder){
            // On a parse failure the date shows as the server sent it, so a recycled holder does
            // not keep another item's date.
            try {
                ((LeftViewHolder) holder).tvRoadDate.setText(Util.getFormattedDate(roadMapListList.get(position).getDate()));
            } catch (ParseException e) {
                ((LeftViewHolder) holder).tvRoadDate.setText(roadMapListList.get(position).getDate());
                e.printStackTrace();
            }
            ((LeftViewHolder) holder).tvRoadPosition.setText(String.valueOf(position+1));
            ((LeftViewHolder) holder).tvRoadTitle.setText(roadMapListList.get(position).getTitle());
            ((LeftViewHolder) holder).tvRoadDescription.setText(roadMapListList.get(position).getDescription());
        }else if(holder instanceof  RightViewHolder) {
            ((RightViewHolder) holder).tvRoadPositionRight.setText(String.valueOf(position+1));
            ((RightViewHolder) holder).tvRoadTitleRight.setText(roadMapListList.get(position).getTitle());
            ((RightViewHolder) holder).tvRoadDescRight.setText(roadMapListList.get(position).getDescription());
            // Same fallback as the left branch: if parsing fails, the unformatted date string is
            // shown.
            try {
                ((RightViewHolder) holder).tvRoadDateRight.setText(Util.getFormattedDate(roadMapListList.get(position).getDate()));
            } catch (ParseException e) {
                ((RightViewHolder) holder).tvRoadDateRight.setText(roadMapListList.get(position).getDate());
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemViewType(int position) {

        // The two branches cover every int, because position % 2 is either 0 or not, so the
        // initial 0 is never returned. Positions 0, 1 and 2 give RIGHT, LEFT and RIGHT, so the
        // first milestone sits on the right.
        int type = 0;

        // odd positions go left, even positions go right
        if((position % 2) != 0){
            type = LEFT;
        }else if((position % 2) == 0){
            type = RIGHT;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        return roadMapListList.size();
    }


    class LeftViewHolder extends RecyclerView.ViewHolder {

        TextView tvRoadDate,tvRoadDescription,tvRoadPosition,tvRoadTitle;

        public LeftViewHolder(View view) {
            super(view);

            tvRoadDescription = view.findViewById(R.id.tv_road_description);
            tvRoadDate = view.findViewById(R.id.tv_road_date);
            tvRoadPosition = view.findViewById(R.id.tv_road_position);
            tvRoadTitle = view.findViewById(R.id.tv_road_title);
        }

    }
    class RightViewHolder extends RecyclerView.ViewHolder{

        TextView tvRoadDateRight,tvRoadDescRight,tvRoadPositionRight,tvRoadTitleRight;
        public RightViewHolder(View view) {
            super(view);

            tvRoadDateRight = view.findViewById(R.id.tv_road_date_right);
            tvRoadDescRight = view.findViewById(R.id.tv_road_description_right);
            tvRoadPositionRight = view.findViewById(R.id.tv_road_position_right);
            tvRoadTitleRight = view.findViewById(R.id.tv_road_title_right);
        }
    }
}
