package com.torsavo.cnchannel.nativeutil;

public final class R {
    private R() {
    }
}
