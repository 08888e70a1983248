/*
 * Answers a request for a channel's output stream. zzu gets the reply, turns its status code into
 * a Status and its file descriptor into a stream, and delivers both as one OutputStreamResult to
 * the holder passed to the constructor.
 */
package app.wearable;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.internal.zzbn;
import com.google.android.gms.wearable.internal.zzbs;
import com.google.android.gms.wearable.internal.zzdo;

/**
 * Wraps the returned descriptor in an output stream and hands it on with the status.
 */
public final class GetOutputStreamCallback extends TypedResultHolder<Channel.GetOutputStreamResult> {
    public final zzbs streamReceiver;

    public GetOutputStreamCallback(BaseImplementation.ResultHolder<Channel.GetOutputStreamResult> resultHolder, zzbs streamReceiver) {
        super(resultHolder);
        this.streamReceiver = streamReceiver;
    }

    @Override
    public final void zzu(zzdo response) {
        // AutoCloseOutputStream closes the descriptor when the stream is closed; a reply without a
        // descriptor gives a null stream in the result.
        zzbn stream = response.zzb == null ? null : new zzbn(new ParcelFileDescriptor.AutoCloseOutputStream(response.zzb));
        deliverResult(new OutputStreamResult(new Status(response.zza), stream));
    }
}
