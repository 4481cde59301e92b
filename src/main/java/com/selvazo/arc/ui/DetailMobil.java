/*
 * Shows one car's photo, name and description from intent extras, then POSTs the car id to
 * cars-detail and lists the packages it returns. Each package row becomes a map stored in
 * ListPaket and is shown through a DaftarPaket adapter, which is rebuilt as rows arrive. Tapping a
 * row uses its position in ListPaket to open FormPesan with the photo, the car id and that
 * package's id and price.
 */
package com.selvazo.arc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvazo.arc.R;
import com.selvazo.arc.adapter.DaftarPaket;
import com.selvazo.arc.service.AppController;
import com.selvazo.arc.service.ListViewHelper;
import com.selvazo.arc.service.Url;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailMobil extends AppCompatActivity {

    /**
     * The application context, used as the Picasso context when loading the photo.
     */
    Context activity;
    DaftarPaket adapter;
    ListViewHelper listView;
    RequestQueue mRequestQueue;
    /**
     * success and errorhasil are set from the reply to getListPaket. strerror is the fixed text
     * for network or parse failures.
     */
    String success,id_mobil,photos,errorhasil,description,name,strerror = "Please check your connection network";
    String url_list_paket = Url.link + "cars-detail";
    StringRequest stringRequest;
    ProgressBar progressBar;

    /**
     * The JSON keys of each "packages" element, also used as the keys of the row maps; onItemClick
     * reads TAG_ID_PAKET and TAG_HARGA back out.
     */
    public static final String TAG_HARGA = "price";
    public static final String TAG_ID_PAKET = "id";
    public static final String TAG_JAM = "name";

    /**
     * Package rows in server order; a list position is used directly as an index here.
     */
    ArrayList<HashMap<String, String>> ListPaket = new ArrayList<HashMap<String, String>>();
    LinearLayout layout;

    /**
     * The bound fields are not private, so DetailMobil$$ViewBinder can assign them.
     */
    @Bind(R.id.gambarnews)
    ImageView gambar;

    @Bind(R.id.nama_mobil)
    TextView name_mobil;

    @Bind(R.id.deskripsi)
    TextView deskripsi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_mobil);

        ActionBar actionBar = getSupportActionBar();
        // ButterKnife.bind runs after setContentView, so the views exist when the binder looks
        // them up by id.
        ButterKnife.bind(this);
        activity = getApplicationContext();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setHomeButtonEnabled(true);

        }

        Intent getIDMobil = getIntent();
        // pid is the car id. It is sent as "id" in the request body and passed to FormPesan as
        // id_mobil.
        id_mobil = getIDMobil.getStringExtra("pid");
        photos = getIDMobil.getStringExtra("photos");
        description = getIDMobil.getStringExtra("description");
        name = getIDMobil.getStringExtra("name");
        // Picasso shows the placeholder drawable while the photo loads and again if loading fails.
        Picasso.with(activity).load(photos).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(gambar);
        name_mobil.setText(name);
        deskripsi.setText(description);

        layout = (LinearLayout) findViewById(R.id.linearmobil);

        listView = (ListViewHelper) findViewById(R.id.list_paket);
        listView.setVisibility(View.GONE);

        progressBar =(ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // The adapter is bound to the empty list before the request, so the response handler has
        // an adapter to notify.
        SetListViewAdapter(ListPaket);
        getListPaket();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Assumes list rows are in the same order as ListPaket, with nothing shown above
                // the first row.
                HashMap<String, String> data = ListPaket.get(position);

                Intent pesan = new Intent(getApplicationContext(), FormPesan.class);
                pesan.putExtra("photos",photos);
                pesan.putExtra("id_mobil",id_mobil);
                pesan.putExtra("id_paket",data.get(TAG_ID_PAKET));
                pesan.putExtra("price_paket",data.get(TAG_HARGA));
                startActivity(pesan);
            }
        });
    }

    public void SetListViewAdapter(ArrayList<HashMap<String, String>> paket) {
        adapter = new DaftarPaket(DetailMobil.this, paket);
        listView.setAdapter(adapter);
        listView.setExpanded(true);

    }

    /**
     * POSTs the car id to cars-detail. On api_status "1", each element of "packages" is added to
     * ListPaket as a map of id, name and price.
     */
    public void getListPaket() {

        mRequestQueue = AppController.getInstance(getApplicationContext()).getRequestQueue();
        stringRequest = new StringRequest(Request.Method.POST, url_list_paket,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply missing api_status or api_message throws here, and the catch
                            // hides the progress bar and shows strerror.
                            JSONObject jObj = new JSONObject(response);
                            success = jObj.getString("api_status");
                            errorhasil = jObj.getString("api_message");

                            // A status other than "1" shows api_message and hides the progress bar.
                            if (success.equals("1")) {

                                JSONObject object = new JSONObject(response);
                                JSONArray posts;
                                posts = object.getJSONArray("packages");


                                for (int i = 0; i < posts.length(); i++) {
                                    JSONObject post = posts.optJSONObject(i);
                                    // A package missing any of these keys ends the loop with a
                                    // JSONException; rows already added stay in ListPaket.
                                    String id_paket = post.getString(TAG_ID_PAKET);
                                    String jam = post.getString(TAG_JAM);
                                    String harga = post.getString(TAG_HARGA);


                                    HashMap<String, String> map = new HashMap<String, String>();

                                    map.put(TAG_ID_PAKET, id_paket);
                                    map.put(TAG_JAM, jam);
                                    map.put(TAG_HARGA, harga);

                                    ListPaket.add(map);

                                    adapter.notifyDataSetChanged();

                                    // On the main thread, where Volley delivers responses,
                                    // runOnUiThread runs at once, so the adapter is rebuilt over
                                    // ListPaket after each row.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            SetListViewAdapter(ListPaket);
                                        }
                                    });

                                }
                                // After the loop, so an empty packages array still hides the
                                // spinner.
                                progressBar.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), strerror, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), strerror, Toast.LENGTH_LONG).show();
                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map when it builds the body, so the request sends id_mobil as
                // it stands then.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id_mobil);

                return params;

            }

        };
        // A five-minute timeout with zero retries, so a failure reaches the error listener after a
        // single attempt.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);
        AppController.getInstance(getApplicationContext()).
                addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes this activity; Back keeps the default behaviour, since onBackPressed
                // is not overridden.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
