/*
 * Lists the installed activities that can view video and adds the one the user picks to the stored
 * external players. onCreate asks the package manager for matching activities, fills appInfos with
 * each label and package name, and hands the list to a four-column grid adapter. The adapter calls
 * back onSelectPlayer, which writes the pick to the Database, opens AddedExternalPlayerActivity
 * and closes this screen.
 */
package com.ralrara.player.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrara.player.Adapter.AddedExternalPlayerAdapter;
import com.ralrara.player.Database.Database;
import com.ralrara.player.GetterSetter.AppInfo;
import com.ralrara.player.R;
import com.ralrara.player.utility.BaseActivity;

import java.util.ArrayList;

/**
 * The installed apps that play video; picking one adds it to the external players.
 */
public class ExternalPlayerActivity extends BaseActivity implements AddedExternalPlayerAdapter.OnPlayerSelectListener {

    /**
     * Filled only once, in onCreate, before the adapter is built. The adapter receives this same
     * list.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_added_external_player);

        PackageManager packageManager = getPackageManager();
        Intent videoIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://video"), "video/*");
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(videoIntent, 0)) {
            // Each resolved activity gives one entry, so an app with two matching activities
            // appears twice with the same package name.
            appInfos.add(new AppInfo(resolveInfo.loadLabel(packageManager).toString(), resolveInfo.activityInfo.packageName));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new AddedExternalPlayerAdapter(this, appInfos, this));
        // The list is built on this thread before this line, so the progress indicator can be
        // hidden at once.
        findViewById(R.id.ll_progressbar).setVisibility(View.GONE);
    }

    @Override
    public void onSelectPlayer(int position, String name, String packageName) {
        new Database(this).AddPlayer(name, packageName);
        Toast.makeText(this, getString(R.string.added_external_player), Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, AddedExternalPlayerActivity.class));
        // Closing the picker keeps it off the back stack once a player has been added.
        finish();
    }
}
