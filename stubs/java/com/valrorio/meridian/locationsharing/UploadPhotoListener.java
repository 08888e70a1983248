// Stand-in for the indoor-map SDK's photo-upload result handler: after the upload the user is
// fetched again (FetchUserResponseListener / FetchUserErrorListener report to callback).
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public class UploadPhotoListener implements MeridianRequest.Listener<String> {
    public final LocationSharing.Callback<User> callback;

    public UploadPhotoListener(LocationSharing.Callback<User> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        new GetUserRequest.Builder()
                .setListener(new FetchUserResponseListener(this))
                .setErrorListener(new FetchUserErrorListener(this))
                .build()
                .sendRequest();
    }
}
