/*
 * Each dialog the SDK can show is a value whose type parameter is the result it yields. Its render
 * passes the dialog's fields to a matching suspend method of DialogService and returns what that
 * method returns. Callers build a case, then await render from a coroutine. Data-class cases
 * compare by their fields, and object cases are single shared instances.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.GroupList
import com.calreren.sdk.util.DateTime
import com.calreren.sdk.util.JGODate
import com.calreren.sdk.util.JGOTime

sealed class JGODialog<T> {
    /**
     * Suspends until the service produces a value; T ties each case to its result type, so a
     * caller awaiting Confirm gets a Boolean with no cast.
     */
    abstract suspend fun render(dialogService: DialogService): T

    object ScanBarcode : JGODialog<String>() {
        override suspend fun render(dialogService: DialogService): String = dialogService.pickImage()
    }

    data class ScanCard(val regex: Regex) : JGODialog<String>() {
        /**
         * The regex is handed to extractGroup unchanged, and the service's String comes back as
         * the result.
         */
        override suspend fun render(dialogService: DialogService): String = dialogService.extractGroup(regex)
    }

    object EnterPin : JGODialog<String>() {
        override suspend fun render(dialogService: DialogService): String = dialogService.enterPin()
    }

    object Location2 : JGODialog<GroupList>() {
        const val code = 0
        override suspend fun render(dialogService: DialogService): GroupList = dialogService.getCurrentLocation()
    }

    data class CapturePhoto(val options: CaptureOptions) : JGODialog<String>() {
        override suspend fun render(dialogService: DialogService): String = dialogService.capturePhoto(options)
    }

    data class SelectImage(val options: CaptureOptions) : JGODialog<String>() {
        override suspend fun render(dialogService: DialogService): String = dialogService.selectImage(options)
    }

    data class SelectDocument(val options: CaptureOptions) : JGODialog<String>() {
        override suspend fun render(dialogService: DialogService): String = dialogService.selectDocument(options)
    }

    data class FullScreenVideo(val path: String, val controls: Boolean, val audioEnabled: Boolean) : JGODialog<Unit>() {
        /**
         * The result is Unit, so this returns as soon as playFullScreenVideo returns.
         */
        override suspend fun render(dialogService: DialogService) = dialogService.playFullScreenVideo(path, controls, audioEnabled)
    }

    /**
     * Dismissing the list cancels the caller with CancellationException instead of giving a result.
     */
    data class ListPicker(val items: List<String>,
                          val initialIndex: Int?,
                          val title: String?,
                          val trigger: NodeView?) : JGODialog<Int>() {
        override suspend fun render(dialogService: DialogService): Int = dialogService.showList(items, initialIndex, title)
    }

    data class Message(
        val msg: String,
        val btnText: String = "OK",
        val title: String? = null
    ) : JGODialog<Unit>() {
        /**
         * require throws IllegalArgumentException at construction, before any render, when msg or
         * btnText is empty or only whitespace; Message("  ") fails, while the default "OK" passes;
         * title may be null.
         */
        init {
            require(msg.isNotBlank())
            require(btnText.isNotBlank())
        }

        override suspend fun render(dialogService: DialogService) =
            dialogService.showNotice(msg, btnText, title)
    }

    data class Toast(
        val msg: String,
        val duration: ToastDuration
    ) : JGODialog<Unit>() {
        /**
         * Two fixed lengths or UpTo with a millisecond count; the value reaches showToast
         * unchanged, and UpTo puts no range on millis here.
         */
        sealed class ToastDuration {
            object ShortDuration : ToastDuration()
            object LongDuration : ToastDuration()
            data class UpTo(val millis: Int) : ToastDuration()
        }

        override suspend fun render(dialogService: DialogService) = dialogService.showToast(msg, duration)
    }

    data class Confirm(
        val message: String,
        val confirmBtn: String,
        val denyBtn: String,
        val title: String?
    ) : JGODialog<Boolean>() {
        /**
         * Same construction checks as Message: each of the three texts must hold a non-whitespace
         * character, and title alone may be null.
         */
        init {
            require(message.isNotBlank())
            require(confirmBtn.isNotBlank())
            require(denyBtn.isNotBlank())
        }

        override suspend fun render(dialogService: DialogService): Boolean =
            dialogService.confirm(message, confirmBtn, denyBtn, title)
    }

    data class Share(val shareData: ShareData) : JGODialog<JGOShareDestination?>() {
        /**
         * The result is nullable, and a null from share is passed on to the caller as is.
         */
        override suspend fun render(dialogService: DialogService): JGOShareDestination? = dialogService.share(shareData)
    }

    /**
     * Dismissing the picker cancels the caller with CancellationException instead of giving a date.
     */
    data class DatePicker(
        val title: String?,
        val selectedDate: JGODate,
        val start: JGODate,
        val end: JGODate,
        val datePickerMode: JGODatePickerMode
    ) : JGODialog<JGODate>() {

        /**
         * selectedDate, start and end go to pickDate as given; nothing here checks that start <=
         * selectedDate <= end.
         */
        override suspend fun render(dialogService: DialogService): JGODate =
            dialogService.pickDate(title, selectedDate, start, end, datePickerMode)
    }

    data class TimePicker(
        val title: String?,
        val selectedDate: JGOTime,
        val inputMode: JGODatePickerMode
    ) : JGODialog<JGOTime>() {
        /**
         * selectedDate holds the initial JGOTime shown, passed with the title and inputMode to
         * pickTime.
         */
        override suspend fun render(dialogService: DialogService): JGOTime =
            dialogService.pickTime(title, selectedDate, inputMode)
    }

    data class DateTimePicker(
        val title: String?,
        val selectedDate: DateTime,
        val start: DateTime,
        val end: DateTime,
        val inputMode: JGODatePickerMode
    ) : JGODialog<DateTime>() {
        /**
         * selectedDate with its start and end bounds and inputMode go to pickRange, and the
         * returned DateTime is the result.
         */
        override suspend fun render(dialogService: DialogService): DateTime =
            dialogService.pickRange(selectedDate, start, end, inputMode)
    }
}
