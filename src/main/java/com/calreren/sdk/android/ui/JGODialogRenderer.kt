/*
 * Shows the SDK's user-facing dialogs, pickers, toasts and capture flows on an Android activity,
 * and turns each user interaction into a suspend call that returns the choice. Most dialogs are
 * wrapped in suspendCancellableCoroutine: the positive action resumes with a value, and the
 * dismiss or cancel listener cancels the continuation through cancelOnDismiss. Image, document and
 * photo requests go through activityInteractor.awaitActivityResult, which launches an intent on
 * the UI thread and suspends until the result arrives. Captured paths then pass through
 * transformCapturedImage, which re-encodes them only when the capture options require it.
 * Location, image and group extraction are handed straight to the scanners.
 */
package com.calreren.sdk.android.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.core.view.setPadding
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.calreren.sdk.GroupList
import com.calreren.sdk.R
import com.calreren.sdk.android.JGOAndroidDisplay
import com.calreren.sdk.android.JGOAndroidScanners
import com.calreren.sdk.android.JGOAndroidShareDialog
import com.calreren.sdk.android.ui.view.DateTimePickerView
import com.calreren.sdk.android.ui.view.JGOVideoView
import com.calreren.sdk.box.JGOImageGravity
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOAndroidActivityInteractor
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.JGOCoilImageBackend
import com.calreren.sdk.ui.CaptureOptions
import com.calreren.sdk.ui.DialogService
import com.calreren.sdk.ui.JGODatePickerMode
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.JGOShareDestination
import com.calreren.sdk.ui.ShareData
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.DateTime
import com.calreren.sdk.util.JGODate
import com.calreren.sdk.util.JGOAndroidFileUtils
import com.calreren.sdk.util.JGOTime
import com.calreren.sdk.util.Timestamp
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.datetime.TimeZone
import com.calreren.sdk.util.toDateTime
import com.calreren.sdk.util.toTimestamp

