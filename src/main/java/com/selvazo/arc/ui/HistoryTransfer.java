/*
 * Fetches the member's orders and lists them through DaftarHistory, with a tap on an unpaid order
 * opening ConfirmationPayment. onCreate binds the adapter to the ListHistory list and then calls
 * getList, which posts id_members to the history-orders endpoint. The response listener copies
 * each result object's TAGS fields into a string map and appends it to ListHistory, then calls
 * notifyDataSetChanged. The click listener reads rows from that same list by position, so the
 * list's order is the display order.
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
import com.selvazo.arc.adapter.DaftarHistory;
import com.selvazo.arc.service.AppController;
import com.selvazo.arc.service.SessionManager;
import com.selvazo.arc.service.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the member's transfer orders. A tap on an UNPAID one reopens ConfirmationPayment for it.
 */
public class HistoryTransfer extends AppCompatActivity {

    DaftarHistory adapter;
    ListView listView;
    ProgressBar progressBar;
    SessionManager session;
    StringRequest stringRequest;
    String id_user, strerror = "Please check your connection network", url_history = Url.link + "history-orders";

    /**
     * Every key listed here must be present in each result object, because the loop reads them all
     * with getString.
     */
    public static final String[] TAGS = {"id", "is_paid", "name_cars", "name_cars_packages",
            "quantity", "address", "name", "total_price"};

    /**
     * Shared by reference with the adapter and the click listener; getList only appends to it.
     */
    ArrayList<HashMap<String, String>> ListHistory = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_transfer);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        session = new SessionManager(getApplicationContext());
        id_user = session.getUserDetails().get("id");

        listView = (ListView) findViewById(R.id.list_history);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // The adapter is given this same list, so rows appended in getList show up after
        // notifyDataSetChanged.
        adapter = new DaftarHistory(HistoryTransfer.this, ListHistory);
        listView.setAdapter(adapter);
        getList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes straight into ListHistory, since the adapter shows
                // rows in list order.
                HashMap<String, String> data = ListHistory.get(position);

                // Only an unpaid order can still be confirmed.
                if (data.get("is_paid").equalsIgnoreCase("0")) {
                    // The order id, account name, total price and member id go over as string
                    // extras for ConfirmationPayment to read.
                    Intent pembayaran = new Intent(getApplicationContext(), ConfirmationPayment.class);
                    pembayaran.putExtra("id_order", data.get("id"));
                    pembayaran.putExtra("account_name", data.get("name"));
                    pembayaran.putExtra("total", data.get("total_price"));
                    pembayaran.putExtra("id_member", id_user);
                    startActivity(pembayaran);
                }
            }
        });
    }

    public void getList() {
        stringRequest = new StringRequest(Request.Method.POST, url_history,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden first, so it goes away on every parsed or unparsed
                        // response.
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String success = jObj.getString("api_status");
                            String errorhasil = jObj.getString("api_message");

                            if (success.equals("1")) {
                                JSONArray posts = jObj.getJSONArray("result");

                                for (int i = 0; i < posts.length(); i++) {
                                    JSONObject post = posts.optJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (String tag : TAGS) {
                                        // A key missing from any object throws JSONException and
                                        // ends the whole loop; rows already added stay in the
                                        // list.
                                        map.put(tag, post.getString(tag));
                                    }
                                    ListHistory.add(map);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged, so the user sees the list without any
                            // message.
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
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The history endpoint takes the member id under "id_members", unlike "id" in
                // EditProfile.
                params.put("id_members", id_user);
                return params;
            }
        };
        // A five-minute timeout (300000 ms) and 0 retries, so the request is sent once.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
