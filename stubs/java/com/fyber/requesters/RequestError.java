/*
 * Stand-in for com.fyber.requesters.RequestError (Fyber SDK): the error the stand-in reports.
 */
package com.fyber.requesters;

public enum RequestError {
    SDK_NOT_STARTED
}
