// Stand-in for io.keen:keen-client-api-android's AndroidKeenClientBuilder (only the Java client is
// served): the Java client's builder with Jackson JSON and a file event store in the app's cache.
package io.keen.client.android;

import android.content.Context;

import io.keen.client.java.FileEventStore;
import io.keen.client.java.JacksonJsonHandler;
import io.keen.client.java.KeenClient;
import io.keen.client.java.KeenEventStore;
import io.keen.client.java.KeenJsonHandler;

import java.io.File;

public class AndroidKeenClientBuilder extends KeenClient.Builder {
    private final Context context;

    public AndroidKeenClientBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected KeenJsonHandler getDefaultJsonHandler() {
        return new JacksonJsonHandler();
    }

    @Override
    protected KeenEventStore getDefaultEventStore() throws Exception {
        return new FileEventStore(new File(context.getCacheDir(), "keen"));
    }
}
