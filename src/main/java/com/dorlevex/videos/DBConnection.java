/*
 * Stores favourite videos in a bundled SQLite database named favourite.sqlite, opened through
 * SQLiteAssetHelper, in a table tb_favourites whose rows are looked up by video_id. Callers add
 * one row per video, read every row back as BeanFavourite objects, test whether an id is present
 * and delete by id. Each method fetches its own readable or writable database handle, so no call
 * order is required.
 */
package com.dorlevex.videos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlevex.videos.model.BeanFavourite;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class DBConnection extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "favourite.sqlite";
    private static final int DATABASE_VERSION = 1;

    public DBConnection(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public ArrayList<BeanFavourite> getFavourites() {
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlQuery;

        ArrayList<BeanFavourite> list = new ArrayList<>();

        sqlQuery = "SELECT * FROM `tb_favourites`;";

        Cursor c = db.rawQuery(sqlQuery, null);
        if (c != null) {
            // On an empty table moveToFirst fails and the cursor is already after the last row, so
            // the loop is skipped and an empty list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Columns are read by position from SELECT *, so the table's column order must
                // line up with the eight BeanFavourite constructor parameters.
                list.add(new BeanFavourite(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }


    public void addToFav(BeanFavourite beanFavourite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("video_id", beanFavourite.getVideo_id());
        values.put("title", beanFavourite.getTitle());
        values.put("description", beanFavourite.getDescription());
        values.put("duration", beanFavourite.getDuration());
        values.put("view_count", beanFavourite.getView_count());
        values.put("like_count", beanFavourite.getLike_count());
        values.put("dislike_count", beanFavourite.getDislike_count());
        values.put("image", beanFavourite.getImage());

        // This method does not look for an existing row with the same video_id before inserting.
        db.insert("tb_favourites", null, values);
    }

    public void removeFromFav(String videoId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a query argument, so every row whose video_id equals it is deleted.
        Cursor c = db.rawQuery("DELETE FROM `tb_favourites` WHERE `video_id`=?;", new String[]{String.valueOf(videoId)});
        c.moveToFirst();
        c.close();
    }

    public boolean checkIsFav(String videoId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM `tb_favourites` WHERE `video_id`=?;", new String[]{String.valueOf(videoId)});

        // Any matching row counts, so a video stored twice still gives true.
        if (c.moveToFirst()) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }
}
