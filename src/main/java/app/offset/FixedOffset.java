/*
 * A date-only offset of whole months and days, serialized with the kotlinx-datetime ISO-8601 date
 * period serializer; every time-of-day component and the total nanoseconds are zero.
 */
package app.offset;

import kotlinx.serialization.Serializable;

@Serializable(with = kotlinx.datetime.serializers.DatePeriodIso8601Serializer.class)
public final class FixedOffset extends Offset {
  public final int primary;
  public final int secondary;

  /**
   * primary is the total months and secondary the days.
   */
  public FixedOffset(int primary, int secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public final int getTotalMonths() {
    return primary;
  }

  @Override
  public final int getDays() {
    return secondary;
  }

  /**
   * Fixed at zero, since this offset holds no time part.
   */
  @Override
  public final int getHours() {
    return 0;
  }

  @Override
  public final int getMinutes() {
    return 0;
  }

  @Override
  public final long getTotalNanoseconds() {
    return 0L;
  }

  @Override
  public final int getSeconds() {
    return 0;
  }

  @Override
  public final int getNanoseconds() {
    return 0;
  }
}
