package com.ellelin.mobile.api.helpshift;

/**
 * The type of a custom issue field; its title is the type name Helpshift expects.
 */
public interface CustomIssueFieldType {
    String getTitle();
}
