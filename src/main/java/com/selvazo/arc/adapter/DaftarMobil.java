/*
 * Fills each row of the car list from a list of string maps, where the caller owns the list and
 * the adapter only reads it. getView reuses a recycled row when the ListView passes one, else
 * inflates single_list_mobil. It writes the "name" value into the text view and hands the "photos"
 * value to Picasso to load into the image view. The adapter holds the list by reference, so rows
 * appended by the caller appear after notifyDataSetChanged.
 */
package com.selvazo.arc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvazo.arc.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the car list. Each row map needs "name" and "photos".
 */
public class DaftarMobil extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so it is shared by every instance of this class, and each constructor call replaces
     * it with an inflater from the newest activity.
     */
    private static LayoutInflater inflater=null;
    private ArrayList<HashMap<String, String>> data;

    public DaftarMobil(Activity a, ArrayList<HashMap<String, String>> d){

        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row map, so callers read rows straight from their
        // own list, as ListMobil does with ListData.get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        // A null convertView means no row is free for reuse, so a new one is inflated; otherwise
        // the old row's views are overwritten below.
        if(convertView==null)
            vi=inflater.inflate(R.layout.single_list_mobil, null);

        ImageView gambar_mobil = (ImageView)vi.findViewById(R.id.gambar_mobil);
        TextView nama_mobil = (TextView)vi.findViewById(R.id.nama_mobil);

        HashMap<String, String> mobil = data.get(position);

        nama_mobil.setText(mobil.get("name"));
        // The placeholder shows while the image loads and also replaces it when loading fails, so
        // a missing or bad "photos" value still leaves a picture in the row.
        Picasso.with(activity).load(mobil.get("photos")).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(gambar_mobil);

        return vi;
    }
}
