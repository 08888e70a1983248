package app.offset;

/**
 * A period of months, days and nanoseconds. Years and months come from the total months; hours
 * down to nanoseconds come from the total nanoseconds.
 */
public abstract class Offset {
  public abstract int getTotalMonths();

  public abstract int getDays();

  public abstract long getTotalNanoseconds();

  public final int getYears() {
    return getTotalMonths() / 12;
  }

  public final int getMonths() {
    return getTotalMonths() % 12;
  }

  public int getHours() {
    return (int) (getTotalNanoseconds() / 3_600_000_000_000L);
  }

  public int getMinutes() {
    return (int) (getTotalNanoseconds() % 3_600_000_000_000L / 60_000_000_000L);
  }

  public int getSeconds() {
    return (int) (getTotalNanoseconds() % 60_000_000_000L / 1_000_000_000L);
  }

  public int getNanoseconds() {
    return (int) (getTotalNanoseconds() % 1_000_000_000L);
  }
}
