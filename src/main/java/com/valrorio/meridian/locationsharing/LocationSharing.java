package com.valrorio.meridian.locationsharing;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.Nullable;

import com.squareup.otto.ThreadEnforcer;
import com.squareup.otto.Bus;

import com.android.volley.VolleyError;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.analytics.MeridianAnalytics;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.requests.MeridianRequest;
import com.valrorio.meridian.util.Strings;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LocationSharing is a singleton class for managing and interacting with the Location Sharing REST API.
 */
public class LocationSharing {

    public static final String SHARED_PREFS_KEY = "com.valrorio.meridian.services.locationsharing.SHARED_PREFS_KEY";
    public static final String USER_KEY = "com.valrorio.meridian.services.locationsharing.USER_KEY";

    public enum Mode {
        FOREGROUND, BACKGROUND
    }

    /** A Callback is an interface for dealing with outcomes and errors from Location Sharing REST API requests.
     *  @param <T> Callback's success method returns an object of generic type
     */
    public interface Callback<T> {
        void onSuccess(T t);
        void onError(LocationSharingException e);
    }

    /** A Listener is an interface for dealing with Location Sharing service callbacks
     */
    public interface Listener {
        void onPostingLocationUpdatesStarted();
        void onPostingLocationUpdatesStopped();
        void onFriendsUpdated(List<Friend> friendList);
    }

    /**
     * Singleton created only by initWithAppKey; shared() throws IllegalStateException while this
     * is still null.
     */
    public static LocationSharing instance = null;
    public boolean postingActive;
    public Mode mode = Mode.FOREGROUND;
    public CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    public EditorKey appKey;
    public User currentUser;
    /**
     * Starts at 1, not 0, so isUploadingPaused() reports false before any friend or invite counts
     * have been fetched.
     */
    public int friendCount = 1;
    public int inviteCount;
    /**
     * These exception instances are shared, so every caller that hits the same failure receives
     * the same object.
     */
    public LocationSharingException noUserError = new LocationSharingException(new IllegalStateException("There is no logged in user"));
    public LocationSharingException invalidUserError = new LocationSharingException(new IllegalArgumentException("User is null or doesn't have a name"));
    public LocationSharingException noAppKeyError = new LocationSharingException(new IllegalStateException("You need to set the appKey before start uploading location updates"));

    /**
     * Set once a job has been scheduled and cleared by stopPostingLocationUpdates. While true,
     * further RegisterJobAgainEvents schedule nothing.
     */
    public boolean jobScheduled = false;

    // region public methods

