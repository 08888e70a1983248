// Stand-in for the indoor-map SDK's request base (not served). A request is one HTTP call through
// Volley (Meridian.getShared().getRequestQueue()) to Meridian.getShared().getAPIBaseUri() + path;
// the parsed result, or the VolleyError, is delivered on the main thread. Paged answers
// ({"results": [...], "next": url}) are followed page by page for a PageListener.
package com.valrorio.meridian.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.valrorio.meridian.Meridian;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class MeridianRequest {
    public interface Listener<T> { void onResponse(T response); }
    public interface ErrorListener { void onError(Throwable error); }
    public interface PageListener<T> extends Listener<T> { void onComplete(); }

    public Listener listener;
    public ErrorListener errorListener;
    private Request<String> inFlight;
    private boolean canceled;

    protected int method() { return Request.Method.GET; }
    protected abstract String path();
    protected String body() { return null; }
    protected String authorization() {
        String token = Meridian.getShared().getAppToken();
        return token == null ? null : "Token " + token;
    }
    protected abstract Object parse(String response) throws Exception;

    public void cancel() {
        canceled = true;
        if (inFlight != null) inFlight.cancel();
    }

    public void sendRequest() {
        String path = path();
        send(path.startsWith("http") ? path : Meridian.getShared().getAPIBaseUri() + path);
    }

    @SuppressWarnings("unchecked")
    private void send(String url) {
        final String body = body();
        inFlight = new StringRequest(method(), url, text -> {
            if (canceled) return;
            Object result;
            String next = null;
            try {
                result = parse(text);
                if (listener instanceof PageListener) {
                    next = new JSONObject(text).optString("next", "");
                }
            } catch (Exception e) {
                if (errorListener != null) errorListener.onError(e);
                return;
            }
            if (listener != null) listener.onResponse(result);
            if (listener instanceof PageListener) {
                if (next.isEmpty() || next.equals("null")) ((PageListener) listener).onComplete();
                else send(next);
            }
        }, error -> {
            if (!canceled && errorListener != null) errorListener.onError(error);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String authorization = authorization();
                if (authorization != null) headers.put("Authorization", authorization);
                return headers;
            }

            @Override
            public String getBodyContentType() { return "application/json; charset=utf-8"; }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }
        };
        inFlight.setShouldCache(false);
        Meridian.getShared().getRequestQueue().add(inFlight);
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, T>, T> {
        protected Listener<T> listener;
        protected ErrorListener errorListener;

        public B setListener(Listener<T> listener) { this.listener = listener; return (B) this; }
        public B setErrorListener(ErrorListener errorListener) { this.errorListener = errorListener; return (B) this; }

        protected <R extends MeridianRequest> R with(R request) {
            request.listener = listener;
            request.errorListener = errorListener;
            return request;
        }
    }
}
