/*
 * Signs a user in with a username and password against the account API. login trims both fields
 * and stops with a toast when either is empty or there is no network. Otherwise it sends a GET,
 * built by AccountInfoActivity.playerApiUrl, through the shared Volley queue. A response passes
 * only when user_info.auth is "1". The raw response is then saved through
 * AccountInfoActivity.saveMarchentResponse before AccountInfoActivity opens and this screen
 * closes.
 */
package com.ralrara.player.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.ralrara.player.R;
import com.ralrara.player.utility.BaseActivity;
import com.ralrara.player.utility.CheckInternetConnection;

import org.json.JSONObject;

public class LoginUsernamePasswordActivity extends BaseActivity {

    EditText etUsername, etPassword;
    Button btnLogin;

    public static void goToLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginUsernamePasswordActivity.class);
        // CLEAR_TASK with NEW_TASK empties the current task, so Back cannot return to earlier
        // screens, and lets a non-activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(view -> login());
    }

    private void login() {
        // Because both fields are trimmed, a field of only spaces counts as empty.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Enter username and password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new CheckInternetConnection().netCheck(this)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = AccountInfoActivity.playerApiUrl(this, username, password);

        StringRequest loginRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject userInfo = new JSONObject(response).getJSONObject("user_info");
                        // optString gives "" for a missing auth key. A missing flag therefore
                        // fails, like any value other than "1", and the server's message is shown
                        // when it has one.
                        if (!userInfo.optString("auth").equals("1")) {
                            Toast.makeText(this, userInfo.optString("message", "Login failed"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The response is stored before the next screen starts.
                        AccountInfoActivity.saveMarchentResponse(this, response);
                        startActivity(new Intent(this, AccountInfoActivity.class));
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show());
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(loginRequest);
    }
}
