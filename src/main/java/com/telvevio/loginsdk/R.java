package com.telvevio.loginsdk;

public final class R{
    private R() {}
    public static final class string {
        public static int facebook_app_id = 0x7f0f0093;

        private string() {}
    }
}
