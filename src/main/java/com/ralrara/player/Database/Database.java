/*
 * Keeps the added external players in a single SQLite table, one row per added name and package,
 * and reads them back in the order they were added. Every method opens the database, runs one
 * query or change, then closes the helper, so no connection stays open between calls.
 */
package com.ralrara.player.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrara.player.GetterSetter.AppInfo;

import java.util.ArrayList;

/**
 * The external players that the user added.
 */
public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        super(context, "player.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name has no unique constraint, so adding the same package twice stores two rows,
        // and RemovePlayer then deletes both.
        db.execSQL("CREATE TABLE players (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, package_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<AppInfo> getAllPlayer() {
        ArrayList<AppInfo> players = new ArrayList<>();
        // Ordering by the autoincrement id keeps insertion order, which the player list's tile
        // order relies on.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT name, package_name FROM players ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                players.add(new AppInfo(cursor.getString(0), cursor.getString(1)));
            }
        }
        close();
        return players;
    }

    public void AddPlayer(String name, String packageName) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("package_name", packageName);
        getWritableDatabase().insert("players", null, values);
        close();
    }

    public void RemovePlayer(String packageName) {
        getWritableDatabase().delete("players", "package_name = ?", new String[]{packageName});
        close();
    }
}
