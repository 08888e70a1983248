/*
 * Bundles the services an upload action uses and builds a single upload-status interactor from the
 * variable repository and logger. The repository is not kept as a property, so it is reachable
 * only through that interactor.
 */
package com.calreren.sdk.span

import kotlin.io.encoding.Base64
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOUploadStatusInteractor
import com.calreren.sdk.infra.ResourceLoader
import com.calreren.sdk.network.JGOHttp
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

class JGOSpan(
    variableRepository: JGOVariableRepository,
    val logger: JGOLogger,
    val base64: Base64,
    val typeConverter: TypeConverter,
    val executor: JGOExecutor,
    val fileSystem: ResourceLoader,
    val http: JGOHttp,
) {
    val uploadStatusInteractor =
        JGOUploadStatusInteractor(
            variableRepository = variableRepository,
            logger = logger,
        )

    companion object
}
