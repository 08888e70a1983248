package app.offset;

/**
 * Overrides only hours, minutes and nanos; every other unit comes from Offset.
 */
public final class SplitOffset extends Offset {
  public final int hours;
  public final int minutes;
  public final long nanos;

  public SplitOffset(int hours, int minutes, long nanos) {
    this.hours = hours;
    this.minutes = minutes;
    this.nanos = nanos;
  }

  @Override
  public final int getHours() {
    return hours;
  }

  @Override
  public final int getMinutes() {
    return minutes;
  }

  @Override
  public final long getNanos() {
    return nanos;
  }
}
