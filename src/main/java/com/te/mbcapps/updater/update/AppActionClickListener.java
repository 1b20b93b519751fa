package com.te.mbcapps.updater.update;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts an update for one card. The holder, the type tag and the callback must agree. Each branch
 * casts the holder to one class and its callback to UpdateFragment, so a mismatch throws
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

    public AppActionClickListener(RecyclerView.ViewHolder holder, AppDetails appDetails, UpdateAppsPojo.ApplicationSupportItem applicationSupportItem, int position, int type) {
        this.type = type;
        this.holder = holder;
        this.appDetails = appDetails;
        this.supportItem = applicationSupportItem;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The last argument to startUpdate is the holder type plus one, as a string. Type 0 sends
        // "1", type 1 sends "2" and anything else sends "3".
        int type = this.type;
        // The branches differ only in holder class, callback field and that tag. The same six
        // views reach startUpdate in the same order.
        if (type != 0) {
            if (type != 1) {
                // Any tag other than 0 and 1 ends up here, so an unknown tag is still treated as
                // an ThirdPartyAppCardViewHolder.
                ThirdPartyAppCardViewHolder appCardViewHolderTwo = (ThirdPartyAppCardViewHolder) this.holder;
                AppDetails appDetails = this.appDetails;
                UpdateAppsPojo.ApplicationSupportItem applicationSupportItem = this.supportItem;
                int position = this.position;
                ThirdPartyAppCardListener updateHandlerTwo = appCardViewHolderTwo.updateCallback;
                Button button = appCardViewHolderTwo.updateButton;
                ProgressBar progressBar = appCardViewHolderTwo.progressBar;
                LinearLayout progressLayout = appCardViewHolderTwo.progressLayout;
                TextView downloadingText = appCardViewHolderTwo.downloadingText;
                TextView lastUpdate = appCardViewHolderTwo.lastUpdate;
                AppsUpdateFragment updateFragment = (AppsUpdateFragment) updateHandlerTwo;
                updateFragment.startAppDetails(appDetails, applicationSupportItem, button, progressBar, progressLayout, downloadingText, appCardViewHolderTwo.versionNumber, lastUpdate, appCardViewHolderTwo.appBackground, position, "3");
            } else {
                GooglePlayAppCardViewHolder appCardViewHolderOne = (GooglePlayAppCardViewHolder) this.holder;
                AppDetails appDetails = this.appDetails;
                UpdateAppsPojo.ApplicationSupportItem applicationSupportItem = this.supportItem;
                int position = this.position;
                GooglePlayAppCardListener updateObserver = appCardViewHolderOne.updateCallback;
                Button button = appCardViewHolderOne.updateButton;
                ProgressBar progressBar = appCardViewHolderOne.progressBar;
                LinearLayout progressLayout = appCardViewHolderOne.progressLayout;
                TextView downloadingText = appCardViewHolderOne.downloadingText;
                TextView lastUpdate = appCardViewHolderOne.lastUpdate;
                AppsUpdateFragment updateFragment = (AppsUpdateFragment) updateObserver;
                updateFragment.startAppDetails(appDetails, applicationSupportItem, button, progressBar, progressLayout, downloadingText, appCardViewHolderOne.versionNumber, lastUpdate, appCardViewHolderOne.appBackground, position, "2");
            }
        } else {
            SystemAppCardViewHolder appCardViewHolderZero = (SystemAppCardViewHolder) this.holder;
            AppDetails appDetails = this.appDetails;
            UpdateAppsPojo.ApplicationSupportItem applicationSupportItem = this.supportItem;
            int position = this.position;
            SystemAppCardListener progressListener = appCardViewHolderZero.updateCallback;
            Button button = appCardViewHolderZero.updateButton;
            ProgressBar progressBar = appCardViewHolderZero.progressBar;
            LinearLayout progressLayout = appCardViewHolderZero.progressLayout;
            TextView downloadingText = appCardViewHolderZero.downloadingText;
            TextView lastUpdate = appCardViewHolderZero.lastUpdate;
            AppsUpdateFragment updateFragment = (AppsUpdateFragment) progressListener;
            updateFragment.startAppDetails(appDetails, applicationSupportItem, button, progressBar, progressLayout, downloadingText, appCardViewHolderZero.versionNumber, lastUpdate, appCardViewHolderZero.appBackground, position, "1");
        }
    }
}
