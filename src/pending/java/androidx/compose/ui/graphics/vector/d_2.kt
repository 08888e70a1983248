/*
 * Holds one untyped target and serves four unrelated callback roles, each method casting that
 * target to the type it needs, so only the methods matching the constructor used will work. The
 * currency-plural role builds one formatter per plural form and routes each query either to the
 * OTHER form or to the form chosen by the low byte of an argument. The scanning role checks that
 * the scanner module can be resolved, then either requests its download and fails, or swaps the
 * shared pending scan and starts the delegate activity. Other methods turn a text-recognition
 * hypothesis into locale details and register a message listener on a client.
 */
package androidx.compose.ui.graphics.vector

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.os.RemoteException
import android.util.Pair
import androidx.compose.foundation.lazy.staggeredgrid.i_2
import androidx.compose.ui.node.LayoutNode
import app.wearable.BooleanResultHolder
import codescanner.BarcodeScanModule
import codescanner.ScanCompleteListener
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse
import com.google.android.gms.internal.mlkit_vision_text_common.zzab
import com.google.android.gms.internal.mlkit_vision_text_common.zzr
import com.google.android.gms.internal.mlkit_vision_text_common.zzu
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.internal.zzhv
import com.google.mlkit.common.MlKitException
import com.google.mlkit.common.sdkinternal.k_2
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity
import com.ibm.icu.impl.StandardPlural
import com.ibm.icu.impl.number.DecimalFormatProperties
import com.ibm.icu.impl.number.b_2
import com.ibm.icu.impl.number.r_2
import com.ibm.icu.text.CurrencyPluralInfo
import java.util.concurrent.atomic.AtomicReference
import parser.ActionUtils
import textrecognition.RecognitionResult

class d_2 : RemoteCall<zzhv, Boolean?>, SuccessContinuation<Any?, Any?>, zzu<Any?, Any?>, b_2 {
    @JvmField
    val target: Any

    /**
     * Only the copy made in buildFormats is handed to the parser, so the caller's properties
     * object is never passed on.
     */
    constructor(currencyPluralInfo: CurrencyPluralInfo, properties: DecimalFormatProperties) {
        this.target = buildFormats(currencyPluralInfo, properties)
    }

    constructor(target: Any) {
        this.target = target
    }

    constructor(target: LayoutNode) {
        this.target = target
    }

    /**
     * Cast again on every access; valid only for instances built from currency plural info.
     */
    private val formats: Array<i_2?>
        get() = target as Array<i_2?>

    override fun g(): Boolean = formats[StandardPlural.OTHER.ordinal]!!.b

    /**
     * Continues a module-availability task: returns a failed task while the UI module is missing,
     * otherwise a task tied to a newly launched scan.
     */
    override fun then(task: Any?): Task<Any?> {
        val barcodeScanModule: BarcodeScanModule = target as BarcodeScanModule
        val moduleStatus: ModuleAvailabilityResponse = task as ModuleAvailabilityResponse
        val isModulesAvailable: Boolean = moduleStatus.areModulesAvailable()
        // Stays 0 when modules are reported unavailable, so the activity lookup runs only when
        // they are available.
        var isUiModuleAvailable = 0
        if (isModulesAvailable) {
            val packageManager: PackageManager =
                barcodeScanModule.context.getApplicationContext().getPackageManager()
            val changedPackage: Intent = Intent().setPackage("com.google.android.gms")
            // A non-null resolveActivity result means the package has an activity for that action.
            isUiModuleAvailable =
                if (changedPackage.setAction("com.google.android.gms.mlkit.ACTION_SCAN_BARCODE")
                    .resolveActivity(packageManager) != null
                ) 1 else 0
        }
        // The lock keeps the download request, the pending swap and the launch atomic across
        // concurrent callers.
        synchronized(BarcodeScanModule.lock) {
            val startTimeMillis: Long = System.currentTimeMillis()
            if (isUiModuleAvailable == 0) {
                // The static flag ensures the install request is issued at most once while it
                // stays true.
                if (!BarcodeScanModule.isRequested) {
                    k_2.a(barcodeScanModule.context, "barcode_ui")
                    BarcodeScanModule.isRequested = true
                }
                // The logged code matches the code carried by the returned exception, 200.
                barcodeScanModule.logEvent(200, startTimeMillis)
                return Tasks.forException<Any?>(
                    MlKitException("Waiting for the Barcode UI module to be downloaded.", 200)
                )
            }
            // Cancel any scan that is still pending before starting a new one
            val oldPending: Pair<TaskCompletionSource<Any?>, CancellationTokenSource?>? =
                (BarcodeScanModule.pending as AtomicReference<Pair<TaskCompletionSource<Any?>, CancellationTokenSource?>?>).getAndSet(
                    null
                )
            if (oldPending != null) {
                oldPending.second!!.cancel()
            }
            // The completion source is bound to this token, so cancelling the source cancels the
            // returned task.
            val cancellationTokenSource: CancellationTokenSource = CancellationTokenSource()
            val taskCompletionSource: TaskCompletionSource<Any?> =
                TaskCompletionSource<Any?>(cancellationTokenSource.getToken())
            (BarcodeScanModule.pending as AtomicReference<Pair<TaskCompletionSource<Any?>, CancellationTokenSource?>?>).set(
                Pair<TaskCompletionSource<Any?>, CancellationTokenSource?>(
                    taskCompletionSource,
                    cancellationTokenSource
                )
            )
            val intent: Intent = Intent(
                barcodeScanModule.context,
                GmsBarcodeScanningDelegateActivity::class.java
            )
            intent.putExtra("extra_supported_formats", barcodeScanModule.options.supportedFormats)
            intent.putExtra("extra_allow_manual_input", barcodeScanModule.options.allowManualInput)
            intent.setFlags(268435456)
            barcodeScanModule.context.startActivity(intent)
            // The returned task completes only when the stored completion source is set or
            // cancelled; this method never sets it.
            val scanCompleteListener: ScanCompleteListener =
                ScanCompleteListener(barcodeScanModule, startTimeMillis)
            val addOnCompleteListener: Task<Any?> =
                taskCompletionSource.getTask().addOnCompleteListener(scanCompleteListener)
            return addOnCompleteListener
        }
    }

