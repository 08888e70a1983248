/*
 * Opens native dialogs and pickers: capture of photos, images and documents; date, time and range
 * pickers; location, PIN entry, sharing, lists, notices, confirmations and full-screen video.
 * Every method except showToast is a Kotlin suspend function seen from Java. Each takes a
 * Continuation for its result and returns Object, which is either the result itself or the
 * coroutine suspended marker.
 */
package com.calreren.sdk.ui;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.text.Regex;

import com.calreren.sdk.GroupList;
import com.calreren.sdk.util.JGODate;
import com.calreren.sdk.util.DateTime;
import com.calreren.sdk.util.JGOTime;

public interface DialogService {
    Object capturePhoto(CaptureOptions options, Continuation<? super String> continuation);

    Object selectImage(CaptureOptions options, Continuation<? super String> continuation);

    Object selectDocument(CaptureOptions options, Continuation<? super String> continuation);

    /**
     * The initial, min and max dates share the JGODate type, and the chosen date comes back
     * through the continuation as a JGODate.
     */
    Object pickDate(String title, JGODate initial, JGODate min, JGODate max, JGODatePickerMode mode, Continuation<? super JGODate> continuation);

    Object pickTime(String title, JGOTime initial, JGODatePickerMode mode, Continuation<? super JGOTime> continuation);

    Object pickRange(DateTime initial, DateTime min, DateTime max, JGODatePickerMode mode, Continuation<? super DateTime> continuation);

    Object getCurrentLocation(Continuation<? super GroupList> continuation);

    Object enterPin(Continuation<? super String> continuation);

    Object pickImage(Continuation<? super String> continuation);

    Object share(ShareData data, Continuation<? super JGOShareDestination> continuation);

    /**
     * selectedIndex is a boxed Integer and may be null. The chosen index comes back as an Integer
     * through the continuation.
     */
    Object showList(List<String> items, Integer selectedIndex, String title, Continuation<? super Integer> continuation);

    /**
     * Returns void and takes no continuation, so the caller does not wait for the toast.
     */
    void showToast(String message, JGODialog.Toast.ToastDuration duration);

    Object playFullScreenVideo(String path, boolean hasControls, boolean playAudio, Continuation<? super Unit> continuation);

    Object showNotice(String message, String buttonText, String title, Continuation<? super Unit> continuation);

    Object confirm(String message, String positiveButtonText, String negativeButtonText, String title, Continuation<? super Boolean> continuation);

    /**
     * Takes a Kotlin Regex and resumes the continuation with a String.
     */
    Object extractGroup(Regex regex, Continuation<? super String> continuation);
}
