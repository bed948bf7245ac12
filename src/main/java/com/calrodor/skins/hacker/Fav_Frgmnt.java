/*
 * Shows the same grid layout as the category screen, but backs it with an Sk_Adptr built with 0
 * instead of a category id string, and reloads favourites on every resume. A tap sends the item id
 * and a fav flag of 1 to MainActivity, which starts Preview_Activity.
 */
package com.calrodor.skins.hacker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calrodor.skins.hacker.adapters.Sk_Adptr;

public class Fav_Frgmnt extends Fragment implements AdapterView.OnItemClickListener {

    private Sk_Adptr adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.category_fargment, container, false);
        adapter = new Sk_Adptr(getActivity(), 0);
        GridView grid = layout.findViewById(R.id.s_grid_asd);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), Preview_Activity.class);
        intent.putExtra("id",  adapter.getItem(position));
        intent.putExtra("fav", 1);
        ((MainActivity)getActivity()).onItemSelected(intent);

    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the foreground, so changes to favourites made in another
        // screen show up. onCreateView must already have set adapter by this point.
        adapter.loadFavorites();
    }
}
