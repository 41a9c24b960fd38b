/*
 * Exercises the saved-player list and the installed-player picker under Robolectric, reading saved
 * players straight from Database and rows from each screen's RecyclerView. The list shows saved
 * players in insertion order followed by an ADD PLAYER tile that opens the picker; picking an app
 * saves it and returns to the list; tapping a saved tile asks before removing it.
 */
package com.ralrara.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrara.player.Database.Database;
import com.ralrara.player.GetterSetter.AppInfo;
import com.ralrara.player.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExternalPlayersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> savedPackages() {
        List<String> packages = new ArrayList<>();
        // Reads in database order, so comparisons with List.of also check order and that nothing
        // else was saved.
        for (AppInfo appInfo : new Database(context).getAllPlayer()) packages.add(appInfo.getPackageName());
        return packages;
    }

    private static View tile(Activity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // a missing tile fails here with an exception.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickTile(Activity activity, int position) {
        tile(activity, position).performClick();
    }

    private static String tileName(Activity activity, int position) {
        return ((TextView) tile(activity, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listShowsSavedPlayersThenAddPlayer() {
        // Separate Database instances work here because each call opens and closes the file
        // itself.
        new Database(context).AddPlayer("VLC", "org.videolan.vlc");
        new Database(context).AddPlayer("MX Player", "com.mxtech.videoplayer");
        AddedExternalPlayerActivity activity = Robolectric.buildActivity(AddedExternalPlayerActivity.class).setup().get();

        assertEquals("VLC", tileName(activity, 0));
        assertEquals("MX Player", tileName(activity, 1));
        assertEquals("ADD PLAYER", tileName(activity, 2));
        // The add tile sits right after the last saved player, here at position 2.
        clickTile(activity, 2);
        assertEquals(ExternalPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAnInstalledVideoAppSavesIt() throws Exception {
        // The shadow package manager is taught that this activity handles ACTION_VIEW for video,
        // which makes it the picker's first tile.
        ComponentName player = new ComponentName("org.videolan.vlc", "org.videolan.vlc.PlayerActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("video/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(player, filter);
        ExternalPlayerActivity activity = Robolectric.buildActivity(ExternalPlayerActivity.class).setup().get();

        clickTile(activity, 0);
        // Picking saves the package and goes back to the list screen.
        assertEquals(List.of("org.videolan.vlc"), savedPackages());
        assertEquals(AddedExternalPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAsksFirst() {
        new Database(context).AddPlayer("VLC", "org.videolan.vlc");
        AddedExternalPlayerActivity activity = Robolectric.buildActivity(AddedExternalPlayerActivity.class).setup().get();

        clickTile(activity, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and leaves the row in the database.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("org.videolan.vlc"), savedPackages());

        clickTile(activity, 0);
        // Yes deletes the row, shows the removed toast and restarts the list; a screen built from
        // that intent shows only the add tile.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(List.of(), savedPackages());
        assertEquals(context.getString(R.string.removed_external_player), ShadowToast.getTextOfLatestToast());
        AddedExternalPlayerActivity reloaded = Robolectric.buildActivity(AddedExternalPlayerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("ADD PLAYER", tileName(reloaded, 0));
    }
}
