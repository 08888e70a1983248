/*
 * Adapts a TaskCompletionSource<Integer> to a ResultHolder. A successful SendMessageResult
 * completes the task with its request id. A failed status, or a call to setFailedResult, fails the
 * task with an ApiException from ApiExceptionUtil.fromStatus.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.MessageApi;

public final class SendMessageResultHolder implements BaseImplementation.ResultHolder {
    public final TaskCompletionSource<Integer> source;

    public SendMessageResultHolder(TaskCompletionSource<Integer> source) {
        this.source = source;
    }

    @Override
    public final void setFailedResult(Status result) {
        this.source.setException(ApiExceptionUtil.fromStatus(result));
    }

    @Override
    public final void setResult(Object resultObj) {
        // The cast throws if anything other than a SendMessageResult is passed.
        MessageApi.SendMessageResult result = (MessageApi.SendMessageResult) resultObj;
        if (result.getStatus().isSuccess()) {
            // For example, a successful result with request id 7 completes the task with Integer
            // 7.
            this.source.setResult(Integer.valueOf(result.getRequestId()));
        } else {
            this.source.setException(ApiExceptionUtil.fromStatus(result.getStatus()));
        }
    }
}
