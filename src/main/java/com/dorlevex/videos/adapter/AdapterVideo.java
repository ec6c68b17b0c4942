/*
 * Turns a BeanVideo page into video cards, each with a title, a formatted duration, a view count
 * and a favourite toggle backed by DBConnection. VideoHolder is shared with the favourites list,
 * so bind takes only plain strings. Paging runs through the listener: when the final card binds
 * and a next-page token exists, the listener gets the position and the token.
 */
package com.dorlevex.videos.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlevex.videos.DBConnection;
import com.dorlevex.videos.FragmentVideo;
import com.dorlevex.videos.R;
import com.dorlevex.videos.model.BeanFavourite;
import com.dorlevex.videos.model.BeanVideo;
import com.google.api.services.youtube.model.Video;

import java.time.Duration;

/**
 * Video cards for a BeanVideo. Binding the last card asks the listener for the next page while the
 * list holds a next-page token.
 */
public class AdapterVideo extends RecyclerView.Adapter<AdapterVideo.VideoHolder> {
    /**
     * Held by reference; its size and items are read at every bind and count, so entries added to
     * it show once the adapter is notified.
     */
    private final BeanVideo mVideo;
    private final FragmentVideo.LastItemReachedListener mListener;

    public AdapterVideo(BeanVideo video, FragmentVideo.LastItemReachedListener listener) {
        mVideo = video;
        mListener = listener;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoHolder holder, int position) {
        final Video video = mVideo.get(position);
        // The duration and view count are turned into display strings once and reused for the
        // favourite record, so a saved entry shows the same text as its card.
        final String duration = formatDuration(video.getContentDetails().getDuration());
        final String views = String.valueOf(video.getStatistics().getViewCount());
        holder.bind(video.getId(), video.getSnippet().getTitle(), duration, views);
        final DBConnection dbConnection = new DBConnection(holder.itemView.getContext());
        // The toggle is set from the database on every bind, because a recycled holder still
        // carries the state of the video it showed before.
        holder.btnFav.setChecked(dbConnection.checkIsFav(video.getId()));
        holder.btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its state before the click listener runs, so isChecked is
                // the state just chosen: checked saves a full record, unchecked deletes by id.
                if (holder.btnFav.isChecked()) {
                    dbConnection.addToFav(new BeanFavourite(video.getId(), video.getSnippet().getTitle(),
                            video.getSnippet().getDescription(), duration, views,
                            String.valueOf(video.getStatistics().getLikeCount()),
                            String.valueOf(video.getStatistics().getDislikeCount()),
                            video.getSnippet().getThumbnails().getHigh().getUrl()));
                } else {
                    dbConnection.removeFromFav(video.getId());
                }
            }
        });
        // Fires on any bind of the final position while a token remains, passing the token the
        // next search page needs.
        if (position == mVideo.size() - 1 && mVideo.getNextPageToken() != null) {
            mListener.onLastItem(position, mVideo.getNextPageToken());
        }
    }

    @Override
    public int getItemCount() {
        return mVideo.size();
    }

    /** "PT1H2M3S" as 1:02:03, "PT4M5S" as 4:05. */
    static String formatDuration(String isoDuration) {
        // Worked case: PT10M2S parses to 602 seconds, which is under 3600, so 602/60 = 10 and
        // 602%60 = 2 give 10:02; 3723 seconds gives 1, 62%60 = 2 and 3, so 1:02:03.
        long seconds = Duration.parse(isoDuration).getSeconds();
        return seconds >= 3600
                ? String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /** One card_video; a tap hands the video's YouTube address to the device. */
    public static class VideoHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private so AdapterFavourite, in the same package, can set the toggle and its
         * listener.
         */
        final TextView txtTitle, txtDuration, txtViews;
        final ToggleButton btnFav;

        VideoHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            txtViews = itemView.findViewById(R.id.txtViews);
            btnFav = itemView.findViewById(R.id.btnFav);
        }

        void bind(final String videoId, String title, String duration, String views) {
            txtTitle.setText(title);
            txtDuration.setText(duration);
            txtViews.setText(views + " views");
            // The listener is set again at each bind, so a recycled card opens the video it now
            // shows rather than an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
                }
            });
        }
    }
}
