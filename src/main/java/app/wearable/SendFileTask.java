/*
 * Runnable that sends a local file over a channel. It checks the URI, opens the file as a
 * ParcelFileDescriptor, and passes the descriptor with the token, offset and length to the
 * service's zzA. The outcome reaches resultHolder through a StatusResultCallback, and every early
 * failure is reported through setFailedResult instead of being thrown.
 */
package app.wearable;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzhv;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Task body for sending a file over a channel.
 */
public final class SendFileTask implements Runnable {
    public final zzhv client;
    /**
     * Offset and length are passed to zzA unchanged, with no range check here.
     */
    public final long length;
    public final long offset;
    public final BaseImplementation.ResultHolder<Status> resultHolder;
    public final String token;
    public final Uri uri;

    public SendFileTask(zzhv client, Uri uri, BaseImplementation.ResultHolder<Status> resultHolder, String token, long offset, long length) {
        this.client = client;
        this.uri = uri;
        this.resultHolder = resultHolder;
        this.token = token;
        this.offset = offset;
        this.length = length;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only URIs with the file scheme are accepted. Content or other URIs fail at once with
        // status code 10 and this message.
        if (!"file".equals(this.uri.getScheme())) {
            this.resultHolder.setFailedResult(new Status(10, "Channel.sendFile used with non-file URI"));
            return;
        }
        File file = new File(this.uri.getPath());
        ParcelFileDescriptor open;
        try {
            // If the file is missing or cannot be opened, the task fails with status code 13 and
            // no remote call is made.
            open = ParcelFileDescriptor.open(file, 268435456);
        } catch (FileNotFoundException e) {
            new StringBuilder(String.valueOf(file).length() + 46);
            this.resultHolder.setFailedResult(new Status(13));
            return;
        }
        // A RemoteException from the service is reported as status code 8; on success, the
        // callback rather than this method reports the result.
        try {
            ((zzeu) this.client.getService()).zzA(new StatusResultCallback(this.resultHolder), this.token, open, this.offset, this.length);
        } catch (RemoteException e) {
            this.resultHolder.setFailedResult(new Status(8));
        } finally {
            // The local descriptor is closed whatever the outcome, and a failure to close is
            // ignored without changing the reported result.
            try {
                open.close();
            } catch (IOException e) {
            }
        }
    }
}
