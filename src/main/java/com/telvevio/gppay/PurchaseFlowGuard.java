package com.telvevio.gppay;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Prevents duplicate purchase requests and duplicate billing launches
 * by moving through idle, reserved and launched states atomically.
 */
final class PurchaseFlowGuard {
    private static final int IDLE = 0;
    private static final int REQUEST_RESERVED = 1;
    private static final int BILLING_LAUNCHED = 2;

    private final AtomicInteger state = new AtomicInteger(IDLE);

    boolean tryBeginRequest() {
        return state.compareAndSet(IDLE, REQUEST_RESERVED);
    }

    boolean tryBeginBillingLaunch() {
        // Succeeds only from the reserved state, so a second launch fails until endRequest returns
        // to idle.
        return state.compareAndSet(REQUEST_RESERVED, BILLING_LAUNCHED);
    }

    void endRequest() {
        state.set(IDLE);
    }

    boolean isRequestActive() {
        // True in both the reserved and launched states.
        return state.get() != IDLE;
    }

    static boolean shouldLaunchFromActivity(boolean completionLaunchConsumed) {
        return !completionLaunchConsumed;
    }
}
