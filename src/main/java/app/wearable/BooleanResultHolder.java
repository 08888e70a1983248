/*
 * Adapts a status-only callback to a Task<Boolean>. Status 0 yields true, 4002 yields false, and
 * any other code fails the task with an ApiException that wraps that status.
 */
package app.wearable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BooleanResultHolder implements BaseImplementation.ResultHolder {
    public final TaskCompletionSource<Boolean> taskSource;

    /**
     * The result is cast to Status, so any other result type throws ClassCastException. For
     * example, code 4002 resolves the task as false rather than failing it.
     */
    public final void setResult(Object obj) {
        int statusCode = ((Status) obj).getStatusCode();
        if (statusCode == 0) {
            this.taskSource.setResult(true);
        } else if (statusCode == 4002) {
            this.taskSource.setResult(false);
        } else {
            setFailedResult((Status) obj);
        }
    }

    public BooleanResultHolder(TaskCompletionSource<Boolean> taskSource) {
        this.taskSource = taskSource;
    }

    public final void setFailedResult(Status status) {
        this.taskSource.setException(new ApiException(status));
    }
}
