// Stand-in for the indoor-map SDK's map image download: fetches the map's SVG or bitmap into a
// file cache (cacheDir/meridian-maps), so a cached image is used without a request.
package com.valrorio.meridian.requests;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.valrorio.meridian.Meridian;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MapImageRequest {
    public enum Type { BITMAP, SVG }

    private final String url;
    private final File imageFile;
    private final MeridianRequest.Listener<File> listener;
    private final MeridianRequest.ErrorListener errorListener;

    public MapImageRequest(Context context, String url, Type type, MeridianRequest.Listener<File> listener,
                           MeridianRequest.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
        File dir = new File(context.getCacheDir(), "meridian-maps");
        dir.mkdirs();
        imageFile = new File(dir, Integer.toHexString(url.hashCode()) + (type == Type.SVG ? ".svg" : ".png"));
    }

    public boolean hasCache() { return imageFile.length() > 0; }

    public File getImageFile() { return imageFile; }

    public Sender buildRequest() { return new Sender(); }

    public final class Sender {
        public void sendRequest() {
            Meridian.getShared().getRequestQueue().add(new Request<File>(Request.Method.GET, url,
                    error -> { if (errorListener != null) errorListener.onError(error); }) {
                @Override
                protected Response<File> parseNetworkResponse(NetworkResponse response) {
                    try (FileOutputStream out = new FileOutputStream(imageFile)) {
                        out.write(response.data);
                    } catch (IOException e) {
                        return Response.error(new com.android.volley.VolleyError(e));
                    }
                    return Response.success(imageFile, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                protected void deliverResponse(File file) {
                    if (listener != null) listener.onResponse(file);
                }
            });
        }
    }
}
