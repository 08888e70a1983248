package com.calreren.sdk.network

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSession
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.network.models.JGOFencesModel
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.Subject
import com.calreren.sdk.util.observeEach
import com.calreren.sdk.util.observeValue
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException

class JGOFencesDownloader(
    private val networkQueue: JGONetworkQueue,
    private val reports: JGOReports,
    private val networkConnectivity: NetworkInfoProvider,
    private val logger: JGOLogger,
    appCycle: AppCycleObservable,
    session: JGOSession,
    private val executor: JGOExecutor,
) {

    val fencesStore = Subject<JGOFencesModel>()

    // this scope is valid for as long as this manager lives
    private val requestJob = SupervisorJob()

    // only one fetch runs at a time; fetches started meanwhile are dropped
    private val fetchMutex = Mutex()

    // set once the fences were fetched, so later fetches are skipped until it is reset
    var fencesLoaded = false

    init {
        appCycle.observeValue(
            object : AppCycleAdapter() {
                override fun onAllViewsStopped() {
                    // Cleared so the next start refetches fences.
                    fencesLoaded = false
                }

                override fun onClearAppData() {
                    // Cancels any fetch in flight.
                    cancelRequests()
                    fencesLoaded = false
                }
            }
        )

        // Every session event forces a refetch on the next start.
        session.sessionEventsView.observeEach {
            fencesLoaded = false
        }
    }

    fun cancelRequests() {
        requestJob.cancelChildren(CancellationException("JGOFencesDownloader.cancelRequests()"))
    }

    fun startFetchingFencesIfNeeded() = executor.launchInBackground(
        requestJob
    ) {
        // we lock, just in case there is a request in flight; we want only one to run  .. the rest exit without blocking
        if (fetchMutex.isLocked) {
            return@launchInBackground
        }

        fetchMutex.withLock {
            // if it was previously loaded and all went well, no need to fetch again
            if (fencesLoaded) {
                return@launchInBackground
            }

            try {
                val fences = networkQueue.makeFencesRequest()

                // A null response emits nothing but still counts as loaded.
                if (fences != null) {
                    fencesStore.emit(fences)
                }

                // Only reached without a JGONetworkError, so a failed fetch leaves this false and
                // the next start retries.
                fencesLoaded = true
            } catch (th: JGONetworkError) {
                // Network errors are logged and reported, not rethrown; other exceptions
                // propagate.
                th.handleOnErrorRespond(this@JGOFencesDownloader)
            }
        }
    }

    // error handler
    private fun JGONetworkError.handleOnErrorRespond(downloader: JGOFencesDownloader) {
        downloader.logger.error(TAG, null) {
            "handleOnErrorRespond($message, $statusCode)"
        }

        // A missing message or status code is shown as "n/a".
        val msg =
            "fences error= ${message ?: "n/a"}, statusCode= ${statusCode ?: "n/a"}, ${downloader.networkConnectivity.getNetworkInfo()}"
        downloader.reports.logError(
            event = JGOReportEventType.DEBUG_FENCE_INFO,
            description = msg,
        )
    }

    companion object {
        private const val TAG = "JGOFencesDownloader"
    }
}
