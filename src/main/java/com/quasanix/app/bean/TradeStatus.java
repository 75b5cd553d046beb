/*
 * Holds a trade status string that has no setter, so it is filled only by JSON parsing, and the
 * payment check compares it with TRADE_SUCCESS.
 */
package com.quasanix.app.bean;

public class TradeStatus {
    private String trade_status;
    public static final String status_success = "TRADE_SUCCESS";

    public String getTrade_status() {
        return trade_status;
    }

    
}
