/*
 * Builds a PixelReader whose surface is an EGL window surface over a SurfaceTexture, created in a
 * companion function so it can be passed as a constructor argument.
 */
package egl

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import glcore.EglCore
import glcore.GlUtil
import egltypes.EglConstants
import egltypes.EglSurface

class WindowPixelReader(engl: EglCore, surfaceTexture: SurfaceTexture) :
    PixelReader(engl, createWindowSurface(engl, surfaceTexture)) {
    companion object {
        // the window surface has to exist before the superclass is constructed
        fun createWindowSurface(engl: EglCore, surfaceTexture: SurfaceTexture): EglSurface {
            val egl = engl
            // engl.config must be set; !! throws NullPointerException otherwise.
            val eglConfig = engl.config!!
            // An attribute list holding only EGL_NONE requests no extra surface attributes.
            val surfaceAttrs = intArrayOf(EglConstants.EGL_NONE)
            val rawSurface = EGL14.eglCreateWindowSurface(
                egl.display.handle,
                eglConfig.handle,
                surfaceTexture,
                surfaceAttrs,
                0
            )
            val surface = EglSurface(rawSurface)
            GlUtil.checkEglError("eglCreateWindowSurface")
            // A failed creation gives null or EGL_NO_SURFACE, which stops construction of the
            // reader with an exception.
            if (rawSurface == null || rawSurface == EGL14.EGL_NO_SURFACE) {
                throw RuntimeException("surface was null")
            }
            return surface
        }
    }
}
