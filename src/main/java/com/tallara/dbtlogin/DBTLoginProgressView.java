/*
 * A ProgressBar that starting shows and stopping sets to GONE, so a stopped bar takes no layout
 * space.
 */
package com.tallara.dbtlogin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The login dialog's spinning progress.
 */
public class DBTLoginProgressView extends ProgressBar {

    public DBTLoginProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startProgress() {
        setVisibility(VISIBLE);
    }

    public void stopProgress() {
        setVisibility(GONE);
    }
}
