/*
 * Binds a list of bank-account maps to rows, each showing an account name, an account number, a
 * logo loaded through Picasso and a radio button. Only one row can be chosen. The row shown as
 * checked is the one whose position matches selectedPosition, and a tap changes that value and
 * redraws the list. When the host is ConfirmationPayment, a tap also passes that row's "id" value
 * to pilihBank.
 */
package com.selvazo.arc.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvazo.arc.R;
import com.selvazo.arc.ui.ConfirmationPayment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class DaftarBank extends BaseAdapter {

    private Activity activity;
    private static LayoutInflater inflater=null;
    private ArrayList<HashMap<String, String>> data;
    Context mContext;
    /**
     * Starts at 0, so the first row shows as checked before any tap, although nothing reaches the
     * activity until a click.
     */
    int selectedPosition = 0;


    public DaftarBank(Activity a, ArrayList<HashMap<String, String>> d){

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
     // Returns the position as an Integer, not the row's map.
     return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

     View vi=convertView;
        if(convertView==null)
            vi=inflater.inflate(R.layout.single_list_bank, null);

        ImageView gambar_bank = (ImageView)vi.findViewById(R.id.imageViewBank);
        TextView nama_akun = (TextView)vi.findViewById(R.id.nama_akun);
        TextView no_rekening = (TextView)vi.findViewById(R.id.no_rekening);
        TextView pid = (TextView)vi.findViewById(R.id.pid);

        HashMap<String, String> bank = data.get(position);

        nama_akun.setText(bank.get("account_name"));
        no_rekening.setText(bank.get("account_number"));
        // Every map must hold a bank_logo key. An empty value loads the placeholder resource, and
        // anything else is passed to Picasso as the image location, with the placeholder shown
        // while loading and on error.
        if(bank.get("bank_logo").equalsIgnoreCase("")){

                Picasso.with(activity).load(R.drawable.placeholder).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(gambar_bank);

        }
        else
        {
            Picasso.with(activity).load((bank.get("bank_logo"))).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(gambar_bank);

        }

        RadioButton rb = (RadioButton)vi.findViewById(R.id.rb_Choice);
        // Set on every bind, so a recycled row never keeps another row's checked state.
        rb.setChecked(position == selectedPosition);
        rb.setTag(position);
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String id_bank = data.get(position).get("id");
                selectedPosition=(int) view.getTag();
                String positionku = String.valueOf(selectedPosition);
                Log.e("test", positionku);
                Log.e("id", id_bank);
                // Redrawing all rows is what unchecks the previously selected radio.
                notifyDataSetChanged();

                if(activity instanceof ConfirmationPayment){
                    ((ConfirmationPayment)activity).pilihBank(id_bank);

                }

            }
        });





        return vi;
    }
}
