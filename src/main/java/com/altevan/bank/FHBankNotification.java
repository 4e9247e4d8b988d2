package com.altevan.bank;

import com.altevan.bank.adapter.BankNotificationHandler;

/**
 * Turns the teller's signalling messages to a customer into SDK events, for the call set here.
 */
public abstract class FHBankNotification {

    /**
     * Always hands out BankNotificationHandler's instance; this class only declares the
     * operations.
     */
    public static FHBankNotification getInstance() {
        return BankNotificationHandler.getInstance();
    }

    public abstract void setCallId(String id);

    public abstract void init();

    public abstract void cancel();
}
