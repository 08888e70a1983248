/*
 * Shows a barcode generated with ZXing: when the view gets a size, content is encoded in format at
 * the view's pixel size, the bit matrix is inverted and copied into an ARGB bitmap, and that
 * bitmap becomes the image. setColor tints the result through a color filter rather than redrawing
 * it. Rendering runs only from onSizeChanged, so format and content need to be set before layout
 * to take effect.
 */
package com.calreren.sdk.android.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import androidx.appcompat.widget.AppCompatImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.calreren.sdk.box.JGOBarcodeFormat
import com.calreren.sdk.util.HexColor
import androidx.compose.ui.graphics.toArgb
import com.calreren.sdk.ui.compose.toColor

class BarcodeImageView(context: Context) : androidx.appcompat.widget.AppCompatImageView(
    context
) {
    var format: JGOBarcodeFormat = JGOBarcodeFormat.QR
    var content: String = ""

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        renderBarcode()
    }

    private fun renderBarcode() {
        // A zero dimension or blank content clears any previous image instead of encoding.
        if (width == 0 || height == 0 || content.isBlank()) {
            setImageDrawable(null)
            return
        }

        val writer = MultiFormatWriter()
        // Encoding failures, such as content the chosen format cannot hold, surface as runtime
        // exceptions, and every catch branch logs the error and clears the image.
        val matrix = try {
            writer.encode(
                content, when (format) {
                    JGOBarcodeFormat.QR -> BarcodeFormat.QR_CODE
                    JGOBarcodeFormat.CODE_39 -> BarcodeFormat.CODE_39
                    JGOBarcodeFormat.CODE_93 -> BarcodeFormat.CODE_93
                    JGOBarcodeFormat.CODE_128 -> BarcodeFormat.CODE_128
                    JGOBarcodeFormat.UPC_A -> BarcodeFormat.UPC_A
                    JGOBarcodeFormat.UPC_E -> BarcodeFormat.UPC_E
                    JGOBarcodeFormat.ITF -> BarcodeFormat.ITF
                    JGOBarcodeFormat.EAN_8 -> BarcodeFormat.EAN_8
                    JGOBarcodeFormat.EAN_13 -> BarcodeFormat.EAN_13
                    JGOBarcodeFormat.PDF_417 -> BarcodeFormat.PDF_417
                    JGOBarcodeFormat.CODABAR -> BarcodeFormat.CODABAR
                    JGOBarcodeFormat.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
                    JGOBarcodeFormat.AZTEC -> BarcodeFormat.AZTEC
                }, width, height
            )
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            setImageDrawable(null)
            return
        } catch (ex: ArrayIndexOutOfBoundsException) {
            ex.printStackTrace()
            setImageDrawable(null)
            return
        } catch (ex: RuntimeException) {
            // handle all other cases with this
            ex.printStackTrace()
            setImageDrawable(null)
            return
        }

        // Invert colors
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                if (matrix[x, y]) {
                    matrix.unset(x, y)
                } else {
                    matrix.set(x, y)
                }
            }
        }

        val w = matrix.width
        val h = matrix.height
        // After the flip, the bars are unset and map to white while the background maps to black,
        // which is what lets setColor recolor the bars.
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            // Pixels are stored row by row, so index y * w + x matches setPixels with stride w.
            val offset = y * w
            for (x in 0 until w) {
                pixels[offset + x] =
                    if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        setImageBitmap(bitmap)
    }

    /**
     * The matrix scales red, green and blue by the color's own channels and keeps alpha, so white
     * bars take the color and black stays black; for #FF8000 the factors are 1.0, 128/255 ≈ 0.50
     * and 0, turning a white pixel into (255, 128, 0).
     */
    internal fun setColor(color: HexColor) {
        val hex = color.toColor().toArgb()
        var convertedRed = android.graphics.Color.red(hex) / 255f
        var convertedGreen = android.graphics.Color.green(hex) / 255f
        var convertedBlue = android.graphics.Color.blue(hex) / 255f

        colorFilter = ColorMatrixColorFilter(
            ColorMatrix(
                floatArrayOf(
                    convertedRed, 0f, 0f, 0f, 0f,
                    0f, convertedGreen, 0f, 0f, 0f,
                    0f, 0f, convertedBlue, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )
    }
}
