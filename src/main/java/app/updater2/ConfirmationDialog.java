/*
 * Builds a title-less dialog with a positive button, a negative button that starts invisible, and
 * a vertical options grid with no adapter. Key events then go to ConfirmationKeyListener, which
 * reads the public button and grid fields. show() moves focus to a button before the dialog
 * appears.
 */
package app.updater2;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.leanback.widget.VerticalGridView;

import com.te.mbcapps.updater.R;

import actions.IndexedAction;

public final class ConfirmationDialog extends Dialog {

        public static final int DEFAULT_STATE = 0;
        public VerticalGridView optionsGrid=null;
        public Button positiveButton=null;
        public Button negativeButton=null;

        public ConfirmationDialog(Activity context) {
            super(context);
            new IndexedAction(this, 9);
            // Must come before setContentView, since window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Log.e("ConfirmationDialog", "NewConfirmationActivity constructor called");
            setContentView(R.layout.pop_up_dialog_layout);
            if(getWindow()!=null) {
                getWindow().setBackgroundDrawableResource(R.color.confirmation_dialog_layout_background_color);
            }
            positiveButton=findViewById(R.id.new_positivebutton);
            negativeButton=findViewById(R.id.new_negativebutton);
            optionsGrid=findViewById(R.id.new_vertical_grid_view);
            // The grid shows no options until an adapter is set.
            optionsGrid.setAdapter(null);
            optionsGrid.setHasFixedSize(true);
            positiveButton.requestFocus();
            // INVISIBLE hides the button but keeps its layout space, unlike GONE.
            negativeButton.setVisibility(View.INVISIBLE);
            // Attached last, after every field the listener reads has been assigned.
            setOnKeyListener(new ConfirmationKeyListener(this));

        }



        @Override
        public void dismiss() {
            super.dismiss();
            Log.e("ConfirmationDialog", "***************dismiis pop up callback");

        }

        @Override
        public void show() {

            // Focuses the positive button when it is visible and falls back to the negative button
            // otherwise.
            if(positiveButton.getVisibility() == View.VISIBLE)
            positiveButton.requestFocus();
            else
                negativeButton.requestFocus();
            super.show();
        }
    }
