/*
 * Parses a source type name, falling back to SIMPLE for null or any unknown string.
 */
package com.ellelin.mobile.api.video;

public enum Source
{
    SIMPLE,
    HLS;

    public static Source resolve(String string)
    {
        if(SIMPLE.toString().equals(string) )
            return SIMPLE;
        else if( HLS.toString().equals(string) )
            return HLS;

        return SIMPLE;
    }
}