    /**
     * Builds locale details from a recognition hypothesis, attaching the target as the matrix.
     */
    override fun zza(data: Any?): Any? {
        val matrixHelper: Matrix = target as Matrix
        val mtiHypothesis: zzr = data as zzr
        val orderedLanguageTags = ActionUtils.toLocaleList(mtiHypothesis.zzb)
        return RecognitionResult.LocaleDetails(
            if (zzab.zzb(mtiHypothesis.zzd)) "" else mtiHypothesis.zzd,
            ActionUtils.primaryLocaleTag(orderedLanguageTags),
            orderedLanguageTags,
            if (zzab.zzb(mtiHypothesis.zzf)) "und" else mtiHypothesis.zzf,
            matrixHelper
        )
    }

    @Throws(RemoteException::class)
    override fun accept(client: zzhv, completionSource: TaskCompletionSource<Boolean?>) {
        // The target must be a message listener; BooleanResultHolder carries the client's outcome
        // back to completionSource.
        val onMessageReceivedListener: MessageClient.OnMessageReceivedListener =
            target as MessageClient.OnMessageReceivedListener
        client.zzy(
            BooleanResultHolder(completionSource),
            onMessageReceivedListener
        )
    }

    companion object {
        /**
         * The array has one slot per plural form, filled at that form's ordinal; a null
         * currencyPluralInfo throws on the first form.
         */
        private fun buildFormats(
            currencyPluralInfo: CurrencyPluralInfo?,
            properties: DecimalFormatProperties?
        ): Array<i_2?> {
            val pluralFormats: Array<i_2?> =
                arrayOfNulls<i_2>(StandardPlural.COUNT)
            // One properties object is reused and re-parsed for every plural form
            val actualProperties: DecimalFormatProperties = DecimalFormatProperties()
            actualProperties.copyFrom(properties)
            for (plural: StandardPlural? in StandardPlural.VALUES) {
                // For each form, the keyword's currency pattern is parsed into the shared
                // properties before that form's formatter is created from them.
                r_2.e(
                    currencyPluralInfo!!.getCurrencyPluralPattern(plural!!.getKeyword()),
                    actualProperties,
                    0
                )
                pluralFormats[plural.ordinal] = i_2(actualProperties)
            }
            return pluralFormats
        }
    }

    /**
     * Like a, the methods b, e, g and h answer from the OTHER form only.
     */
    override fun a(): Boolean =
        formats[StandardPlural.OTHER.ordinal]!!.a()

    override fun b(): Boolean =
        formats[StandardPlural.OTHER.ordinal]!!.b()

    // The low byte of the flags selects the plural form
    override fun c(index: Int): Int =
        formats[index and 255]!!.c(index)

    /**
     * For example, flags 0x0102 selects the entry at ordinal 2; a low byte of COUNT or more throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun d(flags: Int, index: Int): Char =
        formats[flags and 255]!!.d(flags, index)

    override fun e(index: Int): Boolean =
        formats[StandardPlural.OTHER.ordinal]!!.e(index)

    override fun f(): Boolean {
        // Throws if the OTHER entry is null; otherwise the result is true whatever that entry
        // holds.
        formats[StandardPlural.OTHER.ordinal]!!
        return true
    }

    /**
     * Selects the form from the low byte of the tag, as c and d do.
     */
    override fun getString(tag: Int): String =
        formats[tag and 255]!!.getString(tag)

    override fun h(): Boolean =
        formats[StandardPlural.OTHER.ordinal]!!.h()
}
