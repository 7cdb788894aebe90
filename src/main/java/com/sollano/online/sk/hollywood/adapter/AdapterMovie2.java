/*
 * Grid variant of AdapterMovie: it swaps in a cell layout with a rating field and fills that field
 * from the item's rating after the base class has bound the name and poster.
 */
package com.sollano.online.sk.hollywood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollano.online.sk.hollywood.model.MovieItem;

import java.util.List;

import rs.english.online.movies.R;

/**
 * A grid cell per movie: poster, title and rating.
 */
public class AdapterMovie2 extends AdapterMovie {

    public AdapterMovie2(List<MovieItem> movieItems, Context context) {
        super(movieItems, context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_movie2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call inflates or recycles the cell and binds its name and image, so item_movie2
        // must also hold txtRating.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.txtRating)).setText(getItem(position).getRating());
        return view;
    }
}
