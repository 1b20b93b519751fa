/*
 * Shows a title-less dialog styled by CircleStyle whose whole content is the circle progress-bar
 * layout.
 */
package app.updater2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.te.mbcapps.updater.R;

public final class CircleProgressDialog extends Dialog {

        public CircleProgressDialog(Context context) {
            super(context, R.style.CircleStyle);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Hide the title bar when showing the dialog
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Content is set only after the title feature is requested, because Android rejects
            // feature requests once content exists.
            setContentView(R.layout.circle_pgbar_layout);
        }
    }
