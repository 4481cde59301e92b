/*
 * Downloads the car list with a GET to the cars endpoint and shows it through DaftarMobil.
 * onCreate binds the adapter to ListData and starts getList; the response listener copies id,
 * name, description and photos from each result into a map, appends it, and calls
 * notifyDataSetChanged. A tap reads the row by position and opens DetailMobil with those four
 * values as extras. The progress bar shows from the start until any response or error arrives.
 */
package com.selvazo.arc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvazo.arc.R;
import com.selvazo.arc.adapter.DaftarMobil;
import com.selvazo.arc.service.AppController;
import com.selvazo.arc.service.Url;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the rental cars. A tap opens DetailMobil with the car's id, photo, description and name.
 */
public class ListMobil extends AppCompatActivity {

    DaftarMobil adapter;
    ListView listView;
    ProgressBar progressBar;
    StringRequest stringRequest;
    String url_list_mobil = Url.link + "cars", strerror = "Please check your connection network";

    /**
     * These keys name both the JSON fields and the row-map keys; DaftarMobil reads "name" and
     * "photos" itself, so TAG_NAMA and TAG_GAMBAR must keep those values.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_NAMA = "name";
    public static final String TAG_DESKRIPSI = "description";
    public static final String TAG_GAMBAR = "photos";

    /**
     * Shared by reference with DaftarMobil and read by the click listener; getList only appends to
     * it.
     */
    ArrayList<HashMap<String, String>> ListData = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_mobil);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        listView = (ListView) findViewById(R.id.list_mobil);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // The adapter must receive this same list object, or notifyDataSetChanged would not show
        // the rows added to it.
        adapter = new DaftarMobil(ListMobil.this, ListData);
        listView.setAdapter(adapter);
        getList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> data = ListData.get(position);

                Intent detail = new Intent(getApplicationContext(), DetailMobil.class);
                // The car id travels under "pid", not "id", so DetailMobil must read it by that
                // key.
                detail.putExtra("pid", data.get(TAG_ID));
                detail.putExtra("photos", data.get(TAG_GAMBAR));
                detail.putExtra("description", data.get(TAG_DESKRIPSI));
                detail.putExtra("name", data.get(TAG_NAMA));
                startActivity(detail);
            }
        });
    }

    public void getList() {

        // A GET with no parameters; the whole car list comes back in one response.
        stringRequest = new StringRequest(Request.Method.GET, url_list_mobil,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String success = jObj.getString("api_status");
                            String errorhasil = jObj.getString("api_message");

                            if (success.equals("1")) {
                                JSONArray posts = jObj.getJSONArray("result");

                                for (int i = 0; i < posts.length(); i++) {
                                    // Each element is read as an object, and a missing key makes
                                    // getString throw, which ends the loop in the catch below.
                                    JSONObject post = posts.optJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(TAG_ID, post.getString(TAG_ID));
                                    map.put(TAG_NAMA, post.getString(TAG_NAMA));
                                    map.put(TAG_DESKRIPSI, post.getString(TAG_DESKRIPSI));
                                    map.put(TAG_GAMBAR, post.getString(TAG_GAMBAR));

                                    ListData.add(map);
                                }
                                // Called once after the loop, so the ListView redraws a single
                                // time for the whole batch.
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; the progress bar is already
                            // hidden, so the screen stays empty.
                            e.printStackTrace();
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
        );
        // 300000 ms gives a five-minute timeout, and 0 retries means a single attempt.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow closes the screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
