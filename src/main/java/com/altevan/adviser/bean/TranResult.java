package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * The result message of a transaction.
 */
public class TranResult implements Serializable {
    /**
     * Only the message text is kept; there is no status or code field.
     */
    private String tradeMessage;

    public String getTradeMessage() {
        return tradeMessage;
    }
}
