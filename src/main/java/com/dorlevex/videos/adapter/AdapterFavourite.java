/*
 * Lists saved favourites with AdapterVideo's card holder and keeps listItems in step with the
 * database. Each bound card starts checked, and unticking it deletes that video's row through
 * DBConnection, drops the entry and animates its removal.
 */
package com.dorlevex.videos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlevex.videos.DBConnection;
import com.dorlevex.videos.model.BeanFavourite;

import java.util.ArrayList;

/**
 * Saved videos in video cards; the favourite control removes an entry from the database and the
 * list.
 */
public class AdapterFavourite extends RecyclerView.Adapter<AdapterVideo.VideoHolder> {
    private final Context context;
    private final int layout;
    private final ArrayList<BeanFavourite> listItems;
    private final DBConnection dbConnection;

    public AdapterFavourite(Context context, int layout, ArrayList<BeanFavourite> listItems) {
        this.context = context;
        this.layout = layout;
        // The caller's list is kept, not copied, so removals made here also shrink that list.
        this.listItems = listItems;
        dbConnection = new DBConnection(context);
    }

    @NonNull
    @Override
    public AdapterVideo.VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterVideo.VideoHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterVideo.VideoHolder holder, int position) {
        BeanFavourite favourite = listItems.get(position);
        holder.bind(favourite.getVideo_id(), favourite.getTitle(), favourite.getDuration(), favourite.getView_count());
        // Every entry here is saved, so the toggle always starts checked.
        holder.btnFav.setChecked(true);
        holder.btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier removals shift the cards
                // after they were bound, so the bound position could point at another entry.
                int position = holder.getAdapterPosition();
                dbConnection.removeFromFav(listItems.get(position).getVideo_id());
                listItems.remove(position);
                // The row is deleted first, while the entry is still in the list to supply its id.
                notifyItemRemoved(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }
}
