package app.updater2;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public final class ConfirmationKeyListener implements DialogInterface.OnKeyListener {
    public final ConfirmationDialog dialog;
    public ConfirmationKeyListener(ConfirmationDialog confirmationDialog) {
        this.dialog=confirmationDialog;
    }


    /**
     * Acts only on key-up events (action 1 is ACTION_UP) while some view has focus. Returning true
     * stops the dialog from dispatching the event further, and false leaves default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        ConfirmationDialog confirmationDialog = dialog;
        int kAction = keyEvent.getAction();
        if (kAction == 1) {
            Log.e("ConfirmationDialog", "onKeyUp: Boss im in master contrrol ... I will force every up key no matter what "+keyEvent.getKeyCode());
            View focussedView = confirmationDialog.getCurrentFocus();
            if (focussedView != null) {

                Log.e("ConfirmationDialog", "Passing stage view != null " + focussedView);
                // Assumes the focused view sits in a ViewGroup; any other parent type throws
                // ClassCastException.
                ViewGroup parent = (ViewGroup) focussedView.getParent();
                if (parent != null) {
                    Log.e("ConfirmationDialog", "Passing stage parent != null " + parent);
                    Button pos, neg, flipperPos, flipperNeg;
                    // The flipper and plain names alias the same two buttons.
                    flipperPos = confirmationDialog.positiveButton;
                    flipperNeg = confirmationDialog.negativeButton;
                    pos = confirmationDialog.positiveButton;
                    neg = confirmationDialog.negativeButton;
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        Log.e("ConfirmationDialog", "back");
                        return false;
                    }
                    // Left moves focus only from the negative to the positive button; from
                    // anywhere else the event is left alone.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        Log.e("ConfirmationDialog", "left " + flipperPos.hasFocus());
                        if (!flipperNeg.hasFocus()) {
                            return false;
                        }
                        pos.requestFocus();
                        return true;
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Right mirrors left, moving focus only from the positive to the negative
                        // button.
                        Log.e("ConfirmationDialog", "right " + flipperNeg.hasFocus());
                        if (!flipperPos.hasFocus()) {
                            return false;
                        }
                        neg.requestFocus();
                        return true;
                    } else {
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                            Log.d("ConfirmationDialog", "handleAction: " + flipperPos.hasFocus() + " " + flipperNeg.hasFocus());
                            // Center is consumed when a button has focus, so the focused button
                            // does not receive this key-up.
                            if (flipperPos.hasFocus() || flipperNeg.hasFocus()) {
                                return true;
                            }
                            return false;
                        }
                        // Up and down are never consumed: every branch returns false, so default
                        // focus search handles them.
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            Log.d("ConfirmationDialog", "handleAction: getting down ");
                            View gridView = confirmationDialog.optionsGrid;
                            if (gridView != null && gridView.getVisibility() == View.VISIBLE && !confirmationDialog.optionsGrid.hasFocus()) {
                                Log.d("ConfirmationDialog", "handleAction: getting down inside visibility");
                                return false;

                            }
                            View grid = confirmationDialog.optionsGrid;
                            if (grid != null) {
                                grid.getVisibility();
                            }
                            return false;
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            Log.d("ConfirmationDialog", "handleAction: getting up ");
                            View gridView = confirmationDialog.optionsGrid;
                            if (gridView != null && gridView.getVisibility() == View.VISIBLE && !confirmationDialog.optionsGrid.hasFocus()) {
                                Log.d("ConfirmationDialog", "handleAction: getting down inside visibility");
                                return false;

                            }
                            View grid = confirmationDialog.optionsGrid;
                            if (grid != null) {
                                grid.getVisibility();
                                return false;
                            }
                        }
                        return false;

                    }
                }
            }
        }
        return false;
    }
}
