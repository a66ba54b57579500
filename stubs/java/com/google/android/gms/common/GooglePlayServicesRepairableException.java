/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (a checked exception
 * that the advertising id lookup declares). This stand-in never throws it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