    /**
     * Initializes the Location Sharing Service with the appKey you pass in.  You must call this method before using the
     * Location Sharing service.
     * @param appKey Use the appKey associated with the account of the users to which you'd like your current user to share location.
     * @see EditorKey
     */
    public static void initWithAppKey(EditorKey appKey) {
        // A repeated call keeps the existing instance and its state and only replaces the appKey.
        // A null key is stored as given, and the analytics location id is left unchanged.
        if ( instance == null )
            instance = new LocationSharing();
        instance.appKey = appKey;
        if (appKey != null)
            MeridianAnalytics.setLocationId(appKey.getId());

        if ( instance == null )
            throw new IllegalStateException("You need to call init() before using Location Sharing");

        // On API 26+ the instance subscribes to RegisterJobAgainEvent, which is how
        // startPostingLocationUpdates gets a job scheduled. An IllegalArgumentException from
        // registering is swallowed, so init does not fail because of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                RegisterJobAgainEvent.getInstance().register(instance);
            } catch (IllegalArgumentException e) {
                // ignore exception
            }
        }
    }

    /**
     * Schedules the upload job at most once until stopPostingLocationUpdates resets jobScheduled.
     * If the appKey, the scheduler or the current user is missing, the event is dropped and
     * jobScheduled stays false, so a later event can still succeed.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Subscribe
    public void onRegisterJobAgainEvent(RegisterJobAgainEvent event) {
        if (!this.jobScheduled) {
            JobScheduler jobScheduler = (JobScheduler) event.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (appKey != null && jobScheduler != null && shared().getCurrentUser() != null) {
                jobScheduler.schedule(UploadLocationJob.buildJob(event.getContext(),
                        shared().getCurrentUser(), appKey, event.shouldResume));
                this.jobScheduled = true;
                // shouldResume is true for events posted by startPostingLocationUpdates, so
                // "sharing_resumed" is logged there. Before API 26, notifyPostingStarted logs it
                // instead.
                if (event.shouldResume) {
                    MeridianAnalytics.logLocationSharingEvent("sharing_resumed", "Sharing Resumed");
                }
            }
        }
    }

    /**
     * Accepts an invite message from a Location Sharing friend.
     * @param inviteKey You send this key along to the server to register your acceptance of an invitation from the inviting user.
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 the return value is a friend. If an error occurs, the callback
     *                 contains an error with its details.
     * @see Friend
     */
    public void acceptInvite(final String inviteKey, final Callback<Friend> callback) {
        // Without a logged-in user no request is sent. The callback gets noUserError, and a null
        // callback makes this a silent no-op.
        if (shared().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(noUserError);
            }
            return;
        }
        new AcceptInviteRequest.Builder()
                .setKey(inviteKey)
                .setListener(new MeridianRequest.Listener<Friend>() {
                    @Override
                    public void onResponse(Friend friend) {
                        MeridianAnalytics.logLocationSharingEvent("invite_accepted", "Invite Accepted");
                        if (callback != null) {
                            callback.onSuccess(friend);
                        }
                        // The local count rises only after the callback has run, so the callback
                        // still sees the previous friendCount.
                        friendCount++;
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(toSharingException(LocationSharing.this, error));
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Adds a listener for Location Sharing callbacks
     * @param listener Class objects conforming to the listener interface can be added to be notified of location sharing events
     */
    public void addListener(Listener listener) {
        // The contains check keeps a listener from being notified twice. The copy-on-write list
        // lets a listener remove itself during notification, as the one-shot listener in
        // deleteProfile does.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Creates an invite
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 the return value is an invite. If an error occurs, the callback
     *                 contains an error with its details.
     * @see Invite
     */
    public void createInvite(final Callback<Invite> callback) {
        // The appKey is checked before the user, so with both missing the callback receives
        // noAppKeyError.
        if (appKey == null) {
            if (callback != null) {
                callback.onError(noAppKeyError);
            }
            return;
        }
        if (shared().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(noUserError);
            }
            return;
        }
        new CreateInviteRequest.Builder()
                .setListener(new MeridianRequest.Listener<Invite>() {
                    @Override
                    public void onResponse(Invite invite) {
                        MeridianAnalytics.logLocationSharingEvent("friend_invited", "Friend Invited");
                        if (callback != null) {
                            callback.onSuccess(invite);
                        }
                        inviteCount++;
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            // This error is wrapped as is, without the status code and body that
                            // toSharingException extracts.
                            callback.onError(new LocationSharingException(error));
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Creates a new user for the Location Sharing service
     * @param user The user to be created
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 the return value is a User. If an error occurs, the callback
     *                 contains an error with its details.
     * @see User
     */
    public void createUser(User user, final Callback<User> callback) {
        // A full name is required. The password is optional and is sent only when it is non-empty.
        if (user == null || Strings.isNullOrEmpty(user.getFullName())) {
            if (callback != null) {
                callback.onError(invalidUserError);
            }
            return;
        }
        CreateUserRequest.Builder createBuilder = new CreateUserRequest.Builder().setFullName(user.getFullName());
        if (!Strings.isNullOrEmpty(user.getPassword())) {
            createBuilder.setPassword(user.getPassword());
        }
        createBuilder
                .setListener(new MeridianRequest.Listener<User>() {
                    @Override
                    public void onResponse(User user) {
                        // The new user is stored before the callback runs, so the callback already
                        // sees it. setCurrentUser also starts an invite refresh and sets
                        // friendCount to 1.
                        shared().setCurrentUser(user);
                        MeridianAnalytics.logLocationSharingEvent("account_created", "Account Created");
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(new LocationSharingException(error));
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Deletes the current user's information from the server. If location updates are being posted, they are
     * stopped first.
     * @param context The context
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 the return value is null. If an error occurs, the callback
     *                 contains an error with its details.
     * @see User
     */
    public void deleteProfile(final Context context, final Callback<Void> callback) {
        if (shared().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(noUserError);
            }
            return;
        }
        // While posting is active, deletion waits for the stop notification. The one-shot listener
        // then deletes the profile on the server and unregisters itself.
        if (isUploadingServiceRunning()) {
            addListener(new Listener() {
                @Override
                public void onPostingLocationUpdatesStarted() {
                }

                @Override
                public void onPostingLocationUpdatesStopped() {
                    deleteProfileOnServer(context, callback);
                    removeListener(this);
                }

                @Override
                public void onFriendsUpdated(List<Friend> friendList) {
                }
            });
            // The listener is added before stopping because on API 26+ stopPostingLocationUpdates
            // fires onPostingLocationUpdatesStopped synchronously. Stopping first would miss that
            // event.
            stopPostingLocationUpdates(context);
        } else {
            // Called even when nothing is reported running; its own checks decide whether anything
            // needs stopping. The server delete then follows immediately.
            stopPostingLocationUpdates(context);
            deleteProfileOnServer(context, callback);
        }
    }

    /**
     * The local session is cleared whether the server call succeeds or fails, so the user is
     * logged out locally either way.
     */
    public final void deleteProfileOnServer(final Context context, final Callback<Void> callback) {
        new DeleteProfileRequest.Builder()
                .setListener(new MeridianRequest.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        clearSession(LocationSharing.this, context);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        clearSession(LocationSharing.this, context);
                        if (callback != null) {
                            callback.onError(toSharingException(LocationSharing.this, error));
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Gets the current app key.
     * @return The appKey that is set for Location Sharing
     */
    public EditorKey getAppKey() {
        return appKey;
    }

    /**
     * Returns the current User
     * @return The User that is currently logged in, or null if no user is available
     * @see User
     */
    @Nullable
    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Gets a list of Friends
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 the return value is a list of Friends. If an error occurs, the callback
     *                 contains an error with its details.
     * @see Friend
     */
    public void getFriends(final Callback<List<Friend>> callback) {

        if (shared().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(noUserError);
            }
            return;
        }
        new GetFriendsRequest.Builder()
                .setListener(new MeridianRequest.Listener<List<Friend>>() {
                    @Override
                    public void onResponse(List<Friend> friendList) {
                        if (callback != null) {
                            callback.onSuccess(friendList);
                        }
                        // friendCount is replaced by the returned list's size only after the
                        // callback has run.
                        friendCount = friendList.size();
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(toSharingException(LocationSharing.this, error));
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Gets a list of all outstanding invites
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 the return value is a list of invitations. If an error occurs, the callback
     *                 contains an error with its details.
     * @see Invite
     */
    public void getInvites(final Callback<List<Invite>> callback) {

        if (shared().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(noUserError);
            }
            return;
        }
        new GetInvitesRequest.Builder()
                .setListener(new MeridianRequest.Listener<List<Invite>>() {
                    @Override
                    public void onResponse(List<Invite> inviteList) {
                        if (callback != null) {
                            callback.onSuccess(inviteList);
                        }
                        // inviteCount is replaced by the returned list's size only after the
                        // callback has run. setCurrentUser relies on this to refresh the count
                        // with a null callback.
                        inviteCount = inviteList.size();
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(toSharingException(LocationSharing.this, error));
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Determines whether the Location Sharing service is in the background or the foreground.
     * @return The current mode of the service
     * @see Mode
     */
    public Mode getMode() {
        return mode;
    }

    /**
     * Gets a pending intent for the service.  This is useful for hooking up to a Notification
     * @param context The context
     * @return the associated PendingIntent
     */
    public PendingIntent getStopPendingIntent(Context context) {
        Intent stopIntent = new Intent(context, UploadLocationService.class);
        stopIntent.setAction("com.valrorio.meridian.services.locationsharing.STOP_ACTION");
        // Uses request code 0 and no flags, so repeated calls target the same service intent with
        // the same stop action.
        return PendingIntent.getService(context, 0, stopIntent, 0);
    }

    /**
     * Determines if uploading is paused because the current user has neither friends nor outstanding invites.
     * @return true if uploading is paused, false otherwise.
     */
    public boolean isUploadingPaused() {
        // The check is <= rather than == because friendCount is decremented by removeFriend and
        // can drop below zero. With friendCount 0 and inviteCount 0 it returns true; with 1 and 0
        // it returns false.
        return friendCount + inviteCount <= 0;
    }

    /**
     * Checks if the Location Sharing posting location updates service is running
     */
    public boolean isUploadingServiceRunning() {
        // True if either the pre-API-26 service reports running or the posting flag is set. On API
        // 26+ only the flag counts, because the service is not used there.
        return UploadLocationService.isRunning() || postingActive;
    }

    /**
     * Removes a friend from the current user's friendlist.
     * @param friendKey Friend ID
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 the return value is void. If an error occurs, the callback
     *                 contains an error with its details.
     */
    public void removeFriend(String friendKey, final Callback<Void> callback) {

        if (shared().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(noUserError);
            }
            return;
        }
        new RemoveFriendRequest.Builder()
                .setFriendKey(friendKey)
                .setListener(new MeridianRequest.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean isSuccessful) {
                        // The analytics event and onSuccess happen only for a true response. The
                        // local friend count is decremented for any response.
                        if (isSuccessful) {
                            MeridianAnalytics.logLocationSharingEvent("friend_removed", "Friend Removed");
                        }
                        if (callback != null) {
                            if (isSuccessful) {
                                callback.onSuccess(null);
                            } else {
                                callback.onError(new LocationSharingException(new IllegalStateException("Friend could not be removed")));
                            }
                        }
                        friendCount--;
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(toSharingException(LocationSharing.this, error));
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Removes a listener previously added with addListener(Listener listener)
     * @param listener An instance of a previously added listener
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Removes the photo associated with this current user
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 return value is a User. If an error occurs, the callback
     *                 contains an error with its details.
     * @see User
     */
    public void removeUserPhoto(final Callback<User> callback) {
        if (shared().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(noUserError);
            }
            return;
        }

        new RemovePhotoRequest.Builder()
                .setListener(new MeridianRequest.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean isSuccess) {
                        // Whatever Boolean comes back, the user is fetched again so that the
                        // current user reflects the server's photo state.
                        new GetUserRequest.Builder()
                                .setListener(new MeridianRequest.Listener<User>() {
                                    @Override
                                    public void onResponse(User user) {
                                        shared().setCurrentUser(user);

                                        if (callback != null) {
                                            callback.onSuccess(user);
                                        }
                                    }
                                })
                                .setErrorListener(new MeridianRequest.ErrorListener() {
                                    @Override
                                    public void onError(Throwable error) {
                                        if (callback != null) {
                                            callback.onError(toSharingException(LocationSharing.this, error));
                                        }
                                    }
                                })
                                .build()
                                .sendRequest();
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(toSharingException(LocationSharing.this, error));
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Revokes all invites of the current user.
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 the return value is void. If an error occurs, the callback
     *                 contains an error with its details.
     */
    public void revokeAllInvites(final Callback<Void> callback) {

        if (shared().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(noUserError);
            }
            return;
        }
        new RevokeAllInvitesRequest.Builder()
                .setListener(new MeridianRequest.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean isSuccessful) {
                        if (isSuccessful) {
                            MeridianAnalytics.logLocationSharingEvent("invite_revoked", "Invite Revoked");
                        }
                        // inviteCount is zeroed on any response. The callback is invoked only when
                        // isSuccessful is true.
                        inviteCount = 0;
                        if (callback != null && isSuccessful) {
                            callback.onSuccess(null);
                        }
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(toSharingException(LocationSharing.this, error));
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Sets the appKey used by the Location Sharing service.
     * @param appKey The appKey
     * @see EditorKey
     */
    public void setAppKey(EditorKey appKey) {
        // Unlike initWithAppKey, this does not create the singleton. A null key is stored, and the
        // analytics id is kept.
        this.appKey = appKey;
        if (appKey != null)
            MeridianAnalytics.setLocationId(appKey.getId());
    }

    /**
     * You can call this method to set the current user directly. Setting a user refreshes the invite count,
     * setting null resets the friend and invite counts.
     * @param user The user to set as the current user, or null
     * @see User
     */
    public void setCurrentUser(@Nullable User user) {
        // The user is assigned before getInvites runs, because getInvites checks
        // shared().getCurrentUser() and would otherwise return without fetching.
        this.currentUser = user;
        if (user == null) {
            friendCount = 0;
            inviteCount = 0;
        } else {
            // This is an asynchronous refresh with no callback; inviteCount is updated when the
            // response arrives. friendCount is set to 1 so uploading is not reported as paused in
            // the meantime.
            getInvites(null);
            friendCount = 1;
        }
    }

    /**
     * You can call this method to set the current mode.
     * @param mode The mode to be set
     * @see Mode
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Starts posting location updates to our server
     * @param context The context
     * @return true if Bluetooth is enabled and posting was started, false otherwise
     */
    public boolean startPostingLocationUpdates(Context context) {
        // Throws IllegalStateException before anything changes if no appKey is set.
        checkAppKey();

        // With Bluetooth off this returns false and leaves postingActive and all scheduling
        // untouched.
        if (Dev.isBluetoothEnabled(context)) {
            postingActive = true;

            if (isJobSchedulingAvailable()) {
                // On API 26+ the job is scheduled by onRegisterJobAgainEvent through the bus. The
                // current user's JSON is saved under USER_KEY, which clearSession removes again.
                RegisterJobAgainEvent.getInstance().post(new RegisterJobAgainEvent(context, true));

                if (LocationSharing.shared().getCurrentUser() != null) {
                    context.getApplicationContext()
                            .getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE)
                            .edit()
                            .putString(USER_KEY, LocationSharing.shared().getCurrentUser().toJSON())
                            .apply();
                }
            } else {
                // Before API 26 the service is started only if it is not already running, so
                // repeated calls do not start it twice.
                if (!UploadLocationService.isRunning()) {
                    context.startService(UploadLocationService.getIntent(context.getApplicationContext(), appKey, LocationSharing.shared().getCurrentUser()));
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Updates the current user's profile on the server.
     * @param user The user whose profile you want to update
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 the return value is User. If an error occurs, the callback
     *                 contains an error with its details.
     * @see User
     */
    public void updateUser(User user, final Callback<User> callback) {

        if (user == null || Strings.isNullOrEmpty(user.getFullName())) {
            if (callback != null) {
                callback.onError(invalidUserError);
            }
            return;
        }
        new UpdateUserRequest.Builder()
                .setUser(user)
                .setListener(new MeridianRequest.Listener<User>() {
                    @Override
                    public void onResponse(User user) {
                        shared().setCurrentUser(user);
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(toSharingException(LocationSharing.this, error));
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Uploads the photo of the current user.
     * @param context The context
     * @param photoUri The photoUri should be a URI that points to the User's photo in the user's local storage.
     * @param callback The callback is triggered when the request succeeds or has an error. If it succeeds,
     *                 the return value is a User. If an error occurs, the callback
     *                 contains an error with its details.
     * @see User
     */
    public void uploadUserPhoto(Context context, Uri photoUri, final Callback<User> callback) {
        if (shared().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(noUserError);
            }
            return;
        }

        UploadPhotoRequest request = new UploadPhotoRequest.Builder()
                .setContext(context.getApplicationContext())
                .setPhotoUri(photoUri)
                .setListener(new MeridianRequest.Listener<String>() {
                    @Override
                    public void onResponse(String photoUrl) {
                        new GetUserRequest.Builder()
                                .setListener(new MeridianRequest.Listener<User>() {
                                    @Override
                                    public void onResponse(User user) {
                                        shared().setCurrentUser(user);

                                        if (callback != null) {
                                            callback.onSuccess(user);
                                        }
                                    }
                                })
                                .setErrorListener(new MeridianRequest.ErrorListener() {
                                    @Override
                                    public void onError(Throwable error) {
                                        if (callback != null) {
                                            callback.onError(toSharingException(LocationSharing.this, error));
                                        }
                                    }
                                })
                                .build()
                                .sendRequest();
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(new LocationSharingException(error));
                        }
                    }
                })
                .build();
        Meridian.getShared().getRequestQueue().add(request);
    }

    /**
     * Stops posting location updates to our server
     * @param context The context
     */
    public void stopPostingLocationUpdates(Context context) {
        // With posting inactive, a device below API 26 has nothing to stop and returns at once. On
        // API 26+ stopping proceeds only if a scheduler exists and the check on it yields
        // non-null.
        if (!postingActive) {
            if (!isJobSchedulingAvailable()) {
                return;
            }

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null || jobScheduler.getPendingJob(1001) == null) {
                return;
            }
        }

        postingActive = false;

        if (!isJobSchedulingAvailable()) {
            // The stop intent carries the appKey, so a missing key throws IllegalStateException
            // here before the service is stopped.
            checkAppKey();

            if (UploadLocationService.isRunning()) {
                context.stopService(UploadLocationService.getIntent(context.getApplicationContext(), appKey, LocationSharing.shared().getCurrentUser()));
            }
        } else {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // jobScheduled is cleared together with the cancel, so a later
                // RegisterJobAgainEvent can schedule the job again.
                jobScheduler.cancel(1001);
                this.jobScheduled = false;
            }

            if (LocationSharing.shared().getCurrentUser() != null) {
                // Tells the server that sharing is off. This is skipped when no user is logged in,
                // and no response or error is handled.
                new UploadLocationRequest.Builder()
                        .setUser(LocationSharing.shared().getCurrentUser())
                        .setSharing(false)
                        .build()
                        .sendRequest();
            }

            MeridianAnalytics.logLocationSharingEvent("sharing_paused", "Sharing Paused");

            // On API 26+ the stop notification is sent synchronously from here. Before API 26 this
            // method does not send it.
            notifyPostingStopped();
        }
    }

    // endregion

    public static boolean isJobSchedulingAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public final void checkAppKey() {
        if (appKey == null)
            throw new IllegalStateException("You need to set the appKey before start uploading location updates");
    }

    public static LocationSharing shared() {
        if (instance == null) {
            throw new IllegalStateException("You need to call init() before using Location Sharing");
        }
        return instance;
    }

    /**
     * The analytics event is logged only before API 26 because on API 26+
     * stopPostingLocationUpdates already logs "sharing_paused". This avoids a duplicate event.
     */
    public final void notifyPostingStopped() {
        postingActive = false;
        for (Listener listener : listeners) {
            listener.onPostingLocationUpdatesStopped();
        }
        if (!isJobSchedulingAvailable()) {
            MeridianAnalytics.logLocationSharingEvent("sharing_paused", "Sharing Paused");
        }
    }

    /**
     * Before API 26 "sharing_resumed" is logged here; on API 26+ it is logged in
     * onRegisterJobAgainEvent.
     */
    public final void notifyPostingStarted() {
        for (Listener listener : listeners) {
            listener.onPostingLocationUpdatesStarted();
        }

        if (!isJobSchedulingAvailable()) {
            MeridianAnalytics.logLocationSharingEvent("sharing_resumed", "Sharing Resumed");
        }
    }

    public final void notifyFriendsUpdated(List<Friend> friendList) {
        for (Listener listener : listeners) {
            listener.onFriendsUpdated(friendList);
        }
        // friendCount is set only after every listener has run, so listeners still see the old
        // count.
        friendCount = friendList.size();
    }

    /**
     * Zeroes the counts and drops the current user. The persisted user JSON is cleared only on API
     * 26+, the only level where startPostingLocationUpdates stores it.
     */
    public static void clearSession(LocationSharing sharing, Context context) {
        sharing.friendCount = 0;
        sharing.inviteCount = 0;
        shared().setCurrentUser(null);
        if (isJobSchedulingAvailable()) {
            context.getApplicationContext()
                    .getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE)
                    .edit()
                    .putString(LocationSharing.USER_KEY, null)
                    .apply();
        }
    }

    /**
     * A VolleyError with a network response becomes a status code and body, for example "404" and
     * the server's message. Any exception while reading them, such as a missing response, falls
     * back to wrapping the original error.
     */
    public static LocationSharingException toSharingException(LocationSharing sharing, Throwable error) {
        if (error instanceof VolleyError) {
            try {
                final String statusCode = ((VolleyError) error).networkResponse.statusCode + "";
                // Decodes the body bytes with the platform default charset.
                final String message = new String(((VolleyError) error).networkResponse.data);
                return new LocationSharingException(statusCode, message);
            } catch (Exception e) {
                return new LocationSharingException(error);
            }
        } else {
            return new LocationSharingException(error);
        }
    }

    /**
     * BUS is a single static bus. Every RegisterJobAgainEvent is posted on it and received by the
     * registered LocationSharing instance.
     */
    public static class RegisterJobAgainEvent extends Bus {
        public static final Bus BUS = new Bus(ThreadEnforcer.ANY);
        public static Bus getInstance() {
            return BUS;
        }

        public Context getContext() {
            return context;
        }

        public Context context;
        /**
         * True when the event comes from starting posting; it makes the handler log
         * "sharing_resumed".
         */
        public boolean shouldResume;

        public RegisterJobAgainEvent(Context context, boolean shouldResume) {
            this.context = context;
            this.shouldResume = shouldResume;
        }
    }

}
