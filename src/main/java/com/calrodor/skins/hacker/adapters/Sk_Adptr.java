/*
 * Supplies a grid of skin thumbnails for one category. The list of drawable ids is filled once in
 * the constructor, either from a typed array of resources or from the Favourites table. Only
 * loadFavorites refills the list later, and it tells the grid to redraw.
 */
package com.calrodor.skins.hacker.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrodor.skins.hacker.R;
import com.calrodor.skins.hacker.dtBase.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of one category: category 0 is the favourites, category n >= 1 the drawables listed in
 * R.array.category_n. Items are thumbnail drawable ids; the full texture is the entry name plus "s".
 */
public class Sk_Adptr extends BaseAdapter {

    /**
     * Category n reads CATEGORIES[n - 1], so only 1 to 3 are valid; 4 or a negative number would
     * index out of range.
     */
    private static final int[] CATEGORIES = {R.array.category_1, R.array.category_2, R.array.category_3};

    private final Context context;
    private final int category;
    private final List<Integer> skins = new ArrayList<>();

    public Sk_Adptr(Context context, String category) {
        // Non-numeric text throws NumberFormatException from parseInt.
        this(context, Integer.parseInt(category));
    }

    public Sk_Adptr(Context context, int category) {
        this.context = context;
        this.category = category;
        if (category == 0) {
            loadFavorites();
        } else {
            TypedArray thumbnails = context.getResources().obtainTypedArray(CATEGORIES[category - 1]);
            for (int i = 0; i < thumbnails.length(); i++) {
                // Entries that are not resources give id 0, the default passed here.
                skins.add(thumbnails.getResourceId(i, 0));
            }
            // The typed array must be recycled once read.
            thumbnails.recycle();
        }
    }

    /** Reads the Favourites rows again and refreshes the grid. */
    public void loadFavorites() {
        skins.clear();
        // A new helper is opened per call and closed below, so each refresh reads the table fresh.
        SQLiteDatabase db = new MySQLiteOpenHelper(context).getReadableDatabase();
        Cursor cursor = db.query("Favourites", new String[]{"imageindex"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Each stored entry name becomes a drawable id, e.g. "skin3" gives R.drawable.skin3.
            skins.add(context.getResources().getIdentifier(cursor.getString(0), "drawable", context.getPackageName()));
        }
        cursor.close();
        db.close();
        notifyDataSetChanged();
    }

    /**
     * The position is not used; every item reports the adapter's category.
     */
    public int getCategory(int position) {
        return category;
    }

    @Override
    public int getCount() {
        return skins.size();
    }

    @Override
    public Integer getItem(int position) {
        return skins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_skin, parent, false);
        }
        ((ImageView) convertView).setImageResource(getItem(position));
        return convertView;
    }
}
