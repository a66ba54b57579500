/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): an error of a consent
 * update or form. The stand-in's updates and forms never fail, so none is ever made.
 */
package com.google.android.ump;

public class FormError {
}
