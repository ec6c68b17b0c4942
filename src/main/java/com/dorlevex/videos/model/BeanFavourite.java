/*
 * Holds the data of one video: its ID, title, description, duration, counts and image, all as
 * plain strings.
 */
package com.dorlevex.videos.model;

public class BeanFavourite {

    /**
     * All fields are final and set once in the constructor, so an instance can't change after it
     * is built; the counts and the duration stay strings and are never parsed here.
     */
    private final String video_id, title,description,duration,view_count,like_count,dislike_count,image;

    public BeanFavourite(String video_id, String title, String description, String duration, String view_count, String like_count, String dislike_count, String image) {
            this.video_id = video_id;
            this.title=title;
            this.description=description;
            this.duration=duration;
            this.view_count=view_count;
            this.like_count=like_count;
            this.dislike_count=dislike_count;
            this.image=image;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getView_count() {
        return view_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getDislike_count() {
        return dislike_count;
    }

    public String getImage() {
        return image;
    }
}
