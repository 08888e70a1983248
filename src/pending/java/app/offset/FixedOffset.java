package app.offset;

import kotlinx.serialization.Serializable;

@Serializable(with = kotlinx.datetime.serializers.a_2.class)
public final class FixedOffset extends Offset {
  public final int primary;
  public final int secondary;

  /**
   * primary is returned as hours and secondary as minutes.
   */
  public FixedOffset(int primary, int secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public final int getHours() {
    return primary;
  }

  @Override
  public final int getMinutes() {
    return secondary;
  }

  @Override
  public final int getSeconds() {
    return 0;
  }

  @Override
  public final int getDays() {
    return 0;
  }

  @Override
  public final long getNanos() {
    return 0L;
  }

  @Override
  public final int getMillis() {
    return 0;
  }

  @Override
  public final int getMicros() {
    return 0;
  }
}
