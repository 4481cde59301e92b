/*
 * Lets a member confirm the payment of an order. onCreate reads the order id, account name, total
 * and member id from the launching intent, then getList fetches the destination payment accounts
 * into the list. pilihBank records the chosen account and arms the confirm button, which opens a
 * popup. The popup shows the formatted total and fills a spinner with sender banks through
 * getBank, and onItemSelected keeps the chosen name in spinnertxt. Confirming calls kirimOrder,
 * which POSTs these values and, on api_status "1", shows a dialog leading back to MainActivity.
 * Back and Up both show a notice dialog instead of finishing directly.
 */
package com.selvazo.arc.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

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
import com.selvazo.arc.adapter.DaftarBank;
import com.selvazo.arc.service.AppController;
import com.selvazo.arc.service.ListViewHelper;
import com.selvazo.arc.service.Url;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationPayment extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    DaftarBank adapter;
    ProgressDialog pDialog;
    RequestQueue mRequestQueue;

    /**
     * strerror is the fixed text shown for network failures, and in getList also for unparsable
     * replies. errorhasil here is the field kirimOrder fills; getList and getBank declare local
     * variables of the same name.
     */
    String strtotal,strtotals,errorhasil,strerror = "Please check your connection network",id_user;
    /**
     * Every endpoint is built on Url.link. kirimOrder overwrites id_order with the "id" from its
     * reply, and bank_dipilih stays null until pilihBank runs.
     */
    String url_list_bank = Url.link + "payments-account",url_konfirmasi = Url.link + "create-confirmations",url_bank = Url.link + "banks",id_order,strnama,success,bank_dipilih;
    ListViewHelper listView;
    Button konfirmasi;
    ProgressBar progressBar;
    /**
     * Rows of payment accounts, each keyed by the TAG_ constants below; onCreate replaces this
     * list with a new empty one before it is bound.
     */
    ArrayList<HashMap<String, String>> ListBank = new ArrayList<>();
    /**
     * Sender banks for the spinner. Index 0 always holds kategori_awal, and each later index
     * matches the same index in lables.
     */
    private ArrayList<HashMap<String, String>> categoriesList = new ArrayList<>();
    public static final String TAG_ID_LIST_BANK = "id";
    public static final String TAG_NAMA_AKUN = "account_name";
    public static final String TAG_NAMA_BANK = "bank_name";
    public static final String TAG_NUMBER_BANK = "account_number";
    public static final String TAG_LOGO_BANK = "bank_logo";
    /**
     * TAG_FROM_BANK and TAG_ID_BANK hold the same keys as TAG_NAMA_BANK and TAG_ID_LIST_BANK;
     * getBank uses them on the "banks" reply.
     */
    public static final String TAG_FROM_BANK = "bank_name";
    public static final String TAG_ID_BANK = "id";
    StringRequest stringRequest;
    Spinner spinner;
    EditText total;
    ArrayAdapter<String> spinnerAdapter;
    /**
     * Backing list of spinnerAdapter. Callers change it in place and then call
     * notifyDataSetChanged, so the spinner shows the new labels.
     */
    List<String> lables = new ArrayList<String>();
    /**
     * Placeholder row, whose name "select bank" matches the first label getBank adds. The same map
     * object is re-added after every clear of categoriesList.
     */
    HashMap<String, String> kategori_awal = new HashMap<String, String>();
    /**
     * Set only by onItemSelected; the popup's confirm button reads it, and kirimOrder sends it as
     * bank_name.
     */
    String spinnertxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_bank);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setHomeButtonEnabled(true);

        }

        // Seeding the placeholder makes index 0 of categoriesList line up with label 0 before any
        // spinner exists.
        kategori_awal.put(TAG_ID_BANK, "0");
        kategori_awal.put(TAG_FROM_BANK, "select bank");
        categoriesList.add(kategori_awal);

        ListBank = new ArrayList<HashMap<String, String>>();

        // All four values arrive as strings. popup later parses strtotal with Double.parseDouble,
        // so a missing or non-numeric total makes that call throw.
        Intent getOrder = getIntent();
        id_order = getOrder.getStringExtra("id_order");
        strnama  = getOrder.getStringExtra("account_name");
        strtotal  = getOrder.getStringExtra("total");
        id_user = getOrder.getStringExtra("id_member");

        listView = (ListViewHelper) findViewById(R.id.list_bank);
        // The list stays hidden and the progress bar visible until getList's response changes
        // them.
        listView.setVisibility(View.GONE);

        progressBar =(ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        // The adapter is bound to the empty ListBank first, so the response handler has an adapter
        // to notify.
        SetListViewAdapter(ListBank);

        konfirmasi = (Button) findViewById(R.id.buttonKonfirmasi);
        // Hidden until getList receives rows or pilihBank runs.
        konfirmasi.setVisibility(View.GONE);

        getList();
    }

    /**
     * Stores id as bank_dipilih, which kirimOrder sends as id_payments. It also shows the confirm
     * button, whose click opens the popup.
     */
    public void pilihBank(String id) {

        bank_dipilih = id;

        konfirmasi.setVisibility(View.VISIBLE);

        konfirmasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

             popup();

            }
        });
    }

    /**
     * Builds a new DaftarBank over the given list and sets it on listView, replacing any earlier
     * adapter each time it is called.
     */
    public void SetListViewAdapter(ArrayList<HashMap<String, String>> Bank) {
        adapter = new DaftarBank(ConfirmationPayment.this, Bank);
        listView.setAdapter(adapter);
        listView.setExpanded(true);
    }

    /**
     * GETs payments-account. On api_status "1", each element of "result" becomes a map of five
     * strings appended to ListBank. The single-row case ends with the list shown, the progress bar
     * hidden and the confirm button visible.
     */
    public void getList() {

        mRequestQueue = AppController.getInstance(getApplicationContext()).getRequestQueue();
        stringRequest = new StringRequest(Request.Method.GET, url_list_bank,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A missing api_status or api_message throws JSONException. The catch
                            // hides the progress bar and shows the connection message.
                            JSONObject jObj = new JSONObject(response);
                            String success = jObj.getString("api_status");
                            String errorhasil = jObj.getString("api_message");

                            // The status is compared as the string "1"; any other value shows
                            // api_message.
                            if (success.equals("1")) {

                                JSONObject object = new JSONObject(response);
                                JSONArray posts;
                                posts = object.getJSONArray("result");


                                for (int i = 0; i < posts.length(); i++) {
                                    JSONObject post = posts.optJSONObject(i);
                                    // A row missing any of these keys throws JSONException, which
                                    // ends the loop; rows added before it stay in ListBank.
                                    String id_bank = post.getString(TAG_ID_LIST_BANK);
                                    String nama_akun = post.getString(TAG_NAMA_AKUN);
                                    String nama_bank = post.getString(TAG_NAMA_BANK);
                                    String number_bank = post.getString(TAG_NUMBER_BANK);
                                    String logo_bank = post.getString(TAG_LOGO_BANK);

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    map.put(TAG_ID_LIST_BANK, id_bank);
                                    map.put(TAG_NAMA_AKUN, nama_akun);
                                    map.put(TAG_NAMA_BANK, nama_bank);
                                    map.put(TAG_NUMBER_BANK, number_bank);
                                    map.put(TAG_LOGO_BANK, logo_bank);

                                    ListBank.add(map);
                                    adapter.notifyDataSetChanged();

                                    // These run inside the loop, once for each row.
                                    progressBar.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    konfirmasi.setVisibility(View.VISIBLE);
                                    // runOnUiThread runs the action at once when already on the
                                    // main thread, where Volley delivers responses, so the adapter
                                    // is rebuilt over ListBank after every row.
                                    runOnUiThread(new Runnable() {
                                        public void run() {

                                            SetListViewAdapter(ListBank);

                                        }
                                    });

                                }

                            } else {
                                Toast.makeText(getApplicationContext(), errorhasil,Toast.LENGTH_LONG).show();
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
        );
        // 300000 ms is a five-minute timeout. With zero retries, a timed-out or failed request
        // reaches the error listener after one attempt.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);
        AppController.getInstance(getApplicationContext()).
                addToRequestQueue(stringRequest);
    }

    /**
     * POSTs the confirmation to create-confirmations behind a progress dialog. It expects
     * bank_dipilih from pilihBank and spinnertxt from the spinner to be set already. On api_status
     * "1" it calls alertRespon; otherwise it toasts the reply's message.
     */
    public void kirimOrder() {

        pDialog = new ProgressDialog(ConfirmationPayment.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setIndeterminate(false);
        // Not cancelable, so the popup cannot be reopened to send the confirmation again while this
        // request runs.
        pDialog.setCancelable(false);
        pDialog.show();

        mRequestQueue = AppController.getInstance(getApplicationContext()).getRequestQueue();
        stringRequest = new StringRequest(Request.Method.POST, url_konfirmasi,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first in both listeners, so it closes whatever
                        // the reply holds.
                        pDialog.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            success = jObj.getString("api_status");
                            errorhasil = jObj.getString("api_message");
                            // A reply without "id" throws here. In that case errorhasil already
                            // holds this reply's api_message, so the catch toasts it; a failure on
                            // an earlier field leaves errorhasil with its previous value.
                            id_order = jObj.getString("id");

                            if (success.equals("1")) {

                                alertRespon();

                            } else {
                                Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), strerror, Toast.LENGTH_LONG).show();

                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams while building the request body, so these are the field
                // values at that moment. id_payments is the account from pilihBank, and bank_name
                // is the sender bank name from the spinner.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_orders", id_order);
                params.put("account_name", strnama);
                params.put("total", strtotal);
                params.put("id_members", id_user);
                params.put("bank_name", spinnertxt);
                params.put("id_payments", bank_dipilih);

                return params;

            }

        };
        // Same five-minute timeout with no retry, so a confirmation is sent at most once per call.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);
        AppController.getInstance(getApplicationContext()).
                addToRequestQueue(stringRequest);
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. It starts MainActivity with
     * CLEAR_TOP and NEW_TASK. If MainActivity is already below in the task, CLEAR_TOP closes the
     * activities above it, this one included.
     */
    public void alertRespon() {

        new MaterialDialog.Builder(ConfirmationPayment.this)
                .cancelable(false)
                .title("Notification")
                .content("Terimakasih telah melakukan Pembayaran")
                .positiveText("OK")
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        Intent pembayaran = new Intent(getApplicationContext(),MainActivity.class);
                        pembayaran.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(pembayaran);

                    }
                })
                .show();


    }

    /**
     * Refreshes the popup's spinner from the "banks" endpoint. It must run after popup has created
     * spinnerAdapter, because it notifies that adapter at once.
     */
    public void getBank() {

        // While the request runs, the spinner shows only "Loading...". The confirm button refuses
        // that label just as it refuses the placeholder.
        lables.clear();
        lables.add("Loading...");
        spinnerAdapter.notifyDataSetChanged();

        mRequestQueue = AppController.getInstance(getApplicationContext()).getRequestQueue();
        stringRequest = new StringRequest(Request.Method.GET, url_bank,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            // Both lists are cleared and reseeded on every reply, so they stay
                            // aligned index by index even when the popup is opened again.
                            lables.clear();
                            lables.add("select bank");
                            categoriesList.clear();
                            categoriesList.add(kategori_awal);

                            JSONObject jObj = new JSONObject(response);
                            String success = jObj.getString("api_status");
                            String errorhasil = jObj.getString("api_message");

                            if (success.equals("1")) {

                                JSONObject object = new JSONObject(response);
                                JSONArray posts;
                                posts = object.getJSONArray("result");


                                // Example: a result of [A, B] gives lables ["select bank", "A",
                                // "B"] and categoriesList [placeholder, A, B].
                                for (int i = 0; i < posts.length(); i++) {
                                    JSONObject post = posts.optJSONObject(i);
                                    String id = post.getString(TAG_ID_BANK);
                                    String from_bank = post.getString(TAG_FROM_BANK);

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    map.put(TAG_ID_BANK, id);
                                    map.put(TAG_FROM_BANK, from_bank);

                                    // categoriesList holds only the placeholder when this loop
                                    // begins, hence i + 1. onItemSelected reads names by the same
                                    // positions.
                                    categoriesList.add(map);
                                    // index 0 of categoriesList holds the "select bank" placeholder
                                    lables.add(categoriesList.get(i + 1).get(TAG_FROM_BANK));
                                    spinnerAdapter.notifyDataSetChanged();

                                    // These change views of the activity behind the popup, not the
                                    // spinner.
                                    progressBar.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);

                                }

                            } else {
                                Toast.makeText(getApplicationContext(), errorhasil,Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), strerror, Toast.LENGTH_LONG).show();

                    }

                }
        );
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);
        AppController.getInstance(getApplicationContext()).
                addToRequestQueue(stringRequest);
    }

    /**
     * position indexes categoriesList, which matches lables, so spinnertxt is the shown name. With
     * the example above, position 2 gives "B", and position 0 gives "select bank".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        spinnertxt = categoriesList.get(position).get(TAG_FROM_BANK);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * A zero-delay post on a Handler of the main thread builds the dialog on a later pass of the
     * message loop, after the current click has finished.
     */
    public void popup() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                final Dialog dialogbeli = new Dialog(ConfirmationPayment.this);
                dialogbeli.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogbeli.setContentView(R.layout.popup_confirm);
                dialogbeli.setCancelable(false);

                Button close = (Button) dialogbeli.findViewById(R.id.buttonCancel);
                Button confirm = (Button) dialogbeli.findViewById(R.id.buttonConfirm);
                total = (EditText) dialogbeli.findViewById(R.id.jumlah_total);
                // DecimalFormat "#,###" groups thousands and drops the fraction. For example,
                // "1500000" shows as "Rp.1,500,000" where the default locale groups with commas.
                double amount = Double.parseDouble(strtotal);
                DecimalFormat formatter = new DecimalFormat("#,###");
                total.setText("Rp."+formatter.format(amount));
                total.setEnabled(false);
                total.setFocusable(false);
                spinner = (Spinner) dialogbeli.findViewById(R.id.spinner);
                spinner.setOnItemSelectedListener(ConfirmationPayment.this);
                // Each popup gets a new adapter, but all of them share the same lables list.
                spinnerAdapter = new ArrayAdapter<String>(ConfirmationPayment.this, android.R.layout.simple_spinner_dropdown_item, lables);
                spinner.setAdapter(spinnerAdapter);

                // Called only after spinnerAdapter is assigned, since getBank notifies it right
                // away.
                getBank();

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogbeli.dismiss();
                    }
                });

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both placeholder labels are matched case-insensitively; any other name
                        // closes the popup and sends the confirmation.
                        if (spinnertxt.equalsIgnoreCase("select bank")) {
                            Toast.makeText(getApplicationContext(), "Harap pilih bank", Toast.LENGTH_LONG).show();
                        }
                        else if (spinnertxt.equalsIgnoreCase("Loading...")) {
                            Toast.makeText(getApplicationContext(), "Harap pilih bank", Toast.LENGTH_LONG).show();
                        }
                        else {

                            // The popup is dismissed before kirimOrder, so its progress dialog
                            // appears on its own.
                            dialogbeli.dismiss();
                            kirimOrder();
                        }
                    }
                });

                dialogbeli.show();
            }
        }, 0);

    }

    /**
     * A notice that cannot be cancelled. Its OK button leads to MainActivity with the same flags
     * as alertRespon, so leaving this screen always goes through MainActivity.
     */
    public void alertBack() {

        new MaterialDialog.Builder(ConfirmationPayment.this)
                .cancelable(false)
                .title("Notification")
                .content("Data akan tersimpan di menu history konfirmasi jika anda membatalkan proses konfirmasi")
                .positiveText("OK")
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        Intent pembayaran = new Intent(getApplicationContext(),MainActivity.class);
                        pembayaran.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(pembayaran);

                    }
                })
                .show();


    }

    /**
     * super is not called, so Back never finishes the activity directly; it only opens alertBack.
     */
    @Override
    public void onBackPressed() {

        alertBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up goes through onBackPressed, so it shows the same notice as Back.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
