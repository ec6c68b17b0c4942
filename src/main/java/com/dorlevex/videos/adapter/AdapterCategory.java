/*
 * Shows category entries as cards and narrows them by a search word. allItems keeps every entry
 * given at construction, while listItems holds the visible subset that filter rebuilds and that
 * binding and the count read. A tap on a card starts the category's video screen with the entry's
 * query and name as extras.
 */
package com.dorlevex.videos.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlevex.videos.CategorywiseVideoList;
import com.dorlevex.videos.R;
import com.dorlevex.videos.custom.SquareImageView;
import com.dorlevex.videos.model.BeanCategory;

import java.util.ArrayList;

/**
 * Category cards that filter by name; a tap opens CategorywiseVideoList for the entry's query.
 */
public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {
    private final Context context;
    private final int layout;
    private final ArrayList<BeanCategory> allItems;
    private final ArrayList<BeanCategory> listItems;

    public AdapterCategory(Context context, int layout, ArrayList<BeanCategory> listItems) {
        this.context = context;
        this.layout = layout;
        // Both lists are copies, so filtering never touches the caller's list, and allItems stays
        // the full set to filter from again.
        this.allItems = new ArrayList<>(listItems);
        this.listItems = new ArrayList<>(listItems);
    }

    /** Keeps the entries whose lowercased name contains keyword; an empty keyword keeps all. */
    public void filter(String keyword) {
        listItems.clear();
        for (BeanCategory item : allItems) {
            // Only the name is lowercased, so a keyword with capital letters cannot match those
            // letters; with "garlic", "Cheese Garlic Bread" is kept.
            if (item.getName().toLowerCase().contains(keyword)) {
                listItems.add(item);
            }
        }
        // The list may change shape in any way, so every card is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BeanCategory item = listItems.get(position);
        holder.txtCategory.setText(item.getName());
        // Image id 0 means there is no drawable, so the image is hidden and the card shows only
        // its name.
        holder.imgCategory.setVisibility(item.getImage() == 0 ? View.GONE : View.VISIBLE);
        holder.imgCategory.setImageResource(item.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategorywiseVideoList.class);
                // The receiving screen reads these two extras: the '+'-joined query for its search
                // and the name for its title.
                intent.putExtra("search_query", item.getQuery());
                intent.putExtra("cat_name", item.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SquareImageView imgCategory;
        final TextView txtCategory;

        ViewHolder(View itemView) {
            super(itemView);
            imgCategory = itemView.findViewById(R.id.imgCategory);
            txtCategory = itemView.findViewById(R.id.txtCategory);
        }
    }
}
