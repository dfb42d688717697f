package com.zalvarel.antitheftapp.dataModel;

/**
 * One device unlock, in milliseconds since the epoch.
 */
public class UnlockLog {
    public long unlockTime;

    public UnlockLog(long unlockTime) {
        this.unlockTime = unlockTime;
    }
}
