/*
 * Public-field holder pairing title and subtitle text with a cl value.
 */
package com.telvevio.internalpush.data;

public class LanguageAdapt {
    public String cl;
    public String title;
    public String subtitle;
}
