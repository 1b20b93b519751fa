/*
 * Caches a card's child views in final fields for the adapter to bind. It then makes the card
 * focusable and attaches a focus listener tagged 0. The adapter and callback are stored unchanged
 * for later use by the listeners.
 */
package com.te.mbcapps.updater.update;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.te.mbcapps.updater.R;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for view-type 0 cards. Its SystemAppCardListener callback is cast to AppsUpdateFragment on click,
 * so only an AppsUpdateFragment may be passed in.
 */
public final class SystemAppCardViewHolder extends RecyclerView.ViewHolder {
    public final TextView appName;
    public final Button updateButton;

    public final TextView versionNumber;

    public final TextView lastUpdate;

    public final LinearLayout progressLayout;

    public final ProgressBar progressBar;

    public final TextView downloadingText;

    public final ImageView appBackground;

    /**
     * Kept as the interface type; the existing note explains the cast it must survive.
     */
    public final SystemAppCardListener updateCallback;

    public final MaterialCardView cardView;

    public final RelativeLayout cardRoot;
    /**
     * The adapter that built this holder, kept for the listeners to reach.
     */
    public final AppUpdateAdapter adapter;

    public SystemAppCardViewHolder(AppUpdateAdapter appUpdateAdapter, View view, SystemAppCardListener updateCallback) {
        // super(view) must come first. It records view as itemView, which RecyclerView uses when
        // recycling and laying out this holder.
        super(view);
        this.adapter = appUpdateAdapter;
        // Every lookup assumes the inflated layout has these ids. findViewById returns null
        // otherwise, and the listeners fail on first use.
        this.appName = view.findViewById(R.id.app_name);
        this.versionNumber = view.findViewById(R.id.version_number);
        // cardView is the material card, and cardRoot is the relative layout with its own id. The
        // two are separate lookups.
        this.cardView = view.findViewById(R.id.apps_card_view);
        this.cardRoot = view.findViewById(R.id.app_card_root);
        this.lastUpdate = view.findViewById(R.id.last_update);
        this.updateButton = view.findViewById(R.id.update);
        this.progressLayout = view.findViewById(R.id.progress_layout);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.downloadingText = view.findViewById(R.id.downloading);
        // appBackground is the R.id.app_bg image and is kept with the other views for binding.
        this.appBackground = view.findViewById(R.id.app_bg);
        // Every field is set before this holder is handed to AppCardFocusListener, so the listener
        // never sees an unset field.
        this.updateCallback = updateCallback;
        // A card that cannot take focus never fires the focus listener below.
        view.setFocusable(true);
        // Tag 0 must match this class. For this tag the listener restyles only the button, not the
        // card.
        view.setOnFocusChangeListener(new AppCardFocusListener(this, 0));
    }
}
