/*
 * Turns a list of AppDetails rows into update cards for a RecyclerView, in one of three modes
 * fixed by which constructor runs. Every mode inflates the same card layout but wraps it in its
 * own holder class. onBindViewHolder then fills the name, installed version, image, last-update
 * date and a button or progress area from each row's updateStatus. In kinds 0 and 2, a row that
 * needs downloading hands its views to AppsUpdateFragment.onDownloadStarted, and binding the last
 * position calls pollDownloadProgress; kind 1 only changes what is shown. Holders receive this
 * adapter at creation and read its items and context through their adapter field.
 */
package com.te.mbcapps.updater.update;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.updater2.Utility;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.te.mbcapps.updater.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class AppUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: app updates, 1: Google support apps, 2: third-party apps
    public final int kind;
    /**
     * Kind 0 copies the caller's rows into a new ArrayList, so later changes to the caller's list
     * don't reach it. Kinds 1 and 2 keep the caller's list object itself, so changes to that list
     * show up on the next count or bind.
     */
    public List<AppDetails> items;
    /**
     * Always an AppsUpdateFragment from the constructors. For kinds 0, 1 and 2 it must also implement
     * SystemAppCardListener, GooglePlayAppCardListener or ThirdPartyAppCardListener respectively, or holder creation throws
     * ClassCastException.
     */
    public final Object listener;
    /**
     * The activity given to the constructor. It serves version lookups, PackageManager calls,
     * string resources and Glide requests.
     */
    public final Context context;
    /**
     * Built once from the activity and reused for every holder this adapter inflates.
     */
    public final LayoutInflater inflater;

    /**
     * Kind 0 constructor. list must not be null, because ArrayList.addAll throws
     * NullPointerException on a null collection.
     */
    public AppUpdateAdapter(List<AppDetails> list, FragmentActivity activity, AppsUpdateFragment fragment) {this.kind = 0;
        this.items = new ArrayList();
        this.items.addAll(list);
        this.context = activity;
        this.listener = fragment;
        this.inflater= LayoutInflater.from(activity);
    }

    /**
     * The int argument is never read; choosing this overload is what sets kind 1. An int literal
     * such as 0 picks this overload over the Object one, because no boxing is needed.
     */
    public AppUpdateAdapter(List<AppDetails> list, FragmentActivity activity, AppsUpdateFragment fragment, int update) {
    this.kind = 1;
    this.items = list;
    this.context = activity;
    this.listener = fragment;
    this.inflater= LayoutInflater.from(activity);
}

    /**
     * The marker argument is never read; choosing this overload sets kind 2. A boxed Integer or a
     * null argument matches Object without unboxing, so it lands here rather than on the int
     * overload.
     */
    public AppUpdateAdapter(List<AppDetails> list, FragmentActivity activity, AppsUpdateFragment fragment, Object marker) {
    this.kind = 2;
    this.items = list;
    this.context = activity;
    this.listener = fragment;
    this.inflater= LayoutInflater.from(activity);
}

    /**
     * Every branch gives 0 for a null or empty list and the size otherwise. A null items therefore
     * never reaches onBindViewHolder.
     */
    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return (this.items == null || this.items.isEmpty()) ? 0 : this.items.size();
            case 2:
                return (this.items == null || this.items.size() <= 0) ? 0 : this.items.size();
            default:
                return (this.items == null || this.items.isEmpty()) ? 0 : this.items.size();
        }
    }

    /**
     * Each branch casts the holder straight to the class that onCreateViewHolder builds for this
     * kind, so holders must come from this adapter. Across the branches, status 1 shows Update, 2
     * is the downloading path, 3 shows Updated, and any other value shows No update.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (this.kind) {
            case 0:
                SystemAppCardViewHolder systemHolder = (SystemAppCardViewHolder) holder;
                Log.e("AppUpdateAdapter", "onBindViewHolder---->" + this.items.size());
                // mutate gives this bar its own drawable state, so later changes to it don't reach
                // other cards built from the same resource.
                systemHolder.progressBar.getProgressDrawable().mutate();
                AppDetails systemApp = systemHolder.adapter.items.get(position);
                UpdateAppsPojo.ApplicationSupportItem systemItem = systemApp.applicationSupportItem;
                // A row with no support item leaves the recycled holder's previous text and state
                // in place. It still gets a click listener and goes through the last-position
                // check.
                if (systemItem != null) {
                    systemHolder.appName.setText(systemItem.getApplicationName());
                    systemHolder.versionNumber.setText(Utility.getAppVersionName(systemHolder.adapter.context, systemItem.getPackageName()));
                    // A remote image URL comes first, and Glide shows the logo drawable if loading
                    // fails. Without a URL, a banner is taken from the installed package, but only
                    // when it has a leanback launch intent; otherwise the image view keeps what it
                    // showed before.
                    if (systemItem.getVersionDetails().getAssetImage() != null) {
                        Log.e("AppUpdateAdapter", systemItem.getApplicationName() + " Image url----->" + systemItem.getVersionDetails().getAssetImage());
                        Glide.with(systemHolder.adapter.context).load(systemItem.getVersionDetails().getAssetImage()).transform(new CenterCrop()).error(R.drawable.ic_mbc_logo__white).into(systemHolder.appBackground);
                    } else {
                        String packageName = systemItem.getPackageName();
                        if (systemHolder.adapter.context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName) != null) {
                            try {
                                // A NameNotFoundException is rethrown unchecked, so it propagates
                                // out of onBindViewHolder instead of leaving a blank image.
                                PackageItemInfo applicationInfo = systemHolder.adapter.context.getPackageManager().getApplicationInfo(packageName, 0);
                                // Prefers the application-level banner. Otherwise it uses the
                                // banner of the activity that resolves the leanback launch intent.
                                if (applicationInfo.loadBanner(systemHolder.adapter.context.getPackageManager()) != null) {
                                    systemHolder.appBackground.setImageDrawable(applicationInfo.loadBanner(systemHolder.adapter.context.getPackageManager()));
                                } else {
                                    // Takes the first entry of the query result, so the query must
                                    // return at least one activity; an empty list throws
                                    // IndexOutOfBoundsException.
                                    systemHolder.appBackground.setImageDrawable(systemHolder.adapter.context.getPackageManager().queryIntentActivities(systemHolder.adapter.context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName), 0).get(0).activityInfo.loadBanner(systemHolder.adapter.context.getPackageManager()));
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    // The timestamp is multiplied by 1000 to turn seconds into milliseconds. The
                    // 1000L literal makes the product long even if the getter returns int. For
                    // example, 3,000,000 seconds gives 3,000,000,000 ms, which is above the int
                    // maximum of 2,147,483,647. The output is day-month-year digits joined by
                    // dashes.
                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    calendar.setTimeInMillis(systemItem.getVersionDetails().getLastUpdatedTimestamp() * 1000L);
                    systemHolder.lastUpdate.setText(DateFormat.format("dd-MM-yyyy", calendar).toString());
                    // Status 2: if the installed version already matches the target, the row
                    // settles on No update. Otherwise it switches to the downloading state and
                    // hands this row's views to onDownloadStarted.
                    if (systemApp.updateStatus == 2) {
                        Log.e("AppUpdateAdapter", "Package :" + systemItem.getPackageName() + " version:" + systemItem.getVersionDetails().getVersion() + "is equal :" + Utility.getAppVersionName(systemHolder.adapter.context, systemItem.getPackageName()));
                        // Kind 0 compares the versions ignoring case, whereas kinds 1 and 2 use
                        // equals. So an installed 1.0.A matches a target of 1.0.a only in this
                        // kind.
                        if (Utility.getAppVersionName(systemHolder.adapter.context, systemItem.getPackageName()).equalsIgnoreCase(systemItem.getVersionDetails().getVersion())) {
                            systemHolder.progressLayout.setVisibility(View.GONE);
                            systemHolder.updateButton.setVisibility(View.VISIBLE);
                            systemHolder.updateButton.setText(systemHolder.adapter.context.getString(R.string.no_update));
                            systemHolder.cardView.setClickable(false);
                            systemHolder.itemView.setClickable(false);
                        } else {
                            systemHolder.updateButton.setVisibility(View.GONE);
                            systemHolder.downloadingText.setText(systemHolder.adapter.context.getText(R.string.downloading));
                            systemHolder.progressLayout.setVisibility(View.VISIBLE);
                            systemHolder.cardView.setClickable(false);
                            systemHolder.itemView.setClickable(false);
                            systemHolder.progressBar.setVisibility(View.VISIBLE);
                            // Every rebind of a status-2 row whose versions differ calls
                            // onDownloadStarted again.
                            Log.e("AppUpdateAdapter", "onDownloadStarted---->");
                            ((AppsUpdateFragment) systemHolder.updateCallback).onDownloadStarted(systemItem, systemHolder.updateButton, systemHolder.progressBar, systemHolder.progressLayout, systemHolder.downloadingText, systemHolder.versionNumber, systemHolder.lastUpdate, systemHolder.appBackground, position);
                        }
                    } else if (systemApp.updateStatus == 1) {
                        // Status 1 is the only state in which card and itemView are made clickable.
                        systemHolder.cardView.setClickable(true);
                        systemHolder.itemView.setClickable(true);
                        systemHolder.progressLayout.setVisibility(View.GONE);
                        systemHolder.updateButton.setVisibility(View.VISIBLE);
                        systemHolder.updateButton.setText(systemHolder.adapter.context.getString(R.string.update));
                        systemHolder.cardView.setClickable(true);
                        systemHolder.itemView.setClickable(true);
                    }else if (systemApp.updateStatus == 3){
                        systemHolder.progressLayout.setVisibility(View.GONE);
                        systemHolder.updateButton.setVisibility(View.VISIBLE);
                        systemHolder.updateButton.setText(systemHolder.adapter.context.getString(R.string.updated));
                        systemHolder.cardView.setClickable(false);
                        systemHolder.itemView.setClickable(false);
                    } else {
                        systemHolder.progressLayout.setVisibility(View.GONE);
                        systemHolder.updateButton.setVisibility(View.VISIBLE);
                        systemHolder.updateButton.setText(systemHolder.adapter.context.getString(R.string.no_update));
                        systemHolder.cardView.setClickable(false);
                        systemHolder.itemView.setClickable(false);
                    }
                }
                // The listener is replaced on every bind, so a recycled holder acts on the row it
                // now shows. The last argument is this branch's kind number.
                // View.setOnClickListener also makes itemView clickable, so after this line
                // itemView accepts clicks in every status.
                systemHolder.itemView.setOnClickListener(new AppActionClickListener(systemHolder, systemApp, systemItem, position, 0));
                // Fires whenever the last position is bound, so scrolling back to the end calls
                // pollDownloadProgress again. An empty list never calls it.
                if (position == systemHolder.adapter.items.size() - 1) {
                    Log.e("AppUpdateAdapter", "Calling settingItemsCompleted....");


                    ((AppsUpdateFragment) systemHolder.updateCallback).pollDownloadProgress();
                }
                // cardRoot stays clickable in every status, unlike cardView and itemView.
                systemHolder.cardRoot.setClickable(true);
                return;
            // Kind 1 binds only rows whose app type id equals "2", ignoring case. Other rows get
            // no text, state or listener, so a recycled holder keeps its earlier content.
            case 1:
                GooglePlayAppCardViewHolder googlePlayHolder = (GooglePlayAppCardViewHolder) holder;
                AppDetails googlePlayApp = googlePlayHolder.adapter.items.get(position);
                if (googlePlayApp.applicationSupportItem.getAppTypeId() != null && googlePlayApp.applicationSupportItem.getAppTypeId().equalsIgnoreCase("2")) {
                    googlePlayHolder.progressBar.getProgressDrawable().mutate();
                    UpdateAppsPojo.ApplicationSupportItem googlePlayItem = googlePlayApp.applicationSupportItem;
                    if (googlePlayItem != null) {
                        googlePlayHolder.appName.setText(googlePlayItem.getApplicationName());
                        googlePlayHolder.versionNumber.setText(Utility.getAppVersionName(googlePlayHolder.adapter.context, googlePlayItem.getPackageName()));
                        if (googlePlayItem.getVersionDetails().getAssetImage() != null) {
                            Log.e("GoogleSupportAppRailAdapter", googlePlayItem.getApplicationName() + " Image url----->" + googlePlayItem.getVersionDetails().getAssetImage());
                        }
                        // Unlike kind 0, Glide handles both the URL and the no-URL case. No
                        // package banner is looked up, and the default logo is the error image.
                        Glide.with(googlePlayHolder.adapter.context).load(googlePlayItem.getVersionDetails().getAssetImage()).transform(new CenterCrop()).error(R.drawable.ic_default_logo).into(googlePlayHolder.appBackground);
                        // The bar is hidden on every kind 1 bind. The Downloading state below
                        // makes progressLayout visible but leaves this bar GONE.
                        googlePlayHolder.progressBar.setVisibility(View.GONE);
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        calendar.setTimeInMillis(googlePlayItem.getVersionDetails().getLastUpdatedTimestamp() * 1000L);
                        googlePlayHolder.lastUpdate.setText(DateFormat.format("dd-MM-yyyy", calendar).toString());

                        // In kind 1, status 2 never calls onDownloadStarted. It only shows Installing,
                        // No update or Downloading.
                        if (googlePlayApp.updateStatus == 2) {
                            String packageName = googlePlayItem.getPackageName();
                            PackageManager packageManager = googlePlayHolder.adapter.context.getPackageManager();
                            // enabled stays false when the package is missing, because the
                            // NameNotFoundException is swallowed. So both a package that is not
                            // installed and a disabled one are shown as Installing.
                            boolean enabled = false;
                            try {
                                enabled = packageManager.getApplicationInfo(packageName, 0).enabled;
                            } catch (PackageManager.NameNotFoundException ignored) {

                            }
                            if (!enabled) {
                                googlePlayHolder.updateButton.setVisibility(View.GONE);
                                googlePlayHolder.downloadingText.setText(googlePlayHolder.adapter.context.getText(R.string.installing));
                                googlePlayHolder.progressLayout.setVisibility(View.GONE);
                                googlePlayHolder.cardView.setClickable(false);
                                googlePlayHolder.itemView.setClickable(false);
                                Log.e("GoogleSupportAppRailAdapter", "onDownloadStarted---->");

                            } else {
                                // Plain equals, so this comparison is case-sensitive.
                                if (Utility.getAppVersionName(googlePlayHolder.adapter.context, googlePlayItem.getPackageName()).equals(googlePlayItem.getVersionDetails().getVersion())) {

                                    googlePlayHolder.progressLayout.setVisibility(View.GONE);
                                    googlePlayHolder.updateButton.setVisibility(View.VISIBLE);
                                    googlePlayHolder.updateButton.setText(googlePlayHolder.adapter.context.getString(R.string.no_update));
                                    googlePlayHolder.cardView.setClickable(false);
                                    googlePlayHolder.itemView.setClickable(false);
                                } else {
                                    googlePlayHolder.updateButton.setVisibility(View.GONE);
                                    googlePlayHolder.downloadingText.setText(googlePlayHolder.adapter.context.getText(R.string.downloading));
                                    googlePlayHolder.progressLayout.setVisibility(View.VISIBLE);
                                    googlePlayHolder.cardView.setClickable(false);
                                    googlePlayHolder.itemView.setClickable(false);

                                    Log.e("GoogleSupportAppRailAdapter", "onDownloadStarted---->");
                                }
                            }
                        } else if (googlePlayApp.updateStatus == 1) {
                            googlePlayHolder.cardView.setClickable(true);
                            googlePlayHolder.itemView.setClickable(true);
                            googlePlayHolder.progressLayout.setVisibility(View.GONE);
                            googlePlayHolder.updateButton.setVisibility(View.VISIBLE);
                            googlePlayHolder.updateButton.setText(googlePlayHolder.adapter.context.getString(R.string.update));
                            googlePlayHolder.cardView.setClickable(true);
                            googlePlayHolder.itemView.setClickable(true);
                        }else if (googlePlayApp.updateStatus == 3){
                            googlePlayHolder.progressLayout.setVisibility(View.GONE);
                            googlePlayHolder.updateButton.setVisibility(View.VISIBLE);
                            googlePlayHolder.updateButton.setText(googlePlayHolder.adapter.context.getString(R.string.updated));
                            googlePlayHolder.cardView.setClickable(false);
                            googlePlayHolder.itemView.setClickable(false);
                        }
                        else {
                            googlePlayHolder.progressLayout.setVisibility(View.GONE);
                            googlePlayHolder.updateButton.setVisibility(View.VISIBLE);
                            googlePlayHolder.updateButton.setText(googlePlayHolder.adapter.context.getString(R.string.no_update));
                            googlePlayHolder.cardView.setClickable(false);
                            googlePlayHolder.itemView.setClickable(false);
                        }
                    }
                    // Only type "2" rows get a listener in kind 1; a recycled holder bound to any
                    // other row keeps the listener from its previous row.
                    googlePlayHolder.itemView.setOnClickListener(new AppActionClickListener(googlePlayHolder, googlePlayApp, googlePlayApp.applicationSupportItem, position, 1));
                }
                // Kind 1 never calls pollDownloadProgress.
                googlePlayHolder.cardRoot.setClickable(true);
                return;
            // Any kind other than 0 and 1 ends here. Among the constructors, only the Object
            // overload leads to this branch, with kind 2.
            default:
                ThirdPartyAppCardViewHolder thirdPartyHolder = (ThirdPartyAppCardViewHolder) holder;
                thirdPartyHolder.progressBar.getProgressDrawable().mutate();
                AppDetails thirdPartyApp = thirdPartyHolder.adapter.items.get(position);
                UpdateAppsPojo.ApplicationSupportItem thirdPartyItem = thirdPartyApp.applicationSupportItem;
                if (thirdPartyItem != null) {
                    thirdPartyHolder.appName.setText(thirdPartyItem.getApplicationName());
                    thirdPartyHolder.versionNumber.setText(Utility.getAppVersionName(thirdPartyHolder.adapter.context, thirdPartyItem.getPackageName()));
                    if (thirdPartyItem.getVersionDetails().getAssetImage() != null) {
                        Log.e("ThirdPartyAppRailAdapter", thirdPartyItem.getApplicationName() + " Image url----->" + thirdPartyItem.getVersionDetails().getAssetImage());
                    }
                    // As in kind 1, Glide loads whether or not a URL exists, with the default logo
                    // on error.
                    Glide.with(thirdPartyHolder.adapter.context).load(thirdPartyItem.getVersionDetails().getAssetImage()).transform(new CenterCrop()).error(R.drawable.ic_default_logo).into(thirdPartyHolder.appBackground);

                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    calendar.setTimeInMillis(thirdPartyItem.getVersionDetails().getLastUpdatedTimestamp() * 1000L);
                    thirdPartyHolder.lastUpdate.setText(DateFormat.format("dd-MM-yyyy", calendar).toString());
                    Log.e("ThirdPartyAppRailAdapter", "Package :" + thirdPartyItem.getPackageName() + " version:" + thirdPartyItem.getVersionDetails().getVersion() + "is equal :" + Utility.getAppVersionName(thirdPartyHolder.adapter.context, thirdPartyItem.getPackageName()));

                    if (thirdPartyApp.updateStatus == 2) {
                        // A null installed version name counts as different, so the row goes to
                        // Downloading instead of No update. getAppVersionName runs twice here,
                        // once for the null check and once for the comparison.
                        if (Utility.getAppVersionName(thirdPartyHolder.adapter.context, thirdPartyItem.getPackageName()) != null && Utility.getAppVersionName(thirdPartyHolder.adapter.context, thirdPartyItem.getPackageName()).equals(thirdPartyItem.getVersionDetails().getVersion())) {
                            thirdPartyHolder.progressLayout.setVisibility(View.GONE);
                            thirdPartyHolder.updateButton.setVisibility(View.VISIBLE);
                            thirdPartyHolder.updateButton.setText(thirdPartyHolder.adapter.context.getString(R.string.no_update));
                            thirdPartyHolder.cardView.setClickable(false);
                            thirdPartyHolder.itemView.setClickable(false);
                        } else {
                            thirdPartyHolder.updateButton.setVisibility(View.GONE);
                            thirdPartyHolder.downloadingText.setText(thirdPartyHolder.adapter.context.getText(R.string.downloading));
                            thirdPartyHolder.progressLayout.setVisibility(View.VISIBLE);
                            thirdPartyHolder.cardView.setClickable(false);
                            thirdPartyHolder.itemView.setClickable(false);
                            thirdPartyHolder.progressBar.setVisibility(View.VISIBLE);

                            Log.e("ThirdPartyAppRailAdapter", "onDownloadStarted---->");
                            ((AppsUpdateFragment) thirdPartyHolder.updateCallback).onDownloadStarted(thirdPartyItem, thirdPartyHolder.updateButton, thirdPartyHolder.progressBar, thirdPartyHolder.progressLayout, thirdPartyHolder.downloadingText, thirdPartyHolder.versionNumber, thirdPartyHolder.lastUpdate, thirdPartyHolder.appBackground, position);
                        }
                    } else if (thirdPartyApp.updateStatus == 1) {
                        // Status 1 here calls onDownloadStarted on every bind while still showing the
                        // Update button; kind 0 does not.
                        thirdPartyHolder.cardView.setClickable(true);
                        thirdPartyHolder.itemView.setClickable(true);
                        thirdPartyHolder.progressLayout.setVisibility(View.GONE);
                        thirdPartyHolder.updateButton.setVisibility(View.VISIBLE);
                        thirdPartyHolder.updateButton.setText(thirdPartyHolder.adapter.context.getString(R.string.update));
                        thirdPartyHolder.cardView.setClickable(true);
                        thirdPartyHolder.itemView.setClickable(true);
                        ((AppsUpdateFragment) thirdPartyHolder.updateCallback).onDownloadStarted(thirdPartyItem, thirdPartyHolder.updateButton, thirdPartyHolder.progressBar, thirdPartyHolder.progressLayout, thirdPartyHolder.downloadingText, thirdPartyHolder.versionNumber, thirdPartyHolder.lastUpdate, thirdPartyHolder.appBackground, position);
                    }else if (thirdPartyApp.updateStatus == 3){
                        thirdPartyHolder.progressLayout.setVisibility(View.GONE);
                        thirdPartyHolder.updateButton.setVisibility(View.VISIBLE);
                        thirdPartyHolder.updateButton.setText(thirdPartyHolder.adapter.context.getString(R.string.updated));
                        thirdPartyHolder.cardView.setClickable(false);
                        thirdPartyHolder.itemView.setClickable(false);
                    }
                    else {
                        thirdPartyHolder.progressLayout.setVisibility(View.GONE);
                        thirdPartyHolder.updateButton.setVisibility(View.VISIBLE);
                        thirdPartyHolder.updateButton.setText(thirdPartyHolder.adapter.context.getString(R.string.no_update));
                        thirdPartyHolder.cardView.setClickable(false);
                        thirdPartyHolder.itemView.setClickable(false);
                    }

                }
                // Passes kind number 2 and, like kind 0, replaces the listener on each bind.
                thirdPartyHolder.itemView.setOnClickListener(new AppActionClickListener(thirdPartyHolder, thirdPartyApp, thirdPartyApp.applicationSupportItem, position, 2));
                // Follows the same last-position rule as kind 0, so an empty list never triggers
                // the poll.
                if (position == thirdPartyHolder.adapter.items.size() - 1) {
                    Log.e("ThirdPartyAppRailAdapter", "Calling settingItemsCompleted....");
                    ((AppsUpdateFragment) thirdPartyHolder.updateCallback).pollDownloadProgress();
                }
                thirdPartyHolder.cardRoot.setClickable(true);
                return;
        }
    }

    /**
     * viewType is ignored. The holder class depends only on kind, so every holder from one adapter
     * has the same class and layout.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.kind) {
            case 0:
                return createSystemHolder(viewGroup);
            case 1:
                return createGooglePlayHolder(viewGroup);
            default:
                return createThirdPartyHolder(viewGroup);
        }
    }

    /**
     * The listener is cast to SystemAppCardListener here, so a fragment without that interface
     * fails at the first holder creation.
     */
    private RecyclerView.ViewHolder createSystemHolder(ViewGroup viewGroup) {

        
        Log.e("AppUpdateAdapter", "onCreateViewHolder---->" + this.items.size());

        View rootView = this.inflater.inflate(R.layout.layout_appupdate_card, viewGroup, false);
        SystemAppCardViewHolder holder = new SystemAppCardViewHolder(this, rootView, (SystemAppCardListener) this.listener);
        // Storing the holder as the root view's tag lets code that holds only the view reach its
        // holder.
        rootView.setTag(holder);
        return holder;
    }

    private RecyclerView.ViewHolder createGooglePlayHolder(ViewGroup viewGroup) {



        View rootView = this.inflater.inflate(R.layout.layout_appupdate_card, viewGroup, false);
        // Kind 1 casts the same listener to GooglePlayAppCardListener.
        GooglePlayAppCardViewHolder holder = new GooglePlayAppCardViewHolder(this, rootView, (GooglePlayAppCardListener) this.listener);
        rootView.setTag(holder);
        return holder;
    }

    private RecyclerView.ViewHolder createThirdPartyHolder(ViewGroup viewGroup) {
        View rootView = this.inflater.inflate(R.layout.layout_appupdate_card, viewGroup, false);
        // Kind 2 casts the same listener to ThirdPartyAppCardListener.
        ThirdPartyAppCardViewHolder holder = new ThirdPartyAppCardViewHolder(this, rootView, (ThirdPartyAppCardListener) this.listener);
        rootView.setTag(holder);
        return holder;
    }
}