class JGODialogRenderer(
    internal val activity: JGOMainActivity,
    private val logger: JGOLogger,
    private val scanners: JGOAndroidScanners,
    private val executor: JGOExecutor,
    private val activityInteractor: JGOAndroidActivityInteractor,
    private val imageBackend: JGOCoilImageBackend,
    extension: ActionHost
) : DialogService {

    /**
     * Shared share dialog; share() turns its null result into a cancellation.
     */
    private val shareDialog = JGOAndroidShareDialog(activity, logger, extension)

    /**
     * Dismiss listeners also fire after a positive button has already resumed the continuation.
     * The isActive check makes that later dismissal a no-op, so only a dismissal with no answer
     * cancels the caller with a CancellationException.
     */
    fun <T> CancellableContinuation<T>.cancelOnDismiss() = apply {
        if (isActive) {
            cancel(CancellationException("Dismissed"))
        }
    }

    override suspend fun pickDate(
        title: String?,
        initial: JGODate,
        min: JGODate,
        max: JGODate,
        inputMode: JGODatePickerMode
    ): JGODate = suspendCancellableCoroutine { cont ->
        val timestampMin = DateTime(min, JGOTime.NOON).toTimestamp(TimeZone.UTC).value
        // Each bound is converted to UTC epoch millis at noon of its date. For example, a max of
        // 2024-05-10 becomes the millis of 2024-05-10T12:00Z.
        val timestampMax = DateTime(max, JGOTime.NOON).toTimestamp(TimeZone.UTC).value
        val timestampInitial = DateTime(initial, JGOTime.NOON).toTimestamp(TimeZone.UTC).value

        // The spinner path uses the platform DatePickerDialog. Every other mode uses
        // MaterialDatePicker, with TEXT or calendar input.
        if (inputMode == JGODatePickerMode.SPINNER) {
            // The platform picker counts months from 0 and JGODate counts from 1. So March (3) is
            // passed as 2, and a picked month of 2 comes back as 3.
            val picker = DatePickerDialog(
                /* context = */ activity,
                /* themeResId = */ R.style.SpinnerDialogTheme,
                { _, year, month, dayOfMonth ->
                    cont.resume(JGODate(year, month + 1, dayOfMonth))
                }, initial.year, initial.month - 1, initial.day
            )
            // minDate and maxDate take the same noon-UTC millis, which limits the spinner range to
            // the min..max dates.
            picker.datePicker.minDate = timestampMin
            picker.datePicker.maxDate = timestampMax
            // The calendar is hidden so that only the spinners show.
            picker.datePicker.calendarViewShown = false
            picker.datePicker.spinnersShown = true
            // Only a cancel (back or outside touch) cancels the coroutine here. A date set through
            // the callback resumes it instead.
            picker.setOnCancelListener { cont.cancelOnDismiss() }
            picker.show()
        } else {
            // MaterialDatePicker opens and starts its selection at the initial date's noon millis,
            // and is bounded by the min and max millis.
            val picker = MaterialDatePicker.Builder
                .datePicker()
                .setTitleText(title)
                .setSelection(timestampInitial)
                .setInputMode(
                    when(inputMode) {
                        JGODatePickerMode.TEXT -> MaterialDatePicker.INPUT_MODE_TEXT
                        else -> MaterialDatePicker.INPUT_MODE_CALENDAR
                    }
                )
                .setCalendarConstraints(CalendarConstraints.Builder()
                    .setOpenAt(timestampInitial)
                    .setStart(timestampMin)
                    .setEnd(timestampMax)
                    .setValidator(
                        CompositeDateValidator.allOf(listOf(
                            DateValidatorPointForward.from(DateTime(min, JGOTime(0, 0, 0, 0)).toTimestamp(TimeZone.UTC).value),
                            DateValidatorPointBackward.before(timestampMax),
                        ))
                    )
                    .build()
                )
                .build()
            // The selection is UTC-midnight millis. Converting it back in UTC yields exactly the
            // picked calendar date.
            picker.addOnPositiveButtonClickListener {
                cont.resume(Timestamp(it).toDateTime(TimeZone.UTC).date)
            }
            // Fires after a positive click too; cancelOnDismiss ignores it once the continuation
            // has resumed.
            picker.addOnDismissListener { cont.cancelOnDismiss() }
            picker.showNow(activity.supportFragmentManager, null)
        }
    }

    /**
     * A null result from the share dialog is reported as a user cancellation rather than a value.
     */
    override suspend fun share(data: ShareData): JGOShareDestination =
        shareDialog.share(data) ?: throw CancellationException("User cancelled sharing")

    override suspend fun selectImage(options: CaptureOptions): String {
        // The lambda runs with the interactor's receiver, which is passed to the runnable that
        // starts the intent on the UI thread. The result's Intent data is the chosen content URI.
        val uri = activityInteractor.awaitActivityResult {
            activity.runOnUiThread(
                StartActivityRunnable(
                    this,
                    Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"),
                ),
            )
        }.data?.data

        val path = uri?.toString()
        // A missing or blank URI means the picker was closed without a choice, and it is reported
        // as a cancellation.
        if (path.isNullOrBlank()) throw CancellationException("Nothing selected")
        return transformCapturedImage(path, options)
    }

    override suspend fun playFullScreenVideo(path: String, hasControls: Boolean, playAudio: Boolean) {
        suspendCancellableCoroutine<Unit> {
            // The player layout is inflated without a parent, and the dialog takes it as its whole
            // content.
            val view = LayoutInflater.from(activity).inflate(R.layout.jgo_video_player, null, false)
            val toolbar = view.requireViewById<Toolbar>(R.id.toolbar)
            val video = view.requireViewById<JGOVideoView>(R.id.video)

            val dialog = Dialog(activity, com.google.android.material.R.style.Theme_MaterialComponents_NoActionBar)
            dialog.setContentView(view)
            // Back and outside dismissal are allowed only when controls are shown; otherwise the
            // dialog closes itself when playback stops.
            dialog.setCancelable(hasControls)
            // Every way the dialog closes (toolbar back, system back, playback end) resumes the
            // caller with Unit.
            dialog.setOnDismissListener { _ ->
                it.resume(Unit)
            }

            toolbar.visibility = if (hasControls) View.VISIBLE else View.GONE
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            toolbar.setNavigationOnClickListener {
                dialog.dismiss()
            }

            // Guards auto-close: without it, the not-playing state reported before playback begins
            // would dismiss the dialog at once.
            var started = false
            video.setGravity(JGOImageGravity.CONTAIN)
            video.player.volume = if (playAudio) 1.0f else 0.0f
            video.autoplay = true
            video.useController = hasControls
            video.onIsPlayingChanged = { playing ->
                if (playing) {
                    started = true
                } else if (started && !hasControls) {
                    dialog.dismiss()
                }
            }
            // An error marks the video as started, so a later not-playing report still closes a
            // dialog without controls.
            video.onError = { error ->
                logger.e("JGOFullScreenVideoDialog", error) { "Can't play video: $path" }
                started = true
            }

            // The dialog is shown before the source is set, so the view is attached when autoplay
            // starts.
            dialog.show()
            video.setSource(path)
        }
    }

    override suspend fun selectDocument(options: CaptureOptions): String {
        val uri = activityInteractor.awaitActivityResult {
            // Same flow as selectImage, but the intent is built from the options by
            // OpenDocumentRunnable.
            activity.runOnUiThread(OpenDocumentRunnable(this, options))
        }.data?.data

        val path = uri?.toString()
        if (path.isNullOrBlank()) throw CancellationException("Nothing selected")
        return transformCapturedImage(path, options)
    }

    /**
     * The entered text is returned as typed, with no length or content check here.
     */
    override suspend fun enterPin(): String = suspendCancellableCoroutine { cont ->
        val editText = EditText(activity)
        val padding = JGOAndroidDisplay.toPixels(10, activity)
        // 10 is converted to pixels for the current display density before use as padding on all
        // sides.
        editText.setPadding(padding)
        editText.gravity = Gravity.LEFT
        editText.isSingleLine = true
        // The password variation, together with the transformation method, masks the typed
        // characters.
        editText.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD
        editText.transformationMethod = PasswordTransformationMethod.getInstance()

        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle("")
            .setView(editText)
            .setOnDismissListener { cont.cancelOnDismiss() }
            .setPositiveButton("OK") { _, _ ->
                cont.resume(editText.text.toString())
            }
            .setNegativeButton("CANCEL", null)
            .create()
        // Outside taps are ignored, so only the buttons or back can end the prompt.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override suspend fun showNotice(message: String, buttonText: String, title: String?) =
        suspendCoroutine<Unit> {
            MaterialAlertDialogBuilder(activity)
                .setTitle(title ?: "")
                .setMessage(message)
                .setOnDismissListener { _ -> it.resume(Unit) }
                .setPositiveButton(buttonText, null)
                .create()
                .show()
        }

    override suspend fun confirm(
        message: String,
        positiveButtonText: String,
        negativeButtonText: String,
        title: String?
    ): Boolean = suspendCancellableCoroutine { cont ->
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(title ?: "")
            .setMessage(message)
            .setOnDismissListener { cont.cancelOnDismiss() }
            .setPositiveButton(positiveButtonText) { _, _ ->
                cont.resume(true)
            }
            .setNegativeButton(negativeButtonText) { _, _ ->
                cont.resume(false)
            }
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override suspend fun getCurrentLocation(): GroupList = scanners.tagScan()

    override suspend fun pickTime(
        title: String?,
        initial: JGOTime,
        inputMode: JGODatePickerMode
    ): JGOTime = suspendCancellableCoroutine { cont ->
        if (inputMode == JGODatePickerMode.SPINNER) {
            val picker = TimePickerDialog(
                /* context = */ activity,
                /* themeResId = */ R.style.SpinnerDialogTheme,
                { _, hour, minute ->
                    cont.resume(JGOTime(hour, minute, 0, 0))
                }, initial.hour, initial.minute, false)
            picker.setOnCancelListener { cont.cancelOnDismiss() }
            picker.show()
        } else {
            val picker = MaterialTimePicker.Builder()
                .setTitleText(title)
                .setInputMode(
                    when(inputMode) {
                        // TEXT maps to keyboard entry; every other non-spinner mode shows the
                        // clock face.
                        JGODatePickerMode.TEXT -> MaterialTimePicker.INPUT_MODE_KEYBOARD
                        else -> MaterialTimePicker.INPUT_MODE_CLOCK
                    }
                )
                .setHour(initial.hour)
                .setMinute(initial.minute)
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .build()
            picker.addOnPositiveButtonClickListener {
                cont.resume(JGOTime(picker.hour, picker.minute, 0, 0))
            }
            picker.addOnDismissListener { cont.cancelOnDismiss() }
            picker.showNow(activity.supportFragmentManager, null)
        }
    }

    override suspend fun pickImage(): String = scanners.qrScan()

    override suspend fun pickRange(
        initialDate: DateTime,
        minDate: DateTime,
        maxDate: DateTime,
        inputMode: JGODatePickerMode
    ): DateTime = suspendCancellableCoroutine { cont ->
        val dateTimePicker = DateTimePickerView(activity, initialDate, minDate, maxDate, inputMode)
        // The picker view fills the dialog's width and wraps its height.
        dateTimePicker.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // The result and the cancellation are handled by the dismiss and click listener objects,
        // which both receive this continuation.
        val customObject = AlertDialog.Builder(activity)
            .setTitle(null)
            .setView(dateTimePicker)
            .setOnDismissListener(DatePickerDismissListener(this, cont))
            .setPositiveButton("OK", DateTimePickerClickListener(cont, dateTimePicker))
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            .create()
        customObject.setCanceledOnTouchOutside(false)
        customObject.show()
    }

    override suspend fun showList(
        items: List<String>,
        selected: Int?,
        title: String
    ): Int = suspendCancellableCoroutine { cont ->
        val selectedIndex = Ref.IntRef().apply { element = selected ?: -1 }

        val customObject = MaterialAlertDialogBuilder(activity).setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), selected ?: -1) { _, which -> selectedIndex.element = which }
            .setOnDismissListener(DialogDismissListener(this, cont))
            .setPositiveButton("OK", DialogClickListener(cont, selectedIndex))
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            .create()
        customObject.setCanceledOnTouchOutside(false)
        customObject.show()
    }

    override fun showToast(message: String, duration: JGODialog.Toast.ToastDuration) {
        when(duration) {
            JGODialog.Toast.ToastDuration.ShortDuration ->
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            JGODialog.Toast.ToastDuration.LongDuration ->
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
            is JGODialog.Toast.ToastDuration.UpTo -> {
                // UpTo durations below 2500 ms show the short toast, and 2500 ms or more show the
                // long one. For example, 2000 → LENGTH_SHORT and 3000 → LENGTH_LONG.
                val length = if (duration.millis < 2500) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
                Toast.makeText(activity, message, length).show()
            }
        }
    }

    override suspend fun capturePhoto(options: CaptureOptions): String {
        // The file is created on the background dispatcher. The name uses a local-time stamp
        // prefix, and createTempFile adds a unique suffix.
        val file = withContext(executor.backgroundDispatcher) {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            // Without external storage the capture ends as a cancellation, before the camera
            // opens.
            val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ?: throw CancellationException("Could not determine external files dir")
            File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
        }

        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        val imageUri = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.joingofileprovider",
            file)

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera app writes the full image to this URI, so the result intent's data is not
        // read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

        val result = activityInteractor.awaitActivityResult {
            activity.runOnUiThread(StartActivityRunnable(this, intent))
        }
        // Any result other than OK, including a back press in the camera, is treated as a
        // cancellation. The empty temp file is left in place.
        if (result.resultCode != Activity.RESULT_OK) {
            throw CancellationException("No photo captured")
        }
        return transformCapturedImage(imageUri.toString(), options)
    }

    private suspend fun transformCapturedImage(path: String, options: CaptureOptions): String {
        // When no re-encode is needed, the original URI string is returned unchanged.
        if (!options.needsReencode()) return path

        // If the bitmap cannot be loaded at the requested size and scale, the original path is
        // returned instead of failing.
        val bitmap = imageBackend.loadBitmap(path, options.size, options.scale) ?: return path
        // The bitmap is saved as JPEG at the requested quality. If saving yields null, the
        // original path is returned.
        return JGOAndroidFileUtils.saveBitmapToFile(
            context = activity,
            bitmap = bitmap,
            jpegQuality = options.quality,
        ) ?: path
    }

    override suspend fun extractGroup(regex: Regex): String = scanners.cardScan(regex)
}
