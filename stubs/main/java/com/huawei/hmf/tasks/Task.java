/*
 * Stands in for Huawei's task API (com.huawei.hmf.tasks, part of HMS Core's SDK, not served on a
 * public registry): the outcome of an HMS call. The stand-ins' calls complete at once, so a
 * listener is called when it is added.
 */
package com.huawei.hmf.tasks;

public class Task<TResult> {

    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
