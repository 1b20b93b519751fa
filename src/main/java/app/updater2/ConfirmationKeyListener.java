/*
 * Handles key-up events for a ConfirmationDialog. Left and right move focus between its two
 * buttons, and center presses are consumed while either button has focus. Back, up, down and any
 * other key return false, so the dialog's default handling runs. Key-down events are never
 * consumed. The listener reads the dialog's public button and grid fields on each event, so they
 * must be set before any key arrives.
 */
package app.updater2;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public final class ConfirmationKeyListener implements DialogInterface.OnKeyListener {
    public final ConfirmationDialog dialog;
    public ConfirmationKeyListener(ConfirmationDialog dialog) {
        this.dialog=dialog;
    }


    /**
     * Acts only on key-up events while some view has focus. Returning true
     * stops the dialog from dispatching the event further, and false leaves default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            Log.e("ConfirmationDialog", "onKeyUp: Boss im in master contrrol ... I will force every up key no matter what "+keyEvent.getKeyCode());
            View focusedView = dialog.getCurrentFocus();
            if (focusedView != null) {

                Log.e("ConfirmationDialog", "Passing stage view != null " + focusedView);
                // The parent is only null-checked and logged; the handling below does not use it.
                ViewGroup parent = (ViewGroup) focusedView.getParent();
                if (parent != null) {
                    Log.e("ConfirmationDialog", "Passing stage parent != null " + parent);
                    Button positive, negative;
                    positive = dialog.positiveButton;
                    negative = dialog.negativeButton;
                    // Left unconsumed so the dialog's own back handling can close or cancel it.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        Log.e("ConfirmationDialog", "back");
                        return false;
                    }
                    // Left moves focus from the negative button to the positive one. If the
                    // positive button already has focus, false is returned and default navigation
                    // applies.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        Log.e("ConfirmationDialog", "left " + positive.hasFocus());
                        if (!negative.hasFocus()) {
                            return false;
                        }
                        positive.requestFocus();
                        return true;
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        Log.e("ConfirmationDialog", "right " + negative.hasFocus());
                        if (!positive.hasFocus()) {
                            return false;
                        }
                        negative.requestFocus();
                        return true;
                    } else {
                        // Returning true keeps the center key-up from reaching the focused button.
                        // If neither button has focus, the event passes on.
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                            Log.d("ConfirmationDialog", "handleAction: " + positive.hasFocus() + " " + negative.hasFocus());
                            if (positive.hasFocus() || negative.hasFocus()) {
                                return true;
                            }
                            return false;
                        }
                        // Every path for down returns false; the grid check only decides whether
                        // the extra log line is written.
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            Log.d("ConfirmationDialog", "handleAction: getting down ");
                            View optionsGrid = dialog.optionsGrid;
                            if (optionsGrid != null && optionsGrid.getVisibility() == View.VISIBLE && !optionsGrid.hasFocus()) {
                                Log.d("ConfirmationDialog", "handleAction: getting down inside visibility");
                                return false;

                            }
                            if (optionsGrid != null) {
                                optionsGrid.getVisibility();
                            }
                            return false;
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            Log.d("ConfirmationDialog", "handleAction: getting up ");
                            View optionsGrid = dialog.optionsGrid;
                            if (optionsGrid != null && optionsGrid.getVisibility() == View.VISIBLE && !optionsGrid.hasFocus()) {
                                Log.d("ConfirmationDialog", "handleAction: getting down inside visibility");
                                return false;

                            }
                            if (optionsGrid != null) {
                                optionsGrid.getVisibility();
                                return false;
                            }
                        }
                        // Any key code not matched above also ends here, unconsumed.
                        return false;

                    }
                }
            }
        }
        // Reached for key-down events and for key-ups with no focused view or no parent.
        return false;
    }
}
