/*
 * One request header as a field name and value; HttpRequest holds an array of them, so a repeated
 * name stays as separate entries.
 */
package com.ellelin.mobile.api.network;

public class HttpHeader {
    private String headerField;
    private String value;

    public String getHeaderField() {
        return headerField;
    }

    public String getValue() {
        return value;
    }

    public void setHeaderField(String headerField) {
        this.headerField = headerField;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
