/*
 * Booking form screen that collects the pickup address, date, time, unit count, special request,
 * name, phone and payment method. It checks them in order and forwards them, with the car and
 * package extras from the launching intent, to SummaryMobil. On creation it reads the user id from
 * the session and posts it to the profile endpoint; for a member account the name and phone fields
 * are filled in and locked. The date comes from a managed date dialog that snaps picks outside the
 * range from today to one year ahead back to today. The time comes from a 24-hour time dialog.
 */
package com.selvazo.arc.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormPesan extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * The bound views are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @Bind(R.id.alamat_jemput)
    EditText alamat;
    @Bind(R.id.jumlah_unit)
    EditText jumlah;
    @Bind(R.id.permintaan_khusus)
    EditText permintaaan;
    @Bind(R.id.atas_nama)
    EditText atasNama;
    @Bind(R.id.phone)
    EditText noPhone;
    @Bind(R.id.tanggal_jemput)
    Button btnjemput;
    @Bind(R.id.jam)
    Button btnjam;
    @Bind(R.id.spinner)
    Spinner spinner;

    SessionManager session;
    /**
     * These values come from the launching intent's extras and are passed on to the summary
     * unchanged.
     */
    String id_cars, id_cars_paket;
    String price, photos;
    /**
     * Holds the chosen pickup date as yyyy-MM-dd. Only updateLabel writes it, and only when val is
     * 1.
     */
    String converttgl;

    /**
     * Holds today as a yyyyMMdd integer, so numeric order matches calendar order when it is
     * compared with the chosen date.
     */
    int DateNow;
    String id_user;

    String success, errorhasil, strtipe, strname, strphone;
    /**
     * Endpoint that GetProfile posts the user id to.
     */
    String url_profile = Url.link + "profile";
    String strerror = "Please check your connection network";


    /**
     * These hold today's date as read in onCreate, with a zero-based month. They set where the
     * date dialog opens and are the date it resets to when a pick is out of range.
     */
    private int mday;
    private int mmonth;
    private int myear;
    Calendar myCalendar;
    ProgressDialog pDialog;
    RequestQueue mRequestQueue;
    StringRequest stringRequest;
    /**
     * Set to 1 by tgl_jemput. updateLabel writes the button text and converttgl only while it is
     * 1.
     */
    int val;

    /**
     * The key that ties showDialog to the date dialog built in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.form_pesan_activity);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        session = new SessionManager(getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();
        // The "id" entry from the stored session is the only parameter the profile request sends.
        id_user = user.get("id");

        // The request is asynchronous. The code below runs at once, and the member fields are
        // filled in later, when the response arrives.
        GetProfile();

        Intent getDetail = getIntent();
        id_cars = getDetail.getStringExtra("id_mobil");
        id_cars_paket = getDetail.getStringExtra("id_paket");
        price = getDetail.getStringExtra("price_paket");
        photos = getDetail.getStringExtra("photos");

        // Entry 0 is a placeholder that lanjut rejects by comparing the selected text.
        String[] ITEMS = {"--Pilih Metode--", "Tunai", "Transfer"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ITEMS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(this);

        // myCalendar keeps the picked date. Only year, month and day are ever set on it, so its
        // time of day stays as it was at creation.
        myCalendar = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        myear = c.get(Calendar.YEAR);
        mmonth = c.get(Calendar.MONTH);
        mday = c.get(Calendar.DAY_OF_MONTH);

        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(val);
            }

        };

    }

    @OnClick(R.id.buttonKonfirmasi)
    public void lanjut(View view) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        // Today's date formatted as digits only, then read as an integer.
        DateNow = Integer.parseInt(sdf1.format(c.getTime()).replaceAll("-", ""));

        String stralamat = alamat.getText().toString().trim();
        String strtgl = btnjemput.getText().toString().trim();
        String strjam = btnjam.getText().toString().trim();
        String strjumlah = jumlah.getText().toString().trim();
        String strdeskripsi = permintaaan.getText().toString().trim();
        String metode = spinner.getSelectedItem().toString();
        String atasnama = atasNama.getText().toString().trim();
        String phonenumber = noPhone.getText().toString().trim();
        int seconds = c.get(Calendar.SECOND);
        // The picked HH:mm plus the current second, unpadded: picking 09:05 at second 7 gives
        // "09:05:7". It is sent as "jam".
        String waktu = strjam + ":" + seconds;

        // The checks run in order. The first one that fails shows its toast and ends the method;
        // the summary screen opens only when every check passes.
        if (stralamat.length() == 0) {
            Toast.makeText(getApplicationContext(), "Harap isi form alamat", Toast.LENGTH_LONG).show();
        } else if (strtgl.length() == 0) {
            Toast.makeText(getApplicationContext(), "Harap isi form tanggal penjemputan", Toast.LENGTH_LONG).show();
        } else if (atasnama.length() == 0) {
            Toast.makeText(getApplicationContext(), "Harap isi form atas nama", Toast.LENGTH_LONG).show();
        } else if (phonenumber.length() == 0) {
            Toast.makeText(getApplicationContext(), "Harap isi form no handphone", Toast.LENGTH_LONG).show();
        } else if (strjam.length() == 0) {
            Toast.makeText(getApplicationContext(), "Harap isi form jam penjemputan", Toast.LENGTH_LONG).show();
        } else if (strjumlah.length() == 0) {
            Toast.makeText(getApplicationContext(), "Harap isi form jumlah unit", Toast.LENGTH_LONG).show();
        } else if (metode.equals("--Pilih Metode--")) {
            Toast.makeText(getApplicationContext(),
                    "Please select Metode", Toast.LENGTH_SHORT)
                    .show();
        }  else if (DateNow > Integer.parseInt(converttgl.replaceAll("-", ""))) {
            Toast.makeText(getApplicationContext(), "Harap isi tanggal dengan benar", Toast.LENGTH_SHORT).show();
        } else if (DateNow == Integer.parseInt(converttgl.replaceAll("-", ""))) {
            Toast.makeText(getApplicationContext(), "TIdak dapat melakukan penjemputan di hari H", Toast.LENGTH_SHORT).show();
        } else if (btnjemput.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "Harap isi form tanggal", Toast.LENGTH_SHORT).show();
        } else {

            // Some keys change on the way through: the incoming id_mobil and id_paket are sent as
            // id_cars and id_paket.
            Intent summary = new Intent(getApplicationContext(),SummaryMobil.class);
            summary.putExtra("id_cars",id_cars);
            summary.putExtra("id_paket",id_cars_paket);
            summary.putExtra("price_paket",price);
            summary.putExtra("photos",photos);
            summary.putExtra("alamat",stralamat);
            // Sends the machine form yyyy-MM-dd, not the "dd MMM yyyy" text shown on the button.
            summary.putExtra("tanggal" , converttgl);
            summary.putExtra("jam",waktu);
            summary.putExtra("jumlah_unit",strjumlah);
            summary.putExtra("deskripsi",strdeskripsi);
            summary.putExtra("metode",metode);
            summary.putExtra("phonenumber",phonenumber);
            summary.putExtra("atasnama",atasnama);
            startActivity(summary);
        }
    }

    @OnClick(R.id.tanggal_jemput)
    public void tgl_jemput(View view) {
        // The managed dialog is created once and reused afterwards.
        showDialog(DATE_DIALOG_ID);
        // val is set after showDialog returns, but the listener fires only when the user confirms
        // a date, so updateLabel already sees 1.
        val = 1;
    }

    @OnClick(R.id.jam)
    public void jam(View view) {

        // The time dialog opens at the current hour and minute.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(FormPesan.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Pads each part to two digits; hour 9 and minute 5 give "09:05".
                String getHour = (selectedHour < 10) ? "0" + selectedHour : "" + selectedHour;
                String getMinute = (selectedMinute < 10) ? "0" + selectedMinute : "" + selectedMinute;
                String time = getHour + ":" + getMinute;
                btnjam.setText(time);
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) view;
        String myString = tv.getText().toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The date dialog's callback. It copies the confirmed year, month and day into myCalendar and
     * refreshes the label.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            myCalendar.set(Calendar.YEAR, selectedYear);
            myCalendar.set(Calendar.MONTH, selectedMonth);
            myCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            updateLabel(val);

        }
    };

    /**
     * showDialog calls this only the first time for a given id and reuses the dialog afterwards.
     * Any id other than DATE_DIALOG_ID returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog mDialog = null;

        // now is captured once, when the dialog is built, so the allowed range stays fixed from
        // that moment while the dialog is reused.
        final Calendar now = Calendar.getInstance();

        switch (id) {
            case DATE_DIALOG_ID:
                mDialog = new DatePickerDialog(this, datePickerListener,
                        myear, mmonth, mday) {

                    // Runs on every change as the user scrolls. Each test that matches resets the
                    // picker to the onCreate date.
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                        // More than one year ahead is out of range.
                        if(year - now.get(Calendar.YEAR) > 1) {
                            view.updateDate(myear, mmonth, mday);
                        }
                        // In the next year, a later month than the current one is out of range.
                        if(year - now.get(Calendar.YEAR) == 1 && monthOfYear > now.get(Calendar.MONTH)) {
                            view.updateDate(myear, mmonth, mday);

                        }
                        // In the next year and the same month, a later day is out of range, so the
                        // latest allowed date is exactly one year from today. For example, if
                        // today is day 10 of month 4, then day 11 of month 4 next year resets.
                        if(year - now.get(Calendar.YEAR) == 1 && monthOfYear == now.get(Calendar.MONTH) && dayOfMonth > now.get(Calendar.DAY_OF_MONTH)) {
                            view.updateDate(myear, mmonth, mday);

                        }
                        // Any earlier year is out of range.
                        if(year < now.get(Calendar.YEAR)) {
                            view.updateDate(myear, mmonth, mday);
                        }
                        // In the current year, an earlier month is out of range.
                        if(monthOfYear < now.get(Calendar.MONTH) && year == now.get(Calendar.YEAR)) {
                            view.updateDate(myear, mmonth, mday);
                        }
                        // In the current month, an earlier day is out of range.
                        if(dayOfMonth < now.get(Calendar.DAY_OF_MONTH) && year == now.get(Calendar.YEAR) && monthOfYear == now.get(Calendar.MONTH)) {
                            view.updateDate(myear, mmonth, mday);
                        }
                    }
                };
                break;
        }

        return mDialog;
    }
    DatePickerDialog.OnDateSetListener date;

    private void updateLabel(int val) {
        // The display pattern ends with a space; lanjut trims the button text before checking that
        // it is not empty.
        String myFormat = "dd MMM yyyy ";
        String myFormat2 = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2, Locale.US);

        Log.d("Date value ", "===" + sdf.format(myCalendar.getTime()));
        if (val == 1) {
            btnjemput.setText(sdf.format(myCalendar.getTime()));
            converttgl = sdf2.format(myCalendar.getTime());
        }

    }

    public void GetProfile() {
        // The progress dialog is cancelable, so the user can dismiss it before the response
        // arrives.
        pDialog = new ProgressDialog(FormPesan.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
        mRequestQueue = AppController.getInstance(getApplicationContext()).getRequestQueue();

        stringRequest = new StringRequest(Request.Method.POST, url_profile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first, so it closes whether or not the JSON
                        // parses.
                        pDialog.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            success = jObj.getString("api_status");
                            errorhasil = jObj.getString("api_message");

                            // api_status is read as a string and compared with "1".
                            if (success.equals("1")) {
                                JSONObject json = new JSONObject(response);
                                JSONObject data = json.getJSONObject("data");

                                strname = data.getString("name");
                                strphone = data.getString("phone");
                                strtipe = data.getString("type");

                                // Only a "member" account, in any letter case, gets the name and
                                // phone filled in and locked. Any other type leaves both fields
                                // editable.
                                if (strtipe.equalsIgnoreCase("member")) {
                                    atasNama.setText(strname);
                                    atasNama.setEnabled(false);
                                    atasNama.setFocusable(false);
                                    noPhone.setText(strphone);
                                    noPhone.setEnabled(false);
                                    noPhone.setFocusable(false);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            // Shows errorhasil, which holds this response's api_message only if
                            // parsing got that far before the exception.
                            Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and the timeout end up here with a generic message.
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), strerror, Toast.LENGTH_LONG).show();
                    }
                }) {


            // Volley sends these pairs as the form body of the POST.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to profile url
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id_user);

                return params;
            }

        };
        // No retries give a single attempt that waits up to the full timeout.
        int socketTimeout = 300000;//5 minutes
        // The 300000 ms timeout is five minutes; with 0 retries the backoff multiplier has no
        // effect.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow simply finishes this activity and returns to the previous screen.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The profile request may still be running; its dialog must not outlive this screen.
        pDialog.dismiss();
        super.onDestroy();
    }
}
