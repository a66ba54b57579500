/*
 * Parses ini text into a map from section name to a key/value map, then answers lookups by section
 * and key. load reads line by line: blank lines and comment lines are skipped, a bracketed line
 * selects or creates the current section, and key=value lines are stored under it. load can be
 * called several times on one instance; sections merge and a later value for the same key replaces
 * the earlier one.
 */
package com.telvevio.base.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ini text: "[section]" lines, trimmed "key=value" lines, ";" and "#" comments.
 */
public class IniResolver {
    private final Map<String, Map<String, String>> mSections = new HashMap<>();

    public void load(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        Map<String, String> section = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                // Inner spaces are trimmed, so "[ game ]" names the section "game".
                String name = line.substring(1, line.length() - 1).trim();
                // A repeated header reuses the existing map, so its keys merge with the earlier
                // ones.
                section = mSections.get(name);
                if (section == null) {
                    section = new HashMap<>();
                    mSections.put(name, section);
                }
            } else if (section != null && line.indexOf('=') > 0) {
                int eq = line.indexOf('=');
                // Splits at the first '=', so values may contain '=': "url = a=b" gives key "url"
                // and value "a=b".
                section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    /**
     * null when the section or key is absent.
     */
    public String getStringValue(String section, String key) {
        Map<String, String> values = mSections.get(section);
        return values == null ? null : values.get(key);
    }

    /**
     * 0 when the section or key is absent or the value is not a number.
     */
    public int getIntValue(String section, String key) {
        try {
            // parseInt(null) throws NumberFormatException, so an absent key also yields 0, as does
            // text such as "0x10".
            return Integer.parseInt(getStringValue(section, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
