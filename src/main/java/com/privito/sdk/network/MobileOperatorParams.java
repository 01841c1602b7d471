package com.privito.sdk.network;

/**
 * The mobile operator: its name and its network code (MCC followed by MNC).
 */
public class MobileOperatorParams {
    public final String operatorName;
    /**
     * Filled from TelephonyManager, and only when that code is non-empty.
     */
    public final String networkOperator;

    public MobileOperatorParams(String operatorName, String networkOperator) {
        this.operatorName = operatorName;
        this.networkOperator = networkOperator;
    }
}
