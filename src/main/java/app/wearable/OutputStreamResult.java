/*
 * Pairs a required Status with an optional zzbn output stream to serve as a
 * Channel.GetOutputStreamResult. release closes the stream when there is one.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.internal.zzbn;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nullable;

public final class OutputStreamResult implements Channel.GetOutputStreamResult {
    public final Status status;
    public final OutputStream stream;

    public OutputStreamResult(Status status, @Nullable zzbn stream) {
        // checkNotNull throws on a null status, so getStatus never returns null.
        this.status = Preconditions.checkNotNull(status);
        this.stream = stream;
    }

    @Override
    @Nullable
    public final OutputStream getOutputStream() {
        // This is null when the result was built by DeleteDataItemsOperation2.createFailedResult.
        return this.stream;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final void release() {
        if (this.stream != null) {
            try {
                // An IOException from close is caught and dropped, so it does not escape release.
                this.stream.close();
            } catch (IOException e) {
            }
        }
    }
}
