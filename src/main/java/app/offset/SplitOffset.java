package app.offset;

/**
 * Overrides only the total months, days and total nanoseconds; every other unit comes from Offset.
 */
public final class SplitOffset extends Offset {
  public final int totalMonths;
  public final int days;
  public final long totalNanoseconds;

  public SplitOffset(int totalMonths, int days, long totalNanoseconds) {
    this.totalMonths = totalMonths;
    this.days = days;
    this.totalNanoseconds = totalNanoseconds;
  }

  @Override
  public final int getTotalMonths() {
    return totalMonths;
  }

  @Override
  public final int getDays() {
    return days;
  }

  @Override
  public final long getTotalNanoseconds() {
    return totalNanoseconds;
  }
}
