package com.didi.aoe.library.logging;

public final class R {

    private R() {
    }

}
