package com.dianping.logan;

/**
 * Stands in for Logan's status listener (see Logan): told when a log command fails.
 */
public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
