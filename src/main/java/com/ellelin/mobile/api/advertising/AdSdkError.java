/*
 * Plain holder for an ad SDK's error plus the mediated network's code, message and name, filled
 * field by field through setters.
 */
package com.ellelin.mobile.api.advertising;

/**
 * An ad SDK's own error: its code, a readable code and message, and the mediated network's.
 */
public class AdSdkError {
    /**
     * Both int codes default to 0, so an unset code cannot be told apart from an explicit 0.
     */
    private int code;
    private String readableCode;
    private String message;
    private int networkCode;
    /**
     * The string fields stay null until their setters run, so readers must allow for null messages
     * and names.
     */
    private String networkMessage;
    private String networkName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReadableCode() {
        return readableCode;
    }

    public void setReadableCode(String readableCode) {
        this.readableCode = readableCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNetworkCode() {
        return networkCode;
    }

    public void setNetworkCode(int networkCode) {
        this.networkCode = networkCode;
    }

    public String getNetworkMessage() {
        return networkMessage;
    }

    public void setNetworkMessage(String networkMessage) {
        this.networkMessage = networkMessage;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }
}
