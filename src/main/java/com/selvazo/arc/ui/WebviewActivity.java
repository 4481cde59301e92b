/*
 * Fetches one content page from the pages-detail endpoint and shows it, with its title on the
 * action bar and its HTML body in a WebView. The page id comes from the "key" boolean extra and is
 * posted as "id". No progress indicator is shown, and failures end in a toast.
 */
package com.selvazo.arc.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvazo.arc.R;
import com.selvazo.arc.service.AppController;
import com.selvazo.arc.service.Url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one backend page: id "2" when the "key" extra is true, id "3" when it is false. The title
 * goes to the action bar and the content into the WebView.
 */
public class WebviewActivity extends AppCompatActivity {

    WebView webView;
    StringRequest stringRequest;
    String id_page, strerror = "Please check your connection network", url_page = Url.link + "pages-detail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // A missing extra counts as true, so a caller that sends no "key" gets page "2".
        id_page = getIntent().getBooleanExtra("key", true) ? "2" : "3";
        webView = (WebView) findViewById(R.id.webview);
        getPage();
    }

    public void getPage() {
        stringRequest = new StringRequest(Request.Method.POST, url_page,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is parsed on the main thread, because Volley calls
                        // listeners there, which lets this callback touch the title and the
                        // WebView directly.
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String success = jObj.getString("api_status");
                            String errorhasil = jObj.getString("api_message");

                            if (success.equals("1")) {
                                JSONObject data = jObj.getJSONObject("result");
                                // setTitle changes the activity's title, which the action bar
                                // shows in place of the app name.
                                setTitle(data.getString("title"));
                                // The HTML is loaded from the string itself, with the charset
                                // given in both the MIME type and the encoding argument so
                                // non-ASCII text shows correctly.
                                webView.loadData(data.getString("content"), "text/html; charset=utf-8", "UTF-8");
                            } else {
                                Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the WebView stays blank and only the connection
                        // message appears.
                        Toast.makeText(getApplicationContext(), strerror, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id_page);
                return params;
            }
        };
        // 300000 ms is a five-minute timeout, and with 0 retries the page is requested once.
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
