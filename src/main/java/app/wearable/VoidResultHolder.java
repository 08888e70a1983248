/*
 * Adapts a status callback to a Task<Void>. Codes 0 and 4001 both complete the task with null, and
 * any other code fails it with an ApiException that wraps the status.
 */
package app.wearable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class VoidResultHolder implements BaseImplementation.ResultHolder {
    public final TaskCompletionSource<Void> taskSource;

    /**
     * For example, status 4001 resolves the task normally instead of failing it, and a result that
     * is not a Status throws ClassCastException.
     */
    public final void setResult(Object obj) {
        int statusCode = ((Status) obj).getStatusCode();
        if (statusCode == 0 || statusCode == 4001) {
            this.taskSource.setResult(null);
        } else {
            setFailedResult((Status) obj);
        }
    }

    public VoidResultHolder(TaskCompletionSource<Void> taskSource) {
        this.taskSource = taskSource;
    }

    public final void setFailedResult(Status status) {
        this.taskSource.setException(new ApiException(status));
    }
}
