package com.torsavo.cnchannel.gp;

public final class R {
    private R() {
    }
}
