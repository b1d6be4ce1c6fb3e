/*
 * How a trip is paid: cash, credit or account.
 */
package com.tallemex.tranair.dispatch;

public enum PaymentType {
    CASH,
    CREDIT,
    ACCOUNT
}
