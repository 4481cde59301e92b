/*
 * Loads the signed-in member's name and phone into the form on open and posts edits back when the
 * save button is pressed. Both requests go through sendPost, which always adds the member id from
 * SessionManager, shows a progress dialog, and queues the request on the shared Volley queue. Each
 * response listener must dismiss that dialog and read api_status and api_message. The pDialog and
 * errorhasil fields are shared by both flows, so the newest request's dialog is the one that gets
 * dismissed.
 */
package com.selvazo.arc.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvazo.arc.R;
import com.selvazo.arc.service.AppController;
import com.selvazo.arc.service.SessionManager;
import com.selvazo.arc.service.Url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the signed-in member's profile and saves an edited name and phone.
 */
public class EditProfile extends AppCompatActivity {

    EditText nama, phone;
    Button simpan;
    SessionManager session;
    ProgressDialog pDialog;
    StringRequest stringRequest;
    /**
     * errorhasil holds the latest api_message across responses; strerror is shown for any network
     * failure.
     */
    String id_user, success, errorhasil, strerror = "Please check your connection network",
            url_profile = Url.link + "profile", url_update = Url.link + "update-profile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        session = new SessionManager(getApplicationContext());
        // The id comes from the session saved by Login, and getParams sends it with every request.
        id_user = session.getUserDetails().get("id");

        nama = (EditText) findViewById(R.id.nama);
        phone = (EditText) findViewById(R.id.phone);
        simpan = (Button) findViewById(R.id.buttonSimpan);

        // Called before the save listener is attached, so the fields start filling as soon as the
        // screen opens.
        GetProfile();

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strnama = nama.getText().toString().trim();
                String strphone = phone.getText().toString().trim();

                // Only the name is required; an empty phone is still sent as an empty string.
                if (strnama.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Harap isi form nama", Toast.LENGTH_LONG).show();
                } else {
                    kirimProfile(strnama, strphone);
                }
            }
        });
    }

    public void GetProfile() {
        // An empty field map means the profile request carries only the id that sendPost adds.
        sendPost(url_profile, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses the dialog that sendPost stored in pDialog for this request.
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    success = jObj.getString("api_status");
                    errorhasil = jObj.getString("api_message");

                    // api_status is compared as the string "1"; any other value shows the server's
                    // message.
                    if (success.equals("1")) {
                        JSONObject data = jObj.getJSONObject("data");
                        nama.setText(data.getString("name"));
                        phone.setText(data.getString("phone"));
                    } else {
                        Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // errorhasil is a field, so this shows the message read from this response if
                    // parsing got that far, or else the one left from an earlier response.
                    Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void kirimProfile(String strnama, String strphone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", strnama);
        params.put("phone", strphone);
        sendPost(url_update, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Only the message is read here; api_status is not checked, so the same toast
                    // below reports both success and failure.
                    errorhasil = jObj.getString("api_message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the member id with the given fields behind a progress dialog.
     */
    void sendPost(String url, final Map<String, String> fields, Response.Listener<String> listener) {
        // A new dialog replaces the one in pDialog for each call; cancelling it hides the dialog
        // but leaves the request running.
        pDialog = new ProgressDialog(EditProfile.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        stringRequest = new StringRequest(Request.Method.POST, url, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), strerror, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Copies the caller's fields before adding "id", so the map passed in is never
                // changed; any "id" entry in fields is overwritten by id_user.
                Map<String, String> params = new HashMap<String, String>(fields);
                params.put("id", id_user);
                return params;
            }
        };
        // 300000 ms is a five-minute timeout, and with 0 retries each request is tried exactly
        // once.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow in the action bar closes this screen and returns to the previous
                // one.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
