package com.dianping.logan;

import java.io.File;

/**
 * Stands in for Logan's custom sender (see Logan): given each day file to send.
 */
public abstract class SendLogRunnable {
    public abstract void sendLog(File logFile);
}
