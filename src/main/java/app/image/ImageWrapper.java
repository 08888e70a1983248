package app.image;

import android.media.Image;

/**
 * Holds the media image an ImageHolder was made from.
 */
public final class ImageWrapper {
  public final Image image;

  public ImageWrapper(Image image) {
    this.image = image;
  }
}
