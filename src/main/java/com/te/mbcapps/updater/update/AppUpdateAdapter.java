package com.te.mbcapps.updater.update;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.updater2.Utility;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.te.mbcapps.updater.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves one of three app lists, chosen by which constructor runs; item count, binding and holder
 * creation all switch on kind.
 */
public final class AppUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: app updates, 1: Google support apps, 2: third-party apps
    public final int kind;
    /**
     * Kind 0 holds its own copy of the list. Kinds 1 and 2 hold the caller's list, so later adds
     * or removes by the caller show up here.
     */
    public List<AppDetails> items;
    /**
     * Always an UpdateFragment from the constructors. For kinds 0, 1 and 2 it must also implement
     * SystemAppCardListener, GooglePlayAppCardListener or ThirdPartyAppCardListener respectively, or holder creation throws
     * ClassCastException.
     */
    public final Object listener;
    public final Context context;
    public final LayoutInflater inflater;

    /**
     * Kind 0. A null list throws NullPointerException in addAll. Kinds 1 and 2 accept null and
     * then report 0 items.
     */
    public AppUpdateAdapter(List<AppDetails> list, FragmentActivity activity, AppsUpdateFragment mInstance) {this.kind = 0;
        this.items = new ArrayList();
        this.items.addAll(list);
        this.context = activity;
        this.listener = mInstance;
        this.inflater= LayoutInflater.from(activity);
    }

    /**
     * Kind 1. The int value is ignored; only the signature selects this constructor. A boxed
     * Integer argument selects the Object constructor instead, because Java prefers widening to
     * Object over unboxing, and gives kind 2.
     */
    public AppUpdateAdapter(List<AppDetails> list, FragmentActivity activity, AppsUpdateFragment mInstance, int update) {
    this.kind = 1;
    this.items = list;
    this.context = activity;
    this.listener = mInstance;
    this.inflater= LayoutInflater.from(activity);
}

    /**
     * Kind 2. The marker is ignored. A literal null here also picks this constructor, since null
     * cannot match int.
     */
    public AppUpdateAdapter(List<AppDetails> list, FragmentActivity activity, AppsUpdateFragment mInstance, Object marker) {
    this.kind = 2;
    this.items = list;
    this.context = activity;
    this.listener = mInstance;
    this.inflater= LayoutInflater.from(activity);
}

    @Override
    public final int getItemCount() {
        // Every branch gives the same result: 0 for a null or empty list, otherwise its size.
        switch (this.kind) {
            case 0:
                return (this.items == null || this.items.isEmpty()) ? 0 : this.items.size();
            case 2:
                return (this.items == null || this.items.size() <= 0) ? 0 : this.items.size();
            default:
                return (this.items == null || this.items.isEmpty()) ? 0 : this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // In every kind, updateStatus drives the card. 1 shows an enabled Update button. 2
        // compares the installed version with the target. 3 shows Updated and disables the card.
        // Any other value shows No update and disables it.
        switch (this.kind) {
            case 0:
                SystemAppCardViewHolder appCardViewHolder = (SystemAppCardViewHolder) holder;
                Log.e("AppUpdateAdapter", "onBindViewHolder---->" + this.items.size());
                // mutate() gives this bar its own drawable state, so progress on one recycled bar
                // does not show on others built from the same drawable resource.
                appCardViewHolder.progressBar.getProgressDrawable().mutate();
                AppDetails appItem = ((SystemAppCardViewHolder) holder).adapter.items.get(position);
                UpdateAppsPojo.ApplicationSupportItem applicationSupportItem = appItem.applicationSupportItem;
                // With no support item, the text, image and status are left as the recycled holder
                // had them, but the click listener below is still replaced.
                if (applicationSupportItem != null) {
                    appCardViewHolder.appName.setText(applicationSupportItem.getApplicationName());
                    appCardViewHolder.versionNumber.setText(Utility.getAppVersionName(((SystemAppCardViewHolder) holder).adapter.context, applicationSupportItem.getPackageName()));
                    // A remote image wins. Otherwise the installed app's TV banner is used. An app
                    // without a leanback launch intent leaves the previous image in place.
                    if (applicationSupportItem.getVersionDetails().getAssetImage() != null) {
                        Log.e("AppUpdateAdapter", applicationSupportItem.getApplicationName() + " Image url----->" + applicationSupportItem.getVersionDetails().getAssetImage());
                        ((RequestBuilder) ((RequestBuilder) Glide.with(((SystemAppCardViewHolder) holder).adapter.context).load(applicationSupportItem.getVersionDetails().getAssetImage()).transform(new CenterCrop())).error(R.drawable.ic_mbc_logo__white)).into(appCardViewHolder.appBackground);
                    } else {
                        ImageView imageView = appCardViewHolder.appBackground;
                        String str = applicationSupportItem.getPackageName();
                        if (((SystemAppCardViewHolder) holder).adapter.context.getPackageManager().getLeanbackLaunchIntentForPackage(str) != null) {
                            try {
                                PackageItemInfo applicationInfo = ((SystemAppCardViewHolder) holder).adapter.context.getPackageManager().getApplicationInfo(str, 0);
                                // The application banner is tried first, then the banner of the
                                // activity that the leanback launch intent resolves to.
                                if (applicationInfo.loadBanner(((SystemAppCardViewHolder) holder).adapter.context.getPackageManager()) != null) {
                                    imageView.setImageDrawable(applicationInfo.loadBanner(((SystemAppCardViewHolder) holder).adapter.context.getPackageManager()));
                                } else {
                                    imageView.setImageDrawable(((SystemAppCardViewHolder) holder).adapter.context.getPackageManager().queryIntentActivities(((SystemAppCardViewHolder) holder).adapter.context.getPackageManager().getLeanbackLaunchIntentForPackage(str), 0).get(0).activityInfo.loadBanner(((SystemAppCardViewHolder) holder).adapter.context.getPackageManager()));
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                // Reached if the package has a leanback launch intent but
                                // getApplicationInfo cannot find it; the whole bind then fails
                                // with an unchecked exception.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    Calendar instance = Calendar.getInstance(Locale.ENGLISH);
                    // Seconds to milliseconds, e.g. 1,700,000,000 becomes 1,700,000,000,000. The L
                    // suffix makes the product a long, so values above about 2,147,483 seconds
                    // cannot overflow int.
                    instance.setTimeInMillis(applicationSupportItem.getVersionDetails().getLastUpdatedTimestamp() * 1000L);
                    // Zero-padded day, month and four-digit year in the device's default time
                    // zone. Locale.ENGLISH sets only the calendar's locale.
                    appCardViewHolder.lastUpdate.setText(DateFormat.format("dd-MM-yyyy", instance).toString());
                    // Status 2: if the installed version already matches the target, the row
                    // settles on No update. Otherwise it switches to the downloading state and
                    // hands this row's views to startDownload.
                    if (appItem.updateStatus == 2) {
                        Log.e("AppUpdateAdapter", "Package :" + applicationSupportItem.getPackageName() + " version:" + applicationSupportItem.getVersionDetails().getVersion() + "is equal :" + Utility.getAppVersionName(((SystemAppCardViewHolder) holder).adapter.context, applicationSupportItem.getPackageName()));
                        // Case-insensitive here, while kinds 1 and 2 compare exactly, so "1.0a"
                        // and "1.0A" count as equal only in kind 0.
                        if (Utility.getAppVersionName(((SystemAppCardViewHolder) holder).adapter.context, applicationSupportItem.getPackageName()).equalsIgnoreCase(applicationSupportItem.getVersionDetails().getVersion())) {
                            appCardViewHolder.progressLayout.setVisibility(View.GONE);
                            appCardViewHolder.updateButton.setVisibility(View.VISIBLE);
                            appCardViewHolder.updateButton.setText(((SystemAppCardViewHolder) holder).adapter.context.getString(R.string.no_update));
                            appCardViewHolder.cardView.setClickable(false);
                            appCardViewHolder.itemView.setClickable(false);
                        } else {
                            appCardViewHolder.updateButton.setVisibility(View.GONE);
                            appCardViewHolder.downloadingText.setText(((SystemAppCardViewHolder) holder).adapter.context.getText(R.string.downloading));
                            appCardViewHolder.progressLayout.setVisibility(View.VISIBLE);
                            appCardViewHolder.cardView.setClickable(false);
                            appCardViewHolder.itemView.setClickable(false);
                            appCardViewHolder.progressBar.setVisibility(View.VISIBLE);
                            // Every rebind of a status-2 row whose versions differ calls
                            // startDownload again.
                            Log.e("AppUpdateAdapter", "onDownloadStarted---->");
                            ((AppsUpdateFragment) ((SystemAppCardViewHolder) holder).updateCallback).onDownloadStarted(applicationSupportItem, appCardViewHolder.updateButton, appCardViewHolder.progressBar, appCardViewHolder.progressLayout, appCardViewHolder.downloadingText, appCardViewHolder.versionNumber, appCardViewHolder.lastUpdate, appCardViewHolder.appBackground, position);
                        }
                    } else if (appItem.updateStatus == 1) {
                        // Status 1 is the only state in which card and itemView are made clickable.
                        appCardViewHolder.cardView.setClickable(true);
                        appCardViewHolder.itemView.setClickable(true);
                        appCardViewHolder.progressLayout.setVisibility(View.GONE);
                        appCardViewHolder.updateButton.setVisibility(View.VISIBLE);
                        appCardViewHolder.updateButton.setText(((SystemAppCardViewHolder) holder).adapter.context.getString(R.string.update));
                        appCardViewHolder.cardView.setClickable(true);
                        appCardViewHolder.itemView.setClickable(true);
                    }else if (appItem.updateStatus == 3){
                        appCardViewHolder.progressLayout.setVisibility(View.GONE);
                        appCardViewHolder.updateButton.setVisibility(View.VISIBLE);
                        appCardViewHolder.updateButton.setText(((SystemAppCardViewHolder) holder).adapter.context.getString(R.string.updated));
                        appCardViewHolder.cardView.setClickable(false);
                        appCardViewHolder.itemView.setClickable(false);
                    } else {
                        appCardViewHolder.progressLayout.setVisibility(View.GONE);
                        appCardViewHolder.updateButton.setVisibility(View.VISIBLE);
                        appCardViewHolder.updateButton.setText(((SystemAppCardViewHolder) holder).adapter.context.getString(R.string.no_update));
                        appCardViewHolder.cardView.setClickable(false);
                        appCardViewHolder.itemView.setClickable(false);
                    }
                }
                // Set even when the support item is null; passes kind 0 along with the item and
                // position.
                appCardViewHolder.itemView.setOnClickListener(new AppActionClickListener(appCardViewHolder, appItem, applicationSupportItem, position, 0));
                // Fires whenever the last position is bound, so scrolling back to the end calls
                // settingItemsCompleted again. An empty list never calls it.
                if (position == ((SystemAppCardViewHolder) holder).adapter.items.size() - 1) {
                    Log.e("AppUpdateAdapter", "Calling settingItemsCompleted....");


                    ((AppsUpdateFragment) ((SystemAppCardViewHolder) holder).updateCallback).pollDownloadProgress();
                }
                // cardRoot stays clickable in every status, unlike cardView and itemView.
                appCardViewHolder.cardRoot.setClickable(true);
                return;
            case 1:
                GooglePlayAppCardViewHolder appCardViewHolda = (GooglePlayAppCardViewHolder) holder;
                AppDetails appItempsupport = ((GooglePlayAppCardViewHolder) holder).adapter.items.get(position);
                // Kind 1 binds only items whose type id is "2". Other items get no text, image or
                // listener here, only a clickable cardRoot.
                if (appItempsupport.applicationSupportItem.getAppTypeId() != null && appItempsupport.applicationSupportItem.getAppTypeId().equalsIgnoreCase("2")) {
                    appCardViewHolda.progressBar.getProgressDrawable().mutate();
                    UpdateAppsPojo.ApplicationSupportItem applicationSupportItem1 = appItempsupport.applicationSupportItem;
                    if (applicationSupportItem1 != null) {
                        appCardViewHolda.appName.setText(applicationSupportItem1.getApplicationName());
                        appCardViewHolda.versionNumber.setText(Utility.getAppVersionName(((GooglePlayAppCardViewHolder) holder).adapter.context, applicationSupportItem1.getPackageName()));
                        // Unlike kind 0, the Glide load below runs even with a null image URL;
                        // there is no banner fallback.
                        if (applicationSupportItem1.getVersionDetails().getAssetImage() != null) {
                            Log.e("GoogleSupportAppRailAdapter", applicationSupportItem1.getApplicationName() + " Image url----->" + applicationSupportItem1.getVersionDetails().getAssetImage());
                        }
                        ((RequestBuilder) ((RequestBuilder) Glide.with(((GooglePlayAppCardViewHolder) holder).adapter.context).load(applicationSupportItem1.getVersionDetails().getAssetImage()).transform(new CenterCrop())).error(R.drawable.ic_default_logo)).into(appCardViewHolda.appBackground);
                        // Hidden up front in kind 1; the status branches below toggle only
                        // progressLayout.
                        appCardViewHolda.progressBar.setVisibility(View.GONE);
                        Calendar instance1 = Calendar.getInstance(Locale.ENGLISH);
                        instance1.setTimeInMillis(applicationSupportItem1.getVersionDetails().getLastUpdatedTimestamp() * 1000L);
                        appCardViewHolda.lastUpdate.setText(DateFormat.format("dd-MM-yyyy", instance1).toString());

                        // In kind 1, status 2 never calls startDownload. It only shows Installing,
                        // No update or Downloading.
                        if (appItempsupport.updateStatus == 2) {
                            String packageName1 = applicationSupportItem1.getPackageName();
                            PackageManager packageManager1 = ((GooglePlayAppCardViewHolder) holder).adapter.context.getPackageManager();
                            boolean enabled = false;
                            // A package that is not installed throws NameNotFoundException,
                            // leaving enabled false, so it shows Installing just like a disabled
                            // one.
                            try {
                                enabled = packageManager1.getApplicationInfo(packageName1, 0).enabled;
                            } catch (PackageManager.NameNotFoundException ignored) {

                            }
                            if (!enabled) {
                                appCardViewHolda.updateButton.setVisibility(View.GONE);
                                appCardViewHolda.downloadingText.setText(((GooglePlayAppCardViewHolder) holder).adapter.context.getText(R.string.installing));
                                appCardViewHolda.progressLayout.setVisibility(View.GONE);
                                appCardViewHolda.cardView.setClickable(false);
                                appCardViewHolda.itemView.setClickable(false);
                                Log.e("GoogleSupportAppRailAdapter", "onDownloadStarted---->");

                            } else {
                                // Exact, case-sensitive comparison.
                                if (Utility.getAppVersionName(((GooglePlayAppCardViewHolder) holder).adapter.context, applicationSupportItem1.getPackageName()).equals(applicationSupportItem1.getVersionDetails().getVersion())) {

                                    appCardViewHolda.progressLayout.setVisibility(View.GONE);
                                    appCardViewHolda.updateButton.setVisibility(View.VISIBLE);
                                    appCardViewHolda.updateButton.setText(((GooglePlayAppCardViewHolder) holder).adapter.context.getString(R.string.no_update));
                                    appCardViewHolda.cardView.setClickable(false);
                                    appCardViewHolda.itemView.setClickable(false);
                                } else {
                                    appCardViewHolda.updateButton.setVisibility(View.GONE);
                                    appCardViewHolda.downloadingText.setText(((GooglePlayAppCardViewHolder) holder).adapter.context.getText(R.string.downloading));
                                    appCardViewHolda.progressLayout.setVisibility(View.VISIBLE);
                                    appCardViewHolda.cardView.setClickable(false);
                                    appCardViewHolda.itemView.setClickable(false);

                                    Log.e("GoogleSupportAppRailAdapter", "onDownloadStarted---->");
                                }
                            }
                        } else if (appItempsupport.updateStatus == 1) {
                            appCardViewHolda.cardView.setClickable(true);
                            appCardViewHolda.itemView.setClickable(true);
                            appCardViewHolda.progressLayout.setVisibility(View.GONE);
                            appCardViewHolda.updateButton.setVisibility(View.VISIBLE);
                            appCardViewHolda.updateButton.setText(((GooglePlayAppCardViewHolder) holder).adapter.context.getString(R.string.update));
                            appCardViewHolda.cardView.setClickable(true);
                            appCardViewHolda.itemView.setClickable(true);
                        }else if (appItempsupport.updateStatus == 3){
                            appCardViewHolda.progressLayout.setVisibility(View.GONE);
                            appCardViewHolda.updateButton.setVisibility(View.VISIBLE);
                            appCardViewHolda.updateButton.setText(((GooglePlayAppCardViewHolder) holder).adapter.context.getString(R.string.updated));
                            appCardViewHolda.cardView.setClickable(false);
                            appCardViewHolda.itemView.setClickable(false);
                        }
                        else {
                            appCardViewHolda.progressLayout.setVisibility(View.GONE);
                            appCardViewHolda.updateButton.setVisibility(View.VISIBLE);
                            appCardViewHolda.updateButton.setText(((GooglePlayAppCardViewHolder) holder).adapter.context.getString(R.string.no_update));
                            appCardViewHolda.cardView.setClickable(false);
                            appCardViewHolda.itemView.setClickable(false);
                        }
                    }
                    appCardViewHolda.itemView.setOnClickListener(new AppActionClickListener(appCardViewHolda, appItempsupport, appItempsupport.applicationSupportItem, position, 1));
                }
                // Kind 1 never calls settingItemsCompleted.
                appCardViewHolda.cardRoot.setClickable(true);
                return;
            default:
                ThirdPartyAppCardViewHolder appCardViewHoldertwo = (ThirdPartyAppCardViewHolder) holder;
                appCardViewHoldertwo.progressBar.getProgressDrawable().mutate();
                AppDetails appItemthirdparty = ((ThirdPartyAppCardViewHolder) holder).adapter.items.get(position);
                // Kind 2 follows kind 0, except that it has no banner fallback and status 1 also
                // starts a download.
                UpdateAppsPojo.ApplicationSupportItem applicationSupportItem1 = appItemthirdparty.applicationSupportItem;
                if (applicationSupportItem1 != null) {
                    appCardViewHoldertwo.appName.setText(applicationSupportItem1.getApplicationName());
                    appCardViewHoldertwo.versionNumber.setText(Utility.getAppVersionName(((ThirdPartyAppCardViewHolder) holder).adapter.context, applicationSupportItem1.getPackageName()));
                    if (applicationSupportItem1.getVersionDetails().getAssetImage() != null) {
                        Log.e("ThirdPartyAppRailAdapter", applicationSupportItem1.getApplicationName() + " Image url----->" + applicationSupportItem1.getVersionDetails().getAssetImage());
                    }
                    ((RequestBuilder) ((RequestBuilder) Glide.with(((ThirdPartyAppCardViewHolder) holder).adapter.context).load(applicationSupportItem1.getVersionDetails().getAssetImage()).transform(new CenterCrop())).error(R.drawable.ic_default_logo)).into(appCardViewHoldertwo.appBackground);

                    Calendar instance = Calendar.getInstance(Locale.ENGLISH);
                    instance.setTimeInMillis(applicationSupportItem1.getVersionDetails().getLastUpdatedTimestamp() * 1000L);
                    appCardViewHoldertwo.lastUpdate.setText(DateFormat.format("dd-MM-yyyy", instance).toString());
                    Log.e("ThirdPartyAppRailAdapter", "Package :" + applicationSupportItem1.getPackageName() + " version:" + applicationSupportItem1.getVersionDetails().getVersion() + "is equal :" + Utility.getAppVersionName(((ThirdPartyAppCardViewHolder) holder).adapter.context, applicationSupportItem1.getPackageName()));

                    if (appItemthirdparty.updateStatus == 2) {
                        // A null installed version counts as different from the target, so the row
                        // goes to downloading and the download starts.
                        if (Utility.getAppVersionName(((ThirdPartyAppCardViewHolder) holder).adapter.context, applicationSupportItem1.getPackageName()) != null && Utility.getAppVersionName(((ThirdPartyAppCardViewHolder) holder).adapter.context, applicationSupportItem1.getPackageName()).equals(applicationSupportItem1.getVersionDetails().getVersion())) {
                            appCardViewHoldertwo.progressLayout.setVisibility(View.GONE);
                            appCardViewHoldertwo.updateButton.setVisibility(View.VISIBLE);
                            appCardViewHoldertwo.updateButton.setText(((ThirdPartyAppCardViewHolder) holder).adapter.context.getString(R.string.no_update));
                            appCardViewHoldertwo.cardView.setClickable(false);
                            appCardViewHoldertwo.itemView.setClickable(false);
                        } else {
                            appCardViewHoldertwo.updateButton.setVisibility(View.GONE);
                            appCardViewHoldertwo.downloadingText.setText(((ThirdPartyAppCardViewHolder) holder).adapter.context.getText(R.string.downloading));
                            appCardViewHoldertwo.progressLayout.setVisibility(View.VISIBLE);
                            appCardViewHoldertwo.cardView.setClickable(false);
                            appCardViewHoldertwo.itemView.setClickable(false);
                            appCardViewHoldertwo.progressBar.setVisibility(View.VISIBLE);

                            Log.e("ThirdPartyAppRailAdapter", "onDownloadStarted---->");
                            ((AppsUpdateFragment) ((ThirdPartyAppCardViewHolder) holder).updateCallback).onDownloadStarted(applicationSupportItem1, appCardViewHoldertwo.updateButton, appCardViewHoldertwo.progressBar, appCardViewHoldertwo.progressLayout, appCardViewHoldertwo.downloadingText, appCardViewHoldertwo.versionNumber, appCardViewHoldertwo.lastUpdate, appCardViewHoldertwo.appBackground, position);
                        }
                    } else if (appItemthirdparty.updateStatus == 1) {
                        // Status 1 here calls startDownload on every bind while still showing the
                        // Update button; kind 0 does not.
                        appCardViewHoldertwo.cardView.setClickable(true);
                        appCardViewHoldertwo.itemView.setClickable(true);
                        appCardViewHoldertwo.progressLayout.setVisibility(View.GONE);
                        appCardViewHoldertwo.updateButton.setVisibility(View.VISIBLE);
                        appCardViewHoldertwo.updateButton.setText(((ThirdPartyAppCardViewHolder) holder).adapter.context.getString(R.string.update));
                        appCardViewHoldertwo.cardView.setClickable(true);
                        appCardViewHoldertwo.itemView.setClickable(true);
                        ((AppsUpdateFragment) ((ThirdPartyAppCardViewHolder) holder).updateCallback).onDownloadStarted(applicationSupportItem1, appCardViewHoldertwo.updateButton, appCardViewHoldertwo.progressBar, appCardViewHoldertwo.progressLayout, appCardViewHoldertwo.downloadingText, appCardViewHoldertwo.versionNumber, appCardViewHoldertwo.lastUpdate, appCardViewHoldertwo.appBackground, position);
                    }else if (appItemthirdparty.updateStatus == 3){
                        appCardViewHoldertwo.progressLayout.setVisibility(View.GONE);
                        appCardViewHoldertwo.updateButton.setVisibility(View.VISIBLE);
                        appCardViewHoldertwo.updateButton.setText(((ThirdPartyAppCardViewHolder) holder).adapter.context.getString(R.string.updated));
                        appCardViewHoldertwo.cardView.setClickable(false);
                        appCardViewHoldertwo.itemView.setClickable(false);
                    }
                    else {
                        appCardViewHoldertwo.progressLayout.setVisibility(View.GONE);
                        appCardViewHoldertwo.updateButton.setVisibility(View.VISIBLE);
                        appCardViewHoldertwo.updateButton.setText(((ThirdPartyAppCardViewHolder) holder).adapter.context.getString(R.string.no_update));
                        appCardViewHoldertwo.cardView.setClickable(false);
                        appCardViewHoldertwo.itemView.setClickable(false);
                    }

                }
                appCardViewHoldertwo.itemView.setOnClickListener(new AppActionClickListener(appCardViewHoldertwo, appItemthirdparty, appItemthirdparty.applicationSupportItem, position, 2));
                // As in kind 0, this runs on every bind of the last position and never for an
                // empty list.
                if (position == ((ThirdPartyAppCardViewHolder) holder).adapter.items.size() - 1) {
                    Log.e("ThirdPartyAppRailAdapter", "Calling settingItemsCompleted....");
                    ((AppsUpdateFragment) ((ThirdPartyAppCardViewHolder) holder).updateCallback).pollDownloadProgress();
                }
                appCardViewHoldertwo.cardRoot.setClickable(true);
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // All kinds inflate the same card layout; only the holder class and listener interface
        // differ.
        switch (this.kind) {
            case 0:
                return onCreateViewHolderZero(viewGroup);
            case 1:
                return onCreateViewHolderOne(viewGroup);
            default:
                return onCreateViewHolderTwo(viewGroup);
        }
    }

    private RecyclerView.ViewHolder onCreateViewHolderZero(ViewGroup viewGroup) {

        
        Log.e("AppUpdateAdapter", "onCreateViewHolder---->" + this.items.size());

        // attachToRoot is false: the parent only supplies layout params, and attaching is left to
        // the list.
        View inflate = this.inflater.inflate(R.layout.layout_appupdate_card, viewGroup, false);
        SystemAppCardViewHolder appCardViewHolder = new SystemAppCardViewHolder(this, inflate, (SystemAppCardListener) this.listener);
        // Tagging the root with its holder lets code that has only the view get back to the
        // holder.
        inflate.setTag(appCardViewHolder);
        return appCardViewHolder;
    }

    private RecyclerView.ViewHolder onCreateViewHolderOne(ViewGroup viewGroup) {



        View inflate = this.inflater.inflate(R.layout.layout_appupdate_card, viewGroup, false);
        GooglePlayAppCardViewHolder appCardViewHolde = new GooglePlayAppCardViewHolder(this, inflate, (GooglePlayAppCardListener) this.listener);
        inflate.setTag(appCardViewHolde);
        return appCardViewHolde;
    }

    private RecyclerView.ViewHolder onCreateViewHolderTwo(ViewGroup viewGroup) {
        View inflate = this.inflater.inflate(R.layout.layout_appupdate_card, viewGroup, false);
        ThirdPartyAppCardViewHolder appCardViewHoldertwo = new ThirdPartyAppCardViewHolder(this, inflate, (ThirdPartyAppCardListener) this.listener);
        inflate.setTag(appCardViewHoldertwo);
        return appCardViewHoldertwo;
    }
}
