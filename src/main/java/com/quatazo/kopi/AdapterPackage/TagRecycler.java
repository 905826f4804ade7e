/*
 * Shows tag names as small colored cards. Each time a card is bound, one of five color resources
 * is picked at random for its background. Because the pick happens on every bind, a tag's color
 * can change when its card scrolls out and back or the list is refreshed.
 */
package com.quatazo.kopi.AdapterPackage;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatazo.kopi.ModelPackage.AboutICO;
import com.quatazo.kopi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TagRecycler extends RecyclerView.Adapter<TagRecycler.TagHolder> {

    /**
     * This empty list is replaced by the constructor, which keeps the caller's list by reference.
     */
    List<AboutICO.TagListItem> tags = new ArrayList<>();
    Context context;
    Random random = new Random();

    public TagRecycler(Context context, List<AboutICO.TagListItem> tags) {
        this.tags = tags;
        this.context = context;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_custom_layout,parent,false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        holder.tagText.setText(tags.get(position).getName());

        // randomColor returns 0 to 4, so exactly one case always matches and the switch needs no
        // default.
        switch (randomColor()){
            case 0:
                holder.tagBackground.setCardBackgroundColor(context.getResources().getColor(R.color.one));
                break;
            case 1:
                holder.tagBackground.setCardBackgroundColor(context.getResources().getColor(R.color.two));
                break;
            case 2:
                holder.tagBackground.setCardBackgroundColor(context.getResources().getColor(R.color.three));
                break;
            case 3:
                holder.tagBackground.setCardBackgroundColor(context.getResources().getColor(R.color.four));
                break;
            case 4:
                holder.tagBackground.setCardBackgroundColor(context.getResources().getColor(R.color.five));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    private int randomColor(){
        // nextInt(5) returns a value from 0 up to and including 4, one for each of the five color
        // cases.
        return random.nextInt(5);
    }

    class TagHolder extends  RecyclerView.ViewHolder{
        CardView tagBackground;
        TextView tagText;

        public TagHolder(View view) {
            super(view);
            tagBackground = view.findViewById(R.id.container);
            tagText = view.findViewById(R.id.tag_text);
        }
    }
}
