/*
 * Shows a grid of items for one category id and passes each tap to the hosting activity as an
 * Intent for Preview_Activity. newInstance stores the id in the arguments Bundle. onCreateView
 * reads it back to build the Sk_Adptr behind the grid. onItemClick then asks that same adapter for
 * the tapped item's id and category.
 */
package com.calrodor.skins.hacker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calrodor.skins.hacker.adapters.Sk_Adptr;

public class Cat_Frgmnt extends Fragment implements AdapterView.OnItemClickListener {

    private Sk_Adptr adapter;
    private static String category;

    private final static String BUNDLE_CATEGORY_ID = "CATEGORY_ID";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.category_fargment, container, false);
        final Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance. A Bundle without the key falls back to "1".
        adapter = new Sk_Adptr(getActivity(), bundle.getString(BUNDLE_CATEGORY_ID, "1"));
        GridView grid = layout.findViewById(R.id.s_grid_asd);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return layout;
    }

    public static Cat_Frgmnt newInstance(String categoryId){
        Cat_Frgmnt fragment = new Cat_Frgmnt();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CATEGORY_ID, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), Preview_Activity.class);
        intent.putExtra("id", adapter.getItem(position));
        intent.putExtra("category", adapter.getCategory(position));
        ((MainActivity)getActivity()).onItemSelected(intent);

    }


}
