/*
 * Restyles one app card as it gains or loses focus. The type tag picks which holder class the
 * stored holder is cast to, and each branch reads colors through that holder's adapter context and
 * then scales the card root. Third-party and Google Play cards recolor the card background, its
 * stroke and the update button, while system cards recolor only the update button. A tag that does
 * not match the holder throws ClassCastException when focus changes, not when the listener is
 * built.
 */
package com.te.mbcapps.updater.update;

import android.view.View;

import com.te.mbcapps.updater.R;

import androidx.recyclerview.widget.RecyclerView;
import app.updater2.Utility;

public final class AppCardFocusListener implements View.OnFocusChangeListener {
    // 0: SystemAppCardViewHolder, 1: GooglePlayAppCardViewHolder, otherwise ThirdPartyAppCardViewHolder
    public final int type;
    /**
     * Kept as the general RecyclerView type, so nothing checks it against the tag until a focus
     * change.
     */
    public final RecyclerView.ViewHolder holder;

    /**
     * Holder and tag are stored unchecked, so the caller must pass a matching pair.
     */
    public AppCardFocusListener(RecyclerView.ViewHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The tag must match the holder's class. 0 casts to SystemAppCardViewHolder, 1 to
        // GooglePlayAppCardViewHolder and anything else to ThirdPartyAppCardViewHolder.
        if (type != 0) {
            if (type != 1) {
                ThirdPartyAppCardViewHolder thirdPartyHolder = (ThirdPartyAppCardViewHolder) this.holder;
                // On focus, card background and stroke both take red_on_focus, and the button
                // swaps to colorText with card_text lettering.
                if (hasFocus) {
                    thirdPartyHolder.cardView.setBackgroundColor(thirdPartyHolder.adapter.context.getColor(R.color.red_on_focus));
                    thirdPartyHolder.cardView.setStrokeColor(thirdPartyHolder.adapter.context.getColor(R.color.red_on_focus));
                    thirdPartyHolder.updateButton.setBackgroundColor(thirdPartyHolder.adapter.context.getColor(R.color.colorText));
                    thirdPartyHolder.updateButton.setTextColor(thirdPartyHolder.adapter.context.getColor(R.color.card_text));
                    // Each scale-up here is paired with animateScaleReset in the blur branch, so a
                    // card that loses focus returns to its resting size.
                    Utility.animateScaleUp(thirdPartyHolder.cardRoot);
                } else {
                    // The blur branch undoes the focus colors: the card goes back to
                    // card_transparent_bg_color and the button back to card_text with
                    // colorTitleText lettering.
                    thirdPartyHolder.cardView.setBackgroundColor(thirdPartyHolder.adapter.context.getColor(R.color.card_transparent_bg_color));
                    thirdPartyHolder.cardView.setStrokeColor(thirdPartyHolder.adapter.context.getColor(R.color.card_transparent_bg_color));
                    thirdPartyHolder.updateButton.setBackgroundColor(thirdPartyHolder.adapter.context.getColor(R.color.card_text));
                    thirdPartyHolder.updateButton.setTextColor(thirdPartyHolder.adapter.context.getColor(R.color.colorTitleText));
                    Utility.animateScaleReset(thirdPartyHolder.cardRoot);
                }
            } else {
                // Same steps and colors as the third-party branch, only the holder class differs.
                GooglePlayAppCardViewHolder googlePlayHolder = (GooglePlayAppCardViewHolder) this.holder;
                if (hasFocus) {
                    googlePlayHolder.cardView.setBackgroundColor(googlePlayHolder.adapter.context.getColor(R.color.red_on_focus));
                    googlePlayHolder.cardView.setStrokeColor(googlePlayHolder.adapter.context.getColor(R.color.red_on_focus));
                    googlePlayHolder.updateButton.setBackgroundColor(googlePlayHolder.adapter.context.getColor(R.color.colorText));
                    googlePlayHolder.updateButton.setTextColor(googlePlayHolder.adapter.context.getColor(R.color.card_text));
                    Utility.animateScaleUp(googlePlayHolder.cardRoot);
                } else {
                    googlePlayHolder.cardView.setBackgroundColor(googlePlayHolder.adapter.context.getColor(R.color.card_transparent_bg_color));
                    googlePlayHolder.cardView.setStrokeColor(googlePlayHolder.adapter.context.getColor(R.color.card_transparent_bg_color));
                    googlePlayHolder.updateButton.setBackgroundColor(googlePlayHolder.adapter.context.getColor(R.color.card_text));
                    googlePlayHolder.updateButton.setTextColor(googlePlayHolder.adapter.context.getColor(R.color.colorTitleText));
                    Utility.animateScaleReset(googlePlayHolder.cardRoot);
                }
            }
        } else {
            // System cards leave their card view untouched and change only the button colors and
            // the scale.
            SystemAppCardViewHolder systemHolder = (SystemAppCardViewHolder) this.holder;
            if (hasFocus) {
                systemHolder.updateButton.setBackgroundColor(systemHolder.adapter.context.getColor(R.color.colorText));
                systemHolder.updateButton.setTextColor(systemHolder.adapter.context.getColor(R.color.card_text));
                Utility.animateScaleUp(systemHolder.cardRoot);
            } else {
                systemHolder.updateButton.setBackgroundColor(systemHolder.adapter.context.getColor(R.color.card_text));
                systemHolder.updateButton.setTextColor(systemHolder.adapter.context.getColor(R.color.colorTitleText));
                Utility.animateScaleReset(systemHolder.cardRoot);
            }
        }
    }
}
