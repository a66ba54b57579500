/*
 * Declares a keyed, reversible string transform; reversing it can throw ValidationException.
 */
package com.telvevio.gppay.licensing;

public interface Obfuscator {

    public String obfuscate(String original, String key);

    public String unobfuscate(String obfuscated, String key) throws ValidationException;

}
