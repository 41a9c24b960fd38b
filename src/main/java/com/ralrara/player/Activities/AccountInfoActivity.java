/*
 * Shows the signed-in account's details and lets the user refresh them or log out. initiate looks
 * up the views and ends by calling updateUI, which reads the saved account fields from the login
 * preferences and sets the text, colours and status image. The refresh button runs refreshStatus,
 * which queues a GET to the address built by playerApiUrl. The reply goes through
 * saveMarchentResponse into the login store, and updateUI then redraws from that store, so the
 * screen always shows what was last saved rather than the raw reply. The two static helpers take a
 * Context, so they need no instance of this screen.
 */
package com.ralrara.player.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.ralrara.player.R;
import com.ralrara.player.fetch.fetch2.Fetch;
import com.ralrara.player.fetch.fetch2.FetchConfiguration;
import com.ralrara.player.utility.BaseActivity;
import com.ralrara.player.utility.CheckInternetConnection;
import com.ralrara.player.utility.ConfigPrefManager;
import com.ralrara.player.utility.Constants;
import com.ralrara.player.utility.ThemeUtil;
import com.bumptech.glide.Glide;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity {

    Button  logout,back;
    RelativeLayout root;
    Dialog logoutDialogue;
    BlurView headBlur;

    ImageView logo;
    ImageView rootBgImage;

    /**
     * Set while a refresh request is in flight. refreshStatus returns early when it is true, and
     * both the success and the error callbacks clear it, so repeated taps queue at most one
     * request.
     */
    boolean isRefreshing = false;
    ProgressBar progressRefresh;
    Button refresh;

    TextView tvUserName, tvActiveConnection, tvAvatarInitial, tvAvatarName;
    TextView tvIsTrail, tvCreatedAt, tvExpriryDate, tvMaxConnection, tvStatus, tvStatusPaid;
    ImageView imgBg;

    /**
     * Copies of the saved account fields, refilled from preferences on each updateUI call.
     */
    String isTrail = "";
    String createdAt = "";
    String expDate = "";
    String status = "";
    /**
     * User-data preferences of the login store. They are set in initiate and again in updateUI,
     * and refreshStatus reads the credentials from them.
     */
    SharedPreferences prefManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_info);

        // initiate must run first, because SetListener and the focus call below use the buttons it
        // looks up.
        initiate();
        SetListener();
        windowManger();

        // On TV, focusable-in-touch-mode lets the requestFocus call below succeed even while the
        // device is in touch mode, so D-pad navigation starts on the back button.
        if (Constants.isRunningOnTv) {
            back.setFocusableInTouchMode(true);
        }
        back.requestFocus();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null shared Fetch instance means the app-wide statics are not set up. TV detection,
        // the Fetch client (logging on, at most three concurrent downloads), the theme and the
        // custom background are rebuilt here.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature("android.software.leanback");
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true).setDownloadConcurrentLimit(3).build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            ThemeUtil.INSTANCE.setTheme(this);
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        // Re-applied on each resume so immersive fullscreen returns whenever the activity comes
        // back to the foreground.
        final RelativeLayout decorView = findViewById(R.id.main_layout);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void SetListener() {

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialogue();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refresh.setOnClickListener(view -> {
            refreshStatus();
        });

    }


    /**
     * Builds a new dialog on each call, sized to 95% of the screen width and height. It cannot be
     * cancelled by back or by outside taps, so only Yes or No closes it.
     */
    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(AccountInfoActivity.this,
                androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);

        logoutDialogue.setCancelable(false);
        Button btnYes = logoutDialogue.findViewById(R.id.btn_yes);

        Button btnNo = logoutDialogue.findViewById(R.id.btn_no);

        logoutDialogue.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yes logs out of the login store, then wipes the separate "LPTV_PREF" preferences
                // file, then opens the login screen through its static helper.
                SharedPrefManager.getLoginInstance(AccountInfoActivity.this).logout();

                getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().clear().apply();
                LoginUsernamePasswordActivity.goToLoginActivity(AccountInfoActivity.this);

            }
        });



        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialogue.dismiss();
            }
        });
    }


    /**
     * RenderEffectBlur needs Android 12 (API 31); older versions fall back to RenderScript blur.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+
            return new RenderEffectBlur();

        } else {
            return new RenderScriptBlur(this);
        }
    }

    /**
     * The blur view samples root's content, so root must already be found. The window decor
     * background is used as the frame clear drawable behind the blurred content.
     */
    private void setUpBlurView() {


        headBlur = findViewById(R.id.rl_settings);

        Drawable background = getWindow().getDecorView().getBackground();
        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();
        headBlur.setupWith(root, blurAlgorithm)
                .setFrameClearDrawable(background)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);


    }


    private void initiate() {

        // root is set before setUpBlurView runs, because the blur is set up against it.
        root = findViewById(R.id.main_layout);

        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        setUpBlurView();

        rootBgImage = findViewById(R.id.rootBgImage);
        ConfigPrefManager configPrefManager = ConfigPrefManager.Companion.getInstance(getApplicationContext());
        // An empty theme background address keeps the layout's own background; an empty logo
        // address falls back to the bundled logo drawable.
        if (!configPrefManager.getThemeBackground().isEmpty()) {
            Glide.with(this).load(configPrefManager.getThemeBackground()).into(rootBgImage);
        }

        logo = findViewById(R.id.logo);
        if(!configPrefManager.getLogoUrl().isEmpty()){
            Glide.with(this).load(configPrefManager.getLogoUrl()).into(logo);
        }else {
            logo.setImageResource(R.drawable.logo);
        }

        logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final RelativeLayout decorView = findViewById(R.id.main_layout);
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // Views are looked up before updateUI, which writes into them, so that call has to stay
        // last.
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        tvUserName = findViewById(R.id.tv_username);
        tvStatus = findViewById(R.id.tv_status);
        tvStatusPaid = findViewById(R.id.tv_status_paid);
        imgBg = findViewById(R.id.imgBg);
        tvAvatarInitial = findViewById(R.id.tv_avatar_initial);
        tvAvatarName = findViewById(R.id.tv_avatar_name);
        tvIsTrail = findViewById(R.id.tv_is_trial);
        tvActiveConnection = findViewById(R.id.tv_active_conn);
        tvCreatedAt = findViewById(R.id.tv_created_at);
        tvExpriryDate = findViewById(R.id.tv_expiry_date);
        tvMaxConnection = findViewById(R.id.tv_max_connections);
        logout = findViewById(R.id.logout);
        back = findViewById(R.id.btn_back_account_info);

        refresh = findViewById(R.id.btn_refresh);
        progressRefresh = findViewById(R.id.progress_refresh);


        updateUI();

    }


    /**
     * Reads the stored fields, where a missing key reads as "". The status and badge start green
     * with "Paid". A status other than "Active" (any case) switches the image to expired and the
     * status text to red. An is_trial of "1" switches the badge to orange "Trial", and only while
     * the status is active does it switch the image to trial.
     */
    private void updateUI() {

        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        status = prefManager.getString("status", "");
        isTrail = prefManager.getString("is_trial", "");
        expDate = prefManager.getString("exp_date", "");
        createdAt = prefManager.getString("created_at", "");


        String username = prefManager.getString("username", "");
        // For activation-code logins, the device MAC address is shown in parentheses after the
        // username.
        if (SharedPrefManager.getLoginInstance(this).isActivationCodeLogin()) {
            tvUserName.setText(username + " (" + Constants.getMacAddress(this) + ")");
        } else {
            tvUserName.setText(username);
        }

        // An empty username leaves the avatar initial and name untouched. Otherwise the first
        // character is upper-cased, e.g. "john" shows "J".
        if (!username.isEmpty()) {
            char initial = username.charAt(0);
            tvAvatarInitial.setText(String.valueOf(initial).toUpperCase());
            tvAvatarName.setText(username);
        }


        tvStatus.setText(status);
        int color = Color.parseColor("#0cdc78");
        imgBg.setImageResource(R.drawable.img_active);

        tvStatus.setTextColor(color);
        tvStatus.setBackgroundTintList(ColorStateList.valueOf(color));
        tvStatusPaid.setText("Paid");
        tvStatusPaid.setTextColor(color);
        tvStatusPaid.setBackgroundTintList(ColorStateList.valueOf(color));
        if (!status.equalsIgnoreCase("Active")) {
            imgBg.setImageResource(R.drawable.img_expired);
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
            tvStatus.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.red));

        }
        // Example: status "Expired" with is_trial "1" gives the expired image, red status text and
        // an orange "Trial" badge. With status "Active" and is_trial "0" the labels stay green,
        // the trial label reads no and the badge reads "Paid". Any is_trial other than "0" or "1"
        // leaves the trial label unchanged.
        if (isTrail.equals("0")) {
            tvIsTrail.setText(getResources().getString(R.string.no));
        } else if (isTrail.equals("1")) {
            tvIsTrail.setText(getResources().getString(R.string.yes));
            tvStatusPaid.setText("Trial");

            tvStatusPaid.setTextColor(ContextCompat.getColor(this, R.color.color_orange));
            tvStatusPaid.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.color_orange));
            if (status.equalsIgnoreCase("Active")) {
                imgBg.setImageResource(R.drawable.img_trial);
            }
        }


        tvActiveConnection.setText(prefManager.getString("active_cons", ""));
        tvCreatedAt.setText(createdAt);
        tvExpriryDate.setText(expDate);
        tvMaxConnection.setText(prefManager.getString("max_connections", ""));

    }


    /**
     * Does nothing while a request is already running. With no network it shows a toast and
     * returns. Otherwise it swaps the refresh button for the progress bar until one of the two
     * callbacks restores them.
     */
    private void refreshStatus() {
        if (isRefreshing) return;

        CheckInternetConnection cic = new CheckInternetConnection();
        if (!cic.netCheck(AccountInfoActivity.this)) {
            Toast.makeText(AccountInfoActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        isRefreshing = true;
        refresh.setVisibility(View.GONE);
        progressRefresh.setVisibility(View.VISIBLE);

        // Call player_api.php and save the fresh account data
        String username = prefManager.getString("username", "");
        String password = prefManager.getString("password", "");

        // The saved username and password are sent again, so the refresh uses the credentials
        // stored at the last save.
        String url = playerApiUrl(this, username, password);

        StringRequest marchantRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    // Any exception lands in the catch, including a JSONException for a missing
                    // field or a NumberFormatException from a non-numeric date. The finally block
                    // restores the button and the flag either way.
                    try {
                        saveMarchentResponse(AccountInfoActivity.this, response);

                        updateUI();
                        Toast.makeText(AccountInfoActivity.this, "Status refreshed", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AccountInfoActivity.this, "Failed to parse response", Toast.LENGTH_SHORT).show();
                    } finally {
                        isRefreshing = false;
                        progressRefresh.setVisibility(View.GONE);
                        refresh.setVisibility(View.VISIBLE);
                    }
                },
                error -> {
                    // Network and HTTP errors arrive here instead of the success callback; the
                    // flag and button state are reset the same way as in finally.
                    error.printStackTrace();
                    Toast.makeText(AccountInfoActivity.this, "Failed to refresh status", Toast.LENGTH_SHORT).show();
                    isRefreshing = false;
                    progressRefresh.setVisibility(View.GONE);
                    refresh.setVisibility(View.VISIBLE);
                });

        // Each attempt gets a 120 000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        marchantRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(marchantRequest);
    }

    /**
     * player_api.php's address for this login, on the DNS host that the splash screen picked; the login screen shares it.
     */
    static String playerApiUrl(Context context, String username, String password) {
        // Uri.encode percent-escapes reserved characters, so a username or password containing "&"
        // or "=" stays inside its own query value.
        String baseUrl = ConfigPrefManager.Companion.getInstance(context.getApplicationContext()).getBurl();
        return baseUrl + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + Constants.getMacAddressParam(context);
    }

    /**
     * Reads player_api.php's answer and saves the account; the login screen shares it.
     */
    static void saveMarchentResponse(Context context, String response) throws JSONException {
        String message, auth, active_cons, max_connections, timestamp_now, time_now;
        // Every field is read with getString, which throws JSONException when a key is absent. A
        // reply lacking user_info, server_info or any listed field therefore stops here and saves
        // nothing.
        JSONObject jsonResponse = new JSONObject(response);

        JSONObject userInfo = jsonResponse.getJSONObject("user_info");
        String userStatus = userInfo.getString("status");
        String userExpDate = userInfo.getString("exp_date");
        String userIsTrial = userInfo.getString("is_trial");
        active_cons = userInfo.getString("active_cons");
        String userCreatedAt = userInfo.getString("created_at");
        max_connections = userInfo.getString("max_connections");
        String usernameUser = userInfo.getString("username");
        String passwordUser = userInfo.getString("password");
        message = userInfo.getString("message");
        auth = userInfo.getString("auth");

        // An exp_date of "Unlimited" (any case) stays "Unlimited", and "null" or an empty string
        // becomes "No Expiry". Anything else is parsed as Unix seconds and formatted. created_at
        // has no such cases and is always parsed as a number.
        userExpDate = userExpDate.equalsIgnoreCase("Unlimited") ? "Unlimited" :
                (userExpDate.equalsIgnoreCase("null") || userExpDate.isEmpty()) ? "No Expiry" :
                        getDate(Long.parseLong(userExpDate));
        userCreatedAt = getDate(Long.parseLong(userCreatedAt));

        JSONObject server_info = jsonResponse.getJSONObject("server_info");
        String url_marchent = server_info.getString("url");
        String port = server_info.getString("port");
        String https_port = server_info.getString("https_port");
        String server_protocol = server_info.getString("server_protocol");
        String rtmp_port = server_info.getString("rtmp_port");
        String timeZone = server_info.getString("timezone");
        timestamp_now = server_info.getString("timestamp_now");
        time_now = server_info.getString("time_now");

        // All eighteen values are passed in a single call, made only after every read and parse
        // above succeeded. A failure earlier leaves the store untouched by this method.
        SharedPrefManager.getLoginInstance(context)
                .saveMarchentData(usernameUser, passwordUser, message, auth, userStatus,
                        userExpDate, userIsTrial, active_cons, userCreatedAt, max_connections,
                        url_marchent, port, https_port, server_protocol, rtmp_port, timeZone, timestamp_now, time_now);
    }

    /**
     * Takes seconds since the epoch and multiplies them by 1000 for Calendar's milliseconds. The
     * result is formatted as full month name, two-digit day and four-digit year, in the device's
     * default time zone.
     */
    private static String getDate(long timeStamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(timeStamp * 1000);
        return DateFormat.format("MMMM dd, yyyy", calendar).toString();
    }

    /**
     * The translucent-status flag is cleared and system-bar background drawing is enabled, because
     * setStatusBarColor only takes effect under those two conditions.
     */
    private void windowManger() {


        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

}
