package com.telvevio.gppay.licensing;

/**
 * A licence server's response data, as Policy.processServerResponse names it.
 */
public class ResponseData {
}
