/*
 * Fills each row of a package list from a list of string maps, writing the "name" and "price"
 * values into two text views of single_list_paket. Rows are recycled when the ListView passes a
 * convertView and inflated otherwise. The list is held by reference, so the caller changes it and
 * then calls notifyDataSetChanged.
 */
package com.selvazo.arc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvazo.arc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the rental packages of one car. Each row map needs "name" and "price".
 */
public class DaftarPaket extends BaseAdapter {

    private Activity activity;
    /**
     * Static and shared across instances; each new adapter replaces it with one from its own
     * activity.
     */
    private static LayoutInflater inflater=null;
    private ArrayList<HashMap<String, String>> data;

    public DaftarPaket(Activity a, ArrayList<HashMap<String, String>> d){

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
        // Returns the position rather than the row map, so callers index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        if(convertView==null)
            vi=inflater.inflate(R.layout.single_list_paket, null);

        TextView nama_paket = (TextView)vi.findViewById(R.id.nama_paket);
        TextView harga_paket = (TextView)vi.findViewById(R.id.harga_paket);

        HashMap<String, String> paket = data.get(position);

        nama_paket.setText(paket.get("name"));
        // The price is shown exactly as the map holds it, with no number formatting applied.
        harga_paket.setText(paket.get("price"));

        return vi;
    }
}
