// Stand-in for the indoor-map SDK's photo-removal result handler: after the removal the current
// user is saved without the photo (UpdateUserResponseListener / UpdateUserErrorListener report to
// callback).
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public class RemovePhotoListener implements MeridianRequest.Listener<Boolean> {
    public final LocationSharing.Callback<User> callback;

    public RemovePhotoListener(LocationSharing.Callback<User> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Boolean removed) {
        User user = LocationSharing.shared().getCurrentUser();
        user.setPhotoURL(null);
        new UpdateUserRequest.Builder()
                .setUser(user)
                .setListener(new UpdateUserResponseListener(this))
                .setErrorListener(new UpdateUserErrorListener(this))
                .build()
                .sendRequest();
    }
}
