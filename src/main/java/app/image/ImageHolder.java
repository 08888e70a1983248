/*
 * Holds one image source (a media Image, a Bitmap or a ByteBuffer) with its width, height,
 * rotation and format. Each constructor sets just one of image, bitmap and buffer and leaves
 * matrix null.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;

import com.google.android.gms.common.internal.Preconditions;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class ImageHolder {
  public volatile ImageWrapper image;

  public final Matrix matrix;
  public final int format;
  public volatile Bitmap bitmap;
  public volatile ByteBuffer buffer;
  public final int width;
  public final int height;
  public final int rotation;

  public ImageHolder(Image image, int width, int height, int rotation) {
    Preconditions.checkNotNull(image);
    this.image = new ImageWrapper(image);
    this.width = width;
    this.height = height;
    this.rotation = rotation;
    // Frames from an Image are recorded as YUV_420_888 without checking the Image's own format.
    this.format = ImageFormat.YUV_420_888;
    this.matrix = null;
  }

  public ImageHolder(Bitmap bitmap) {
    this.bitmap = Preconditions.checkNotNull(bitmap);
    this.width = bitmap.getWidth();
    this.height = bitmap.getHeight();
    // Bitmaps are always stored with rotation 0, with their size taken from the bitmap itself.
    this.rotation = 0;
    // A bitmap carries no image format.
    this.format = -1;
    this.matrix = null;
  }

  /**
   * Requires the buffer's limit to exceed width * height, for example more than 307200 bytes for
   * 640 x 480, and rewinds it so reading starts at position zero.
   */
  public ImageHolder(ByteBuffer byteBuffer, int width, int height, int rotation) {
    Preconditions.checkArgument(true);
    this.buffer = Preconditions.checkNotNull(byteBuffer);
    Preconditions.checkArgument(
        byteBuffer.limit() > width * height,
        "Image dimension, ByteBuffer size and format don't match. "
            + "Please check if the ByteBuffer is in the decalred format.");
    ((Buffer) byteBuffer).rewind();
    this.width = width;
    this.height = height;
    this.rotation = rotation;
    this.format = ImageFormat.NV21;
    this.matrix = null;
  }
}
