/*
 * Reads back the pixels of the EGL surface currently being drawn and writes them, compressed, into
 * a byte stream. writeBitmap first checks that this reader's context and surface are current,
 * sizes the read from stored or queried dimensions, reads RGBA bytes with glReadPixels, then
 * copies them into an ARGB_8888 bitmap and compresses it.
 */
package egl

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.GLES20
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import glcore.EglCore
import glcore.GlUtil
import egltypes.EglConstants
import egltypes.EglContext
import egltypes.EglSurface

abstract class PixelReader (eglCore: EglCore, eglSurface: EglSurface) : PixelSource(eglCore, eglSurface) {
    fun writeBitmap(outputStream: ByteArrayOutputStream, compressFormat: Bitmap.CompressFormat) {
        val eglState = eglState
        val eglSurface = eglSurface

        // this reader's context and surface must be current on the calling thread
        if (eglState.context != EglContext(EGL14.eglGetCurrentContext())
            || eglSurface != EglSurface(EGL14.eglGetCurrentSurface(EglConstants.EGL_DRAW))
        ) {
            // Thrown before any GL call, so nothing is read from a surface other than this
            // reader's.
            throw RuntimeException("Expected EGL context/surface is not current")
        }

        // obtain frame dimensions, querying the surface when they are not set
        val width = if (width < 0) {
            // A negative stored width means unset, so the width is asked of the surface; zero or
            // positive stored values are used as they are.
            val values = IntArray(1)
            EGL14.eglQuerySurface(eglState.display.handle, eglSurface.handle, EglConstants.EGL_WIDTH, values, 0)
            values[0]
        } else width
        // The height follows the same rule: negative means query EGL_HEIGHT from the surface.
        val height = if (height < 0) {
            val values = IntArray(1)
            EGL14.eglQuerySurface(eglState.display.handle, eglSurface.handle, EglConstants.EGL_HEIGHT, values, 0)
            values[0]
        } else height
        // Four bytes per pixel for RGBA at one byte per channel: a 640 by 480 surface needs
        // 640*480*4 = 1,228,800 bytes.
        val pixelBuffer = ByteBuffer.allocateDirect(width * height * 4)

        pixelBuffer.order(ByteOrder.LITTLE_ENDIAN)

        // @formatter:off
        GLES20.glReadPixels(
            0,
            0,
            width,
            height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            pixelBuffer
        )
        // @formatter:on
        GlUtil.checkGlError("glReadPixels")
        // Puts the position back at 0 so copyPixelsFromBuffer reads from the first pixel.
        pixelBuffer.rewind()
        // ARGB_8888 also holds 4 bytes per pixel, matching the size of the buffer read above.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bmp.copyPixelsFromBuffer(pixelBuffer)
        // Quality 90 applies to lossy formats such as JPEG; PNG ignores it.
        bmp.compress(compressFormat, 90, outputStream)
        // Frees the bitmap's pixel memory once the compressed bytes are in outputStream; bmp is
        // not used afterwards.
        bmp.recycle()
    }
}
