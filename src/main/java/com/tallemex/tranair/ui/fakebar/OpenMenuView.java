/*
 * An image view showing a menu icon; a tap opens the hosting Activity's options menu.
 */
package com.tallemex.tranair.ui.fakebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tallemex.tranair.R;

/**
 * Opens the options menu.
 */
public class OpenMenuView extends ImageView {
    public OpenMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_sandwich_menu);
        // The view's context must be an Activity, since the click handler casts it to one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).openOptionsMenu();
            }
        });
    }
}
