/*
 * Bridges a zzfu result to a Task. The result reaches setResult, which completes the
 * TaskCompletionSource given at construction with a value, or fails it through setFailedResult.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.internal.zzfu;

/**
 * Completes the task with the name on success, else fails it with the status.
 */
public final class TaskNameHolder implements BaseImplementation.ResultHolder<zzfu> {
    public final TaskCompletionSource<String> taskSource;

    public TaskNameHolder(TaskCompletionSource<String> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void setResult(zzfu result) {
        // The status alone decides the outcome; on failure zza() is not read.
        if (result.getStatus().isSuccess()) {
            this.taskSource.setResult(result.zza());
        } else {
            setFailedResult(result.getStatus());
        }
    }

    @Override
    public final void setFailedResult(Status status) {
        // The status becomes an exception, so the task's failure listeners get it.
        this.taskSource.setException(ApiExceptionUtil.fromStatus(status));
    }
}
