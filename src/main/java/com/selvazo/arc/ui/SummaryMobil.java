/*
 * Shows an order summary before the order is sent. onCreate reads the chosen package, pickup
 * details and payment method from the launching intent, loads the photo and calls DataSummary,
 * which fills the title and text from a page fetched over Volley. Tapping the button runs lanjut,
 * which computes the total, maps the payment label, and calls kirimOrder only if the checkbox is
 * ticked. On success, alert shows a dialog whose OK sends transfer orders to ConfirmationPayment
 * and every other order back to MainActivity. The fields carry the order data between these steps
 * and the Volley callbacks.
 */
package com.selvazo.arc.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvazo.arc.R;
import com.selvazo.arc.service.AppController;
import com.selvazo.arc.service.SessionManager;
import com.selvazo.arc.service.Url;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryMobil extends AppCompatActivity{

    SessionManager session;
    RequestQueue mRequestQueue;
    StringRequest stringRequest;
    ProgressDialog pDialog;
    /**
     * State shared by the callbacks: the intent values stored in onCreate, the total set by
     * lanjut, the last server status and message, and the order id from create-orders. Both
     * endpoints are Url.link with a path appended.
     */
    String errorhasil,success,strerror = "Please check your connection network",
            strid,strtitle,strcontent,url_summary = Url.link+"pages-detail",
            strname,strphone,alamat,tgl_jemput, url_kirim_order = Url.link+"create-orders",
            metode, id_user,id_cars,id_paket,photos,id_order,jam_jemput,price_paket, jumlah_unit,
            deskripsi,Totals;
    /**
     * Holds the application context; Picasso loads the photo with it.
     */
    Context activity;
    /**
     * These four are filled by ButterKnife.bind in onCreate through the generated view binder and
     * are null before that call.
     */
    @Bind(R.id.summarytxt) TextView summarytxt;
    @Bind(R.id.gambarnews) ImageView gambar;
    @Bind(R.id.title_summary) TextView title_summary;
    @Bind(R.id.checkBox) CheckBox checkbox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_mobil_activity);
        // Must run after setContentView, because the binder looks the views up in the inflated
        // layout, and before Picasso and DataSummary use gambar and the text views.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The member id comes from the session map under "id". It is later sent as id_members and
        // passed on as id_member.
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        id_user =user.get("id");
        activity = this.getApplicationContext();
        // Every order value arrives as a string extra, and a missing extra leaves its field null.
        Intent getData = getIntent();
        String photos = getData.getStringExtra("photos");
        id_cars = getData.getStringExtra("id_cars");
        id_paket = getData.getStringExtra("id_paket");
        price_paket = getData.getStringExtra("price_paket");
        alamat = getData.getStringExtra("alamat");
        tgl_jemput = getData.getStringExtra("tanggal");
        jam_jemput = getData.getStringExtra("jam");
        jumlah_unit = getData.getStringExtra("jumlah_unit");
        deskripsi = getData.getStringExtra("deskripsi");
        metode = getData.getStringExtra("metode");
        strname = getData.getStringExtra("atasnama");
        strphone = getData.getStringExtra("phonenumber");

        // The sample drawable is shown while the photo loads and also when the URL fails to load.
        Picasso.with(activity)
                .load(photos)
                .placeholder(R.drawable.img_sample)
                .error(R.drawable.img_sample)
                .into(gambar);
        // Runs on each creation, so the summary text is fetched again every time the activity is
        // created.
        DataSummary();
    }

    @OnClick(R.id.buttonLanjut)
    public void lanjut(View view){
        // Both extras must be decimal integer strings, or parseInt throws NumberFormatException.
        // For example, price_paket "150000" and jumlah_unit "2" give amount 300000, stored in
        // Totals as "300000". The product uses int arithmetic, so it wraps if it passes
        // Integer.MAX_VALUE.
        int intprice = Integer.parseInt(price_paket);
        int intunit = Integer.parseInt(jumlah_unit);
        int amount = intprice * intunit;
        Totals = String.valueOf(amount);

        // Maps the displayed label to the server's payment_method value, and any other value
        // passes through unchanged. The mapping runs before the checkbox test, so after an
        // unticked tap metode already holds "cash" or "transfer", and a later tap leaves it as it
        // is.
        if(metode.equals("Tunai")){
            metode = "cash";
        }else if(metode.equals("Transfer")){
            metode = "transfer";
        }

        // The order is sent only once the checkbox is ticked; otherwise a short toast asks the
        // user to tick it.
        if(!checkbox.isChecked()){
            Toast.makeText(getApplicationContext(),"Harap CheckList CheckBox",Toast.LENGTH_SHORT).show();
        }else{
            kirimOrder();
        }

    }

    public void DataSummary(){

        // The queue is stored in a field, but the request is queued through
        // AppController.addToRequestQueue.
        mRequestQueue = AppController.getInstance(getApplicationContext()).getRequestQueue();
        stringRequest =   new StringRequest(Request.Method.POST, url_summary,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Expects a JSON object with api_status and api_message, plus, when the
                        // status is "1", a result object holding id, title and content. A missing
                        // key throws JSONException, which is only printed, so the views keep their
                        // layout text.
                        try {
                            JSONObject jObj = new JSONObject(response);
                            success = jObj.getString("api_status");
                            errorhasil = jObj.getString("api_message");
                            if (success.equals("1")) {
                                JSONObject json = new JSONObject(response);
                                JSONObject data = json.getJSONObject("result");
                                strid = data.getString("id");
                                strtitle = data.getString("title");
                                strcontent = data.getString("content");

                                if(data != null){
                                    title_summary.setText(strtitle);
                                    summarytxt.setText(strcontent);
                                }
                            } else{
                                // For any other status, the server message is both toasted and
                                // shown in place of the summary text.
                                Toast.makeText(getApplicationContext(),
                                        errorhasil, Toast.LENGTH_LONG).show();
                                summarytxt.setText(errorhasil);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }   ) {
            // Always requests the page with id 1, sent as a form field in the POST body.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id","1");
                return params;
            }

        };
        // Volley reads the first argument as the initial timeout in milliseconds. With 0 retries,
        // the request is attempted once and fails after 300 seconds without a reply.
        int socketTimeout = 300000;//300 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the order. The progress dialog is shown before the request is queued and is dismissed
     * in both the success and error listeners. The dialog is not cancelable, so the order cannot be
     * sent a second time while the first request is still running.
     */
    public void kirimOrder(){
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        mRequestQueue = AppController.getInstance(getApplicationContext()).getRequestQueue();
        stringRequest =   new StringRequest(Request.Method.POST, url_kirim_order,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a malformed response still removes the
                        // dialog.
                        pDialog.dismiss();
                        try {
                            // The "id" key is read before the status check, so a response without
                            // it throws JSONException even after api_message was read; the catch
                            // then toasts that message.
                            JSONObject jObj = new JSONObject(response);
                            success = jObj.getString("api_status");
                            errorhasil = jObj.getString("api_message");
                            id_order = jObj.getString("id");
                            // Only status "1" counts as success, and by then id_order is set for
                            // alert to pass on.
                            if (success.equals("1")) {
                               alert();
                            } else{
                                Toast.makeText(getApplicationContext(),
                                        errorhasil, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    errorhasil, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // Any network failure or timeout shows the fixed connection message rather than a
                // message from the server.
                Toast.makeText(getApplicationContext(),
                        strerror, Toast.LENGTH_LONG).show();

            }
        }   ) {
            // Volley sends these as form fields. Totals and the mapped metode come from lanjut,
            // which runs just before this method.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_members",id_user);
                params.put("id_cars",id_cars);
                params.put("id_cars_packages", id_paket);
                params.put("date_order", tgl_jemput);
                params.put("time_order", jam_jemput);
                params.put("name", strname);
                params.put("phone", strphone);
                params.put("address", alamat);
                params.put("unit_price", price_paket);
                params.put("quantity", jumlah_unit);
                params.put("payment_method", metode);
                params.put("total_price", Totals);
                params.put("description", deskripsi);
                return params;
            }

        };
        int socketTimeout = 300000;//300 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    public void alert() {

        // Captures the payment method held when the dialog opens, so the OK handler routes on that
        // value.
        final String method = metode;
        // The dialog cannot be dismissed with back or an outside touch, so OK is the only way
        // forward.
        new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("Notification")
                .content("Terimakasih telah melakukan Pemesanan")
                .positiveText("OK")
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Transfer orders open ConfirmationPayment with the new order id, the name
                        // on the order, the total and the member id, and this activity stays on
                        // the back stack.
                        if (method.equals("transfer")){
                            Intent pembayaran = new Intent(getApplicationContext(), ConfirmationPayment.class);
                            pembayaran.putExtra("id_order",id_order);
                            pembayaran.putExtra("account_name",strname);
                            pembayaran.putExtra("total",Totals);
                            pembayaran.putExtra("id_member",id_user);
                            startActivity(pembayaran);
                        }else{
                            // Other orders return to MainActivity. CLEAR_TOP removes the
                            // activities above an existing MainActivity in its task, including
                            // this summary screen.
                            Intent pembayaran = new Intent(getApplicationContext(), MainActivity.class);
                            pembayaran.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(pembayaran);
                        }
                    }
                }).show();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
