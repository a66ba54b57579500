package com.telvevio.sdk;

public final class R {

    public static final class xml {
        public static int network_security_config = 0x7f140004;

        private xml() {}
    }

    public static final class style {
        public static int innerpush_theme = 0x7f1201b8;

        private style() {}
    }

    private R() {}
}
