/*
 * Toast with a custom inflated layout that holds a message line, a sub-message line and an icon,
 * placed at the top end of the screen and offset 100 pixels down. Both setText overloads write
 * only to the sub-message view. Callers fill the main message and the icon through the public
 * fields.
 */
package app.updater2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.te.mbcapps.updater.R;

public final class NetworkErrorToast extends Toast {

        public TextView messageText;
        public TextView subMessageText;
        public final ImageView iconView;

        public NetworkErrorToast(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A null root is passed because a toast view has no parent to attach to.
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.network_error_toast, null); // inflates the toast layout
            messageText = layout.findViewById(R.id.toast_text_msg);
            subMessageText = layout.findViewById(R.id.toast_text_sub_msg);
            iconView = layout.findViewById(R.id.icon);
            setGravity(Gravity.END | Gravity.TOP, 0, 100); // sets gravity and pixel for X and Y axis

            setView(layout); //  sets the inflated layout as the toast view
        }


        /**
         * Redirects the standard setter to the custom layout's sub-message view instead of the
         * default toast text.
         */
        @Override
        public void setText(int resId) {
            subMessageText.setText(resId);
        }

        @Override
        public void setText(CharSequence s) {
            // Null text is ignored, so the previous sub-message stays in place.
            if (s != null) {
                subMessageText.setText(s);
            }
        }
    }
