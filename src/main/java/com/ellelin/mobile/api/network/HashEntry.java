package com.ellelin.mobile.api.network;

/**
 * The hash a downloaded file must have: the algorithm and the expected value.
 */
public class HashEntry {
    private HashType type;
    private String value;

    public HashType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setType(HashType type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
