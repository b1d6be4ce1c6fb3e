/*
 * Shows a connection icon for the dispatch middleware, switching among connecting, on and off
 * images as MiddlewareState events arrive on an injected event bus. The bus comes from the
 * application's injector in the constructor. The receiver is registered on attach and unregistered
 * on detach, so events only change the icon while the view is in a window. In the layout editor
 * injection is skipped and a fixed connected icon is drawn.
 */
package com.tallemex.tranair.ui.fakebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.MiddlewareState;

import javax.inject.Inject;

public class DispatchStatusView extends ImageView {

    @Inject EventBus<MiddlewareState> mMiddlewareStateBus;

    private final EventReceiver<MiddlewareState> mMiddlewareReceiver = new EventReceiver<MiddlewareState>() {
        @Override
        public void onEvent(EventBus<MiddlewareState> bus, MiddlewareState state) {
            // States other than these three leave the current image unchanged.
            switch (state) {
            case CONNECTING:
                setImageResource(R.drawable.ic_dispatch_connecting);
                break;
            case CONNECTED:
                setImageResource(R.drawable.ic_dispatch_on);
                break;
            case DISCONNECTED:
                setImageResource(R.drawable.ic_dispatch_off);
                break;
            }
        }
    };

    public DispatchStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context must be the App class for this cast; injection fills
        // mMiddlewareStateBus, which attach and detach both use.
        if (!isInEditMode()) {
            ((App) context.getApplicationContext()).getInjector().inject(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            setImageResource(R.drawable.ic_dispatch_on);
        }
        else {
            // No image is set here, so the view keeps its layout image or its last icon until the
            // bus delivers a state.
            mMiddlewareStateBus.register(mMiddlewareReceiver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            mMiddlewareStateBus.unregister(mMiddlewareReceiver);
        }
    }

}
