package com.te.mbcapps.updater.update;

import android.view.View;

import com.te.mbcapps.updater.R;

import androidx.recyclerview.widget.RecyclerView;
import app.updater2.Utility;

/**
 * Restyles a card when its focus changes. Every focus-gain change has a matching reset on loss.
 * Adding a change to one side only leaves cards stuck in the focused look.
 */
public final class AppCardFocusListener implements View.OnFocusChangeListener {
    // 0: SystemAppCardViewHolder, 1: GooglePlayAppCardViewHolder, otherwise ThirdPartyAppCardViewHolder
    public final int type;
    public final RecyclerView.ViewHolder holder;

    public AppCardFocusListener(RecyclerView.ViewHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The tag must match the holder's class. 0 casts to SystemAppCardViewHolder, 1 to
        // GooglePlayAppCardViewHolder and anything else to ThirdPartyAppCardViewHolder.
        int type = this.type;
        if (type != 0) {
            if (type != 1) {
                ThirdPartyAppCardViewHolder appCardViewHolderTwo = (ThirdPartyAppCardViewHolder) this.holder;
                if (hasFocus) {
                    // Background and stroke share one color so no separate border shows. On loss
                    // both return to card_transparent_bg_color.
                    appCardViewHolderTwo.cardView.setBackgroundColor(appCardViewHolderTwo.adapter.context.getColor(R.color.red_on_focus));
                    appCardViewHolderTwo.cardView.setStrokeColor(appCardViewHolderTwo.adapter.context.getColor(R.color.red_on_focus));
                    // The button's colors swap. Focused, it has a colorText background with a
                    // card_text label. Unfocused, it has a card_text background with a
                    // colorTitleText label.
                    appCardViewHolderTwo.updateButton.setBackgroundColor(appCardViewHolderTwo.adapter.context.getColor(R.color.colorText));
                    appCardViewHolderTwo.updateButton.setTextColor(appCardViewHolderTwo.adapter.context.getColor(R.color.card_text));
                    // Colors resolve through adapter.context, so that context must be set before
                    // any card can gain focus.
                    Utility.animateScaleUp(appCardViewHolderTwo.cardRoot);
                } else {
                    appCardViewHolderTwo.cardView.setBackgroundColor(appCardViewHolderTwo.adapter.context.getColor(R.color.card_transparent_bg_color));
                    appCardViewHolderTwo.cardView.setStrokeColor(appCardViewHolderTwo.adapter.context.getColor(R.color.card_transparent_bg_color));
                    appCardViewHolderTwo.updateButton.setBackgroundColor(appCardViewHolderTwo.adapter.context.getColor(R.color.card_text));
                    appCardViewHolderTwo.updateButton.setTextColor(appCardViewHolderTwo.adapter.context.getColor(R.color.colorTitleText));
                    Utility.animateScaleReset(appCardViewHolderTwo.cardRoot);
                }
            } else {
                GooglePlayAppCardViewHolder appCardViewHolderOne = (GooglePlayAppCardViewHolder) this.holder;
                if (hasFocus) {
                    appCardViewHolderOne.cardView.setBackgroundColor(appCardViewHolderOne.adapter.context.getColor(R.color.red_on_focus));
                    appCardViewHolderOne.cardView.setStrokeColor(appCardViewHolderOne.adapter.context.getColor(R.color.red_on_focus));
                    appCardViewHolderOne.updateButton.setBackgroundColor(appCardViewHolderOne.adapter.context.getColor(R.color.colorText));
                    appCardViewHolderOne.updateButton.setTextColor(appCardViewHolderOne.adapter.context.getColor(R.color.card_text));
                    Utility.animateScaleUp(appCardViewHolderOne.cardRoot);
                } else {
                    appCardViewHolderOne.cardView.setBackgroundColor(appCardViewHolderOne.adapter.context.getColor(R.color.card_transparent_bg_color));
                    appCardViewHolderOne.cardView.setStrokeColor(appCardViewHolderOne.adapter.context.getColor(R.color.card_transparent_bg_color));
                    appCardViewHolderOne.updateButton.setBackgroundColor(appCardViewHolderOne.adapter.context.getColor(R.color.card_text));
                    appCardViewHolderOne.updateButton.setTextColor(appCardViewHolderOne.adapter.context.getColor(R.color.colorTitleText));
                    Utility.animateScaleReset(appCardViewHolderOne.cardRoot);
                }
            }
        } else {
            // Type-0 cards restyle only the button and scale. Their card background and stroke are
            // never changed here.
            SystemAppCardViewHolder appCardViewHolderZero = (SystemAppCardViewHolder) this.holder;
            if (hasFocus) {
                appCardViewHolderZero.updateButton.setBackgroundColor(appCardViewHolderZero.adapter.context.getColor(R.color.colorText));
                appCardViewHolderZero.updateButton.setTextColor(appCardViewHolderZero.adapter.context.getColor(R.color.card_text));
                Utility.animateScaleUp(appCardViewHolderZero.cardRoot);
            } else {
                appCardViewHolderZero.updateButton.setBackgroundColor(appCardViewHolderZero.adapter.context.getColor(R.color.card_text));
                appCardViewHolderZero.updateButton.setTextColor(appCardViewHolderZero.adapter.context.getColor(R.color.colorTitleText));
                Utility.animateScaleReset(appCardViewHolderZero.cardRoot);
            }
        }
    }
}
