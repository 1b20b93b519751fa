/*
 * Looks up a card's child views once and keeps them in final fields for binding. It then makes the
 * card focusable and attaches a focus listener tagged 1. The adapter and callback are stored as
 * given for the listeners to use later.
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
 * Holder for view-type 1 cards. Its callback is typed as GooglePlayAppCardListener, but the click listener
 * casts it to AppsUpdateFragment, so only an AppsUpdateFragment may be passed in.
 */
public final class GooglePlayAppCardViewHolder extends RecyclerView.ViewHolder {
    public final TextView appName;
    public final Button updateButton;

    public final TextView versionNumber;

    public final TextView lastUpdate;

    public final LinearLayout progressLayout;

    public final ProgressBar progressBar;

    public final TextView downloadingText;

    public final ImageView appBackground;

    public final MaterialCardView cardView;

    public final RelativeLayout cardRoot;

    /**
     * The adapter that created this holder, kept for the listeners to reach.
     */
    public final AppUpdateAdapter adapter;

    public final GooglePlayAppCardListener updateCallback;

    public GooglePlayAppCardViewHolder(AppUpdateAdapter appUpdateAdapter, View view, GooglePlayAppCardListener updateCallback) {
        // super(view) must come first. It makes view the holder's itemView, which RecyclerView
        // uses for recycling and layout.
        super(view);
        this.adapter = appUpdateAdapter;
        // Every lookup assumes the inflated layout has these ids. findViewById returns null
        // otherwise, and the focus or click listener then fails on first use.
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
        // appBackground is the R.id.app_bg image and is kept like the others for binding.
        this.appBackground = view.findViewById(R.id.app_bg);
        // Every field is assigned before this holder is handed to AppCardFocusListener, so the
        // listener never meets an unset field.
        this.updateCallback = updateCallback;
        // A card that cannot take focus never fires the focus listener below.
        view.setFocusable(true);
        // Tag 1 must match this class because the listener casts the holder by tag.
        view.setOnFocusChangeListener(new AppCardFocusListener(this, 1));
    }
}
