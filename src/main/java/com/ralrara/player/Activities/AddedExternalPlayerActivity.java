/*
 * Lists the external players saved in the local Database as a four-column grid, with one extra
 * "ADD PLAYER" tile appended after them. The adapter reports taps back through onSelectPlayer: the
 * last position opens ExternalPlayerActivity, and any other position opens a confirmation dialog
 * whose Yes removes that player by package name. After a removal the screen starts a fresh copy of
 * itself and finishes, so the list is read again from the database rather than edited in place.
 */
package com.ralrara.player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrara.player.Adapter.AddedExternalPlayerAdapter;
import com.ralrara.player.Database.Database;
import com.ralrara.player.GetterSetter.AppInfo;
import com.ralrara.player.R;
import com.ralrara.player.fetch.fetch2.Fetch;
import com.ralrara.player.fetch.fetch2.FetchConfiguration;
import com.ralrara.player.utility.BaseActivity;
import com.ralrara.player.utility.ConfigPrefManager;
import com.ralrara.player.utility.Constants;
import com.ralrara.player.utility.ThemeUtil;
import com.bumptech.glide.Glide;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;

public class AddedExternalPlayerActivity extends BaseActivity implements AddedExternalPlayerAdapter.OnPlayerSelectListener {


    RecyclerView recyclerView;
    AddedExternalPlayerAdapter externalPlayerAdapter;
    /**
     * Holds the saved players followed by the add tile, which always sits at position size() - 1.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    LinearLayout root;
    BlurView headBlur;
    ImageView logo;
    ImageView rootBgImage;

    LinearLayout ll_progressbar;

    @Override
    protected void onResume() {
        super.onResume();

        // When the shared Fetch client is null, the app-wide statics are rebuilt: TV detection,
        // the client (logging on, at most three concurrent downloads), the theme and the custom
        // background.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature("android.software.leanback");
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            ThemeUtil.INSTANCE.setTheme(this);

            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }

        }


        // Re-applied on every resume to bring back immersive fullscreen.
        final LinearLayout decorView = findViewById(R.id.main_layout);
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_added_external_player);

        initiate();
        SetListener();
        windowManger();
    }


    private BlurAlgorithm getBlurAlgorithm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+
            return new RenderEffectBlur();

        } else {
            return new RenderScriptBlur(this);
        }
    }

    private void setUpBlurView() {


        headBlur = findViewById(R.id.rl_settings);

        Drawable background = getWindow().getDecorView().getBackground();
        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();
        headBlur.setupWith(root, blurAlgorithm)
                .setFrameClearDrawable(background)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);


    }

    /**
     * The database is read synchronously here, so the progress bar can be hidden as soon as the
     * adapter is filled.
     */
    private void initiate() {

        root = findViewById(R.id.main_layout);
        // root is looked up first because the blur view is set up against it and samples its
        // content.
        setUpBlurView();
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        rootBgImage = findViewById(R.id.rootBgImage);
        ConfigPrefManager configPrefManager = ConfigPrefManager.Companion.getInstance(getApplicationContext());
        if (!configPrefManager.getThemeBackground().isEmpty()) {
            Glide.with(this).load(configPrefManager.getThemeBackground()).into(rootBgImage);
        }

        logo = findViewById(R.id.logo);
        if(!configPrefManager.getLogoUrl().isEmpty()){
            Glide.with(this).load(configPrefManager.getLogoUrl()).into(logo);
        }else {
            logo.setImageResource(R.drawable.logo);
        }


        recyclerView = findViewById(R.id.recyclerView);
        ll_progressbar = findViewById(R.id.ll_progressbar);


        Database dataBase = new Database(AddedExternalPlayerActivity.this);
        // The list returned by getAllPlayer becomes the adapter's backing list, so the tile
        // appended next always ends up last.
        appInfos = dataBase.getAllPlayer();
        // Last tile opens the screen for adding a player
        appInfos.add(new AppInfo(("ADD PLAYER"), ""));
        externalPlayerAdapter = new AddedExternalPlayerAdapter(this, appInfos, this);
        // Four columns per row. With three saved players, for example, the add tile is the fourth
        // item and completes the first row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(externalPlayerAdapter);


        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        externalPlayerAdapter.notifyDataSetChanged();

        ll_progressbar.setVisibility(View.GONE);
    }


    private void SetListener() {


    }

    /**
     * Clearing translucent status and enabling system-bar background drawing lets the status bar
     * colour below take effect.
     */
    private void windowManger() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    @Override
    public void onSelectPlayer(int position, String name, String packageName) {
        // Because the add tile is appended last, position size() - 1 means "add". With two saved
        // players size() is 3, so position 2 opens the add screen while positions 0 and 1 ask to
        // remove. With no saved players, the only tile, position 0, is the add tile.
        if (position == appInfos.size() - 1) {
            Intent goIntent = new Intent(AddedExternalPlayerActivity.this, ExternalPlayerActivity.class);
            startActivity(goIntent);
            finish();

        } else {
            showRemovePlayerDialogue(name, packageName);
        }
    }

    /**
     * Reuses the add-player alert layout, with remove text and a "Remove" button. The dialog fills
     * 95% of the screen and cannot be cancelled, so only its buttons close it.
     */
    private void showRemovePlayerDialogue(String name, String packageName) {
        Dialog removePlayerDialogue = new Dialog(AddedExternalPlayerActivity.this,
                androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        removePlayerDialogue.setContentView(R.layout.playera_add_alert_box);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        removePlayerDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        removePlayerDialogue.getWindow().setLayout(width, height);
        removePlayerDialogue.setCancelable(false);


        TextView tv_description = removePlayerDialogue.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.are_you_sure_you_want_to_remove_palyer));


        Button btnYes = removePlayerDialogue.findViewById(R.id.btn_yes);
        btnYes.setText(getString(R.string.Remove));
        Button btnNo = removePlayerDialogue.findViewById(R.id.btn_no);
        removePlayerDialogue.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Database dataBase = new Database(AddedExternalPlayerActivity.this);
                dataBase.RemovePlayer(packageName);
                Toast.makeText(AddedExternalPlayerActivity.this, getString(R.string.removed_external_player), Toast.LENGTH_SHORT).show();


                // appInfos still holds the removed entry, so the activity relaunches itself to
                // rebuild the grid from the database, then dismisses the dialog and finishes.
                Intent mIntent = new Intent(AddedExternalPlayerActivity.this, AddedExternalPlayerActivity.class);
                startActivity(mIntent);

                removePlayerDialogue.dismiss();
                finish();

            }
        });


        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePlayerDialogue.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
