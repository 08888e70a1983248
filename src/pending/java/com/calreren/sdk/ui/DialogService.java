package com.calreren.sdk.ui;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.text.Regex;

import com.calreren.sdk.GroupList;
import com.calreren.sdk.util.JGODate;
import com.calreren.sdk.util.DateTime;
import com.calreren.sdk.util.JGOTime;

/**
 * Most calls are suspending Kotlin functions; each returns its result or the coroutine-suspended
 * marker, with the value delivered through the continuation.
 */
public interface DialogService {
    Object promptNumber(CaptureOptions options, Continuation<? super String> continuation);

    Object promptText(CaptureOptions options, Continuation<? super String> continuation);

    Object promptPassword(CaptureOptions options, Continuation<? super String> continuation);

    Object pickDate(String label, JGODate min, JGODate max, JGODate initial, JGODatePickerMode mode, Continuation<? super JGODate> continuation);

    Object pickTime(String label, JGOTime initial, JGODatePickerMode mode, Continuation<? super JGOTime> continuation);

    Object pickRange(DateTime min, DateTime max, DateTime initial, JGODatePickerMode mode, Continuation continuation);

    Object getCurrentLocation(Continuation<? super GroupList> continuation);

    Object pickFile(Continuation<? super String> continuation);

    Object pickImage(Continuation<? super String> continuation);

    /**
     * Returns Enum rather than Object, while still taking a continuation.
     */
    Enum showChoice(ShareData data, Continuation continuation);

    Object showList(List items, Integer selectedIndex, String title, Continuation continuation);

    /**
     * The only call here that neither suspends nor takes a continuation.
     */
    Unit showToast(String message, JGODialog.Toast.ToastDuration duration);

    Object showMessage(String message, boolean cancelable, boolean dismissible, Continuation<? super Unit> continuation);

    Object showNotice(String title, String message, String buttonLabel, Continuation<? super Unit> continuation);

    Object confirm(String title, String message, String yesLabel, String noLabel, Continuation<? super Boolean> continuation);

    Object extractGroup(Regex regex, Continuation<? super String> continuation);
}
