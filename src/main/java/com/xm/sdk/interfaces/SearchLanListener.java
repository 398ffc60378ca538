/*
 * Each answer arrives as a string for the listener to parse; onSearchTimeOut ends the search.
 */
package com.xm.sdk.interfaces;

/** Results of a SearchLan search: the device's JSON answer, or the end of the search. */
public interface SearchLanListener {
    void onSearchLan(String result);

    void onSearchTimeOut();
}
