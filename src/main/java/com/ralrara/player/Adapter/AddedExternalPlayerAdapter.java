/*
 * Shows each saved player as a row with its name and installed icon, and reports taps to the
 * listener the caller supplies. The adapter keeps the caller's list itself rather than a copy, so
 * the row count and contents follow whatever that list holds when the RecyclerView next binds.
 * Each view holder looks up its two views once, and binding fills them and sets the click handler.
 */
package com.ralrara.player.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrara.player.GetterSetter.AppInfo;
import com.ralrara.player.R;

import java.util.ArrayList;

public class AddedExternalPlayerAdapter extends RecyclerView.Adapter<AddedExternalPlayerAdapter.ViewHolder> {

    public interface OnPlayerSelectListener {
        void onSelectPlayer(int position, String name, String packageName);
    }

    private final Context context;
    private final ArrayList<AppInfo> appInfos;
    private final OnPlayerSelectListener onPlayerSelectListener;

    public AddedExternalPlayerAdapter(Context context, ArrayList<AppInfo> appInfos, OnPlayerSelectListener onPlayerSelectListener) {
        this.context = context;
        this.appInfos = appInfos;
        this.onPlayerSelectListener = onPlayerSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_external_player, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo appInfo = appInfos.get(position);
        holder.tvName.setText(appInfo.getName());
        try {
            // The icon is looked up by package name; a package that is no longer installed throws
            // NameNotFoundException, and the row falls back to the app's logo.
            holder.ivIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(appInfo.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.ivIcon.setImageResource(R.drawable.logo);
        }
        // The position is read when the tap happens rather than captured at bind time, so it stays
        // right if rows move; it is NO_POSITION when the holder no longer matches an item.
        holder.itemView.setOnClickListener(view -> onPlayerSelectListener.onSelectPlayer(
                holder.getAdapterPosition(), appInfo.getName(), appInfo.getPackageName()));
    }

    @Override
    public int getItemCount() {
        return appInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
