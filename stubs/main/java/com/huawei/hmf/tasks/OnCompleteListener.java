/*
 * Stands in for Huawei's task API (com.huawei.hmf.tasks, part of HMS Core's SDK, not served on a
 * public registry): called when a task completes.
 */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
