/*
 * Renders payment-history maps as rows showing the car name, the package name, a quantity with a "
 * Unit" suffix, the address and a paid status. Each call inflates a fresh row, so nothing from an
 * earlier row carries over.
 */
package com.selvazo.arc.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvazo.arc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DaftarHistory extends BaseAdapter {

    private Context mContext;
    private Activity activity;
    private static LayoutInflater inflater=null;
    private ArrayList<HashMap<String, String>> data;


    public DaftarHistory(Activity a, ArrayList<HashMap<String, String>> d){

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
     // Returns the position, not the history map.
     return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

     // Because convertView is not reused, the arrow hidden on a paid row cannot carry over into an
     // unpaid one.
     View vi=inflater.inflate(R.layout.single_history_transfer, null);

        TextView nama_mobil = (TextView)vi.findViewById(R.id.nama_mobil);
        TextView nama_paket = (TextView)vi.findViewById(R.id.nama_paket);
        TextView quantity = (TextView)vi.findViewById(R.id.quantity);
        TextView nama_jalan = (TextView)vi.findViewById(R.id.nama_jalan);
        TextView status = (TextView)vi.findViewById(R.id.status);
        ImageView arrow = (ImageView)vi.findViewById(R.id.arrow_right);

        HashMap<String, String> history = data.get(position);

            // The match ignores case. "1" gives a green PAID with the arrow hidden, "0" gives a
            // red UNPAID with the arrow left visible, and any other value keeps the layout's own
            // status text and color.
            if(history.get("is_paid").equalsIgnoreCase("1")){

                status.setText("PAID");
                status.setTextColor(Color.parseColor("#4bae4f"));
                arrow.setVisibility(View.GONE);
            }
            else if(history.get("is_paid").equalsIgnoreCase("0")){
                status.setText("UNPAID");
                status.setTextColor(Color.parseColor("#E72224"));
            }

        nama_mobil.setText(history.get("name_cars"));
        nama_paket.setText(history.get("name_cars_packages"));
        // A quantity of "3" shows "3 Unit", and a missing key shows "null Unit" through string
        // concatenation.
        quantity.setText(history.get("quantity")+" Unit");
        nama_jalan.setText(history.get("address"));

        return vi;
    }
}
