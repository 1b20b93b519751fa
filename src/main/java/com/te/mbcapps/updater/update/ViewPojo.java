/*
 * Groups one row's position with its text, button and progress views as public fields, with no
 * behaviour of its own.
 */
package com.te.mbcapps.updater.update;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewPojo {
    public int position;
    public TextView lastUpdateView;
    public TextView statusView;
    public Button updateButton;
    public ProgressBar progressBar;
    public LinearLayout progressLayout;
}
