/*
 * Signs a member in with email and password. The button checks that both fields are filled, then
 * kirimLogin posts them behind a progress dialog through the shared Volley queue. On an api_status
 * of "1" it stores data.id with SessionManager.createLoginSession, starts MainActivity and
 * finishes itself. MainActivity sends the user back here whenever no session is stored, so this
 * screen is the only place shown here that creates one.
 */
package com.selvazo.arc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
 * Sign-in screen. A good email and password store the member in SessionManager and open the menu.
 */
public class Login extends AppCompatActivity {

    EditText email, password;
    Button login;
    SessionManager session;
    ProgressDialog pDialog;
    StringRequest stringRequest;
    String success, errorhasil, strerror = "Please check your connection network",
            url_login = Url.link + "login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        session = new SessionManager(getApplicationContext());
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.buttonLogin);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String stremail = email.getText().toString().trim();
                // The email is trimmed but the password is not, so leading or trailing spaces in a
                // password are sent as typed.
                String strpassword = password.getText().toString();

                // The email is checked first, so with both fields empty only the email message is
                // shown.
                if (stremail.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Harap isi form email", Toast.LENGTH_LONG).show();
                } else if (strpassword.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Harap isi form password", Toast.LENGTH_LONG).show();
                } else {
                    kirimLogin(stremail, strpassword);
                }
            }
        });
    }

    public void kirimLogin(final String stremail, final String strpassword) {
        pDialog = new ProgressDialog(Login.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        // The dialog is cancelable; dismissing it does not cancel the request, whose listener
        // still runs later.
        pDialog.show();

        stringRequest = new StringRequest(Request.Method.POST, url_login,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            success = jObj.getString("api_status");
                            errorhasil = jObj.getString("api_message");

                            if (success.equals("1")) {
                                JSONObject data = jObj.getJSONObject("data");
                                // The session has to be stored before MainActivity starts, since
                                // MainActivity checks isLoggedIn and would otherwise send the user
                                // straight back here.
                                session.createLoginSession(data.getString("id"));

                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                // Finishing removes the login screen from the back stack, so Back
                                // from the menu does not return to it.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), errorhasil, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // errorhasil is a field, so this shows the message from this response
                            // if it was read, else whatever an earlier response left in it.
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
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Email and password go as form fields in the POST body, built when Volley calls
                // getParams.
                params.put("email", stremail);
                params.put("password", strpassword);
                return params;
            }
        };
        // A five-minute timeout (300000 ms) with 0 retries, so a login is posted only once.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
