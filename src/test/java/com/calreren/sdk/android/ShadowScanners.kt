// Test stand-ins for the scanners of the device under Robolectric: ML Kit's text recognizer (a native model)
// reports the text a test gives for a frame's bytes; Play services' code scanner and its module install (a host
// service) answer with the code a test puts in front of the camera.
package com.calreren.sdk.android

import android.app.Activity
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallClient
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(TextRecognition::class)
class ShadowTextRecognition {
    companion object {
        /** The text in view for each frame, by the frame's bytes; a frame not listed shows no text. */
        val texts = mutableMapOf<ByteBuffer, String>()

        @JvmStatic
        @Implementation
        fun getClient(options: TextRecognizerOptionsInterface): TextRecognizer = stub { name, args ->
            if (name == "process") Tasks.forResult(Text(texts[(args[0] as InputImage).byteBuffer] ?: "", emptyList<Any>())) else null
        }
    }
}

@Implements(GmsBarcodeScanning::class)
class ShadowGmsBarcodeScanning {
    companion object {
        /** The code in front of the camera at the next scan; without one the user cancels it. */
        @Volatile
        var code: String? = null

        @JvmStatic
        @Implementation
        fun getClient(context: android.content.Context): GmsBarcodeScanner = stub { name, _ ->
            if (name != "startScan") null
            else code?.let { value -> Tasks.forResult(Barcode(stub<BarcodeSource> { field, _ -> if (field == "getRawValue") value else null })) }
                ?: Tasks.forCanceled()
        }
    }
}

@Implements(ModuleInstall::class)
class ShadowModuleInstall {
    companion object {
        /** The scanner module counts as installed already. */
        @JvmStatic
        @Implementation
        fun getClient(activity: Activity): ModuleInstallClient = stub { name, _ ->
            if (name == "installModules") Tasks.forResult(ModuleInstallResponse(0, true)) else null
        }
    }
}

private inline fun <reified T> stub(crossinline call: (String, List<Any?>) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            "toString" -> T::class.java.simpleName
            else -> call(method.name, args?.toList().orEmpty()) ?: if (method.returnType == Int::class.javaPrimitiveType) 0 else null
        }
    } as T
