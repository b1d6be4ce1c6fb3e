/*
 * Carries an Android Bundle of extras as an event and hands back the same Bundle reference it was
 * given.
 */
package com.tallemex.tranair.dispatch;

import android.os.Bundle;

public class PaymentStatusEvent {

    private Bundle mExtras;

    public PaymentStatusEvent(Bundle extras) {
        mExtras = extras;
    }

    public Bundle getBundleExtras() {
        return mExtras;
    }
}
