package com.te.mbcapps.updater.update;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts an update for one card. The holder, the type tag and the callback must agree. Each branch
 * casts the holder to one class and its callback to AppsUpdateFragment, so a mismatch throws
 * ClassCastException only when the card is clicked.
 */
public final class AppActionClickListener implements View.OnClickListener {
    // 0: SystemAppCardViewHolder, 1: GooglePlayAppCardViewHolder, otherwise ThirdPartyAppCardViewHolder
    public final int type;
    public final RecyclerView.ViewHolder holder;

    public final AppDetails appDetails;

    public final UpdateAppsPojo.ApplicationSupportItem supportItem;

    /**
     * The adapter position is captured when the listener is built and passed on unchanged.
     */
    public final int position;

    public AppActionClickListener(RecyclerView.ViewHolder holder, AppDetails appDetails, UpdateAppsPojo.ApplicationSupportItem supportItem, int position, int type) {
        this.type = type;
        this.holder = holder;
        this.appDetails = appDetails;
        this.supportItem = supportItem;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The last argument to startAppDetails is the holder type plus one, as a string. Type 0 sends
        // "1", type 1 sends "2" and anything else sends "3".
        // The branches differ only in holder class, callback field and that tag. The same six
        // views reach startAppDetails in the same order.
        if (type != 0) {
            if (type != 1) {
                // Any tag other than 0 and 1 ends up here, so an unknown tag is still treated as
                // an ThirdPartyAppCardViewHolder.
                ThirdPartyAppCardViewHolder thirdPartyHolder = (ThirdPartyAppCardViewHolder) this.holder;
                ((AppsUpdateFragment) thirdPartyHolder.updateCallback).startAppDetails(appDetails, supportItem, thirdPartyHolder.updateButton, thirdPartyHolder.progressBar, thirdPartyHolder.progressLayout, thirdPartyHolder.downloadingText, thirdPartyHolder.versionNumber, thirdPartyHolder.lastUpdate, thirdPartyHolder.appBackground, position, "3");
            } else {
                GooglePlayAppCardViewHolder googlePlayHolder = (GooglePlayAppCardViewHolder) this.holder;
                ((AppsUpdateFragment) googlePlayHolder.updateCallback).startAppDetails(appDetails, supportItem, googlePlayHolder.updateButton, googlePlayHolder.progressBar, googlePlayHolder.progressLayout, googlePlayHolder.downloadingText, googlePlayHolder.versionNumber, googlePlayHolder.lastUpdate, googlePlayHolder.appBackground, position, "2");
            }
        } else {
            SystemAppCardViewHolder systemHolder = (SystemAppCardViewHolder) this.holder;
            ((AppsUpdateFragment) systemHolder.updateCallback).startAppDetails(appDetails, supportItem, systemHolder.updateButton, systemHolder.progressBar, systemHolder.progressLayout, systemHolder.downloadingText, systemHolder.versionNumber, systemHolder.lastUpdate, systemHolder.appBackground, position, "1");
        }
    }
}
