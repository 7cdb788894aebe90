/*
 * Binds a list of MovieItem to rows, each showing the item's name as text and its image URL loaded
 * by Picasso into the row's image view. getView reuses the convertView the list offers and
 * inflates a row only when none is given. Subclasses change the row through getItemLayout and can
 * bind more fields to the view that the base getView returns.
 */
package com.sollano.online.sk.hollywood.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollano.online.sk.hollywood.model.MovieItem;
import com.squareup.picasso.Picasso;

import java.util.List;

import rs.english.online.movies.R;

/**
 * A list row per movie: its poster and its title.
 */
public class AdapterMovie extends BaseAdapter {

    protected final List<MovieItem> movieItems;
    protected final Context context;

    public AdapterMovie(List<MovieItem> movieItems, Context context) {
        this.movieItems = movieItems;
        this.context = context;
    }

    /**
     * Hook for subclasses; any layout returned must contain txtName and imgMovie, since getView
     * looks up both.
     */
    protected int getItemLayout() {
        return R.layout.item_movie;
    }

    @Override
    public int getCount() {
        return movieItems.size();
    }

    @Override
    public MovieItem getItem(int position) {
        return movieItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false keeps the parent from adding the row itself, which adapter views
            // require of their rows.
            convertView = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        }
        MovieItem movieItem = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(movieItem.getName());
        Picasso.with(context).load(movieItem.getImage()).into((ImageView) convertView.findViewById(R.id.imgMovie));
        return convertView;
    }
}
