package ln.base_data.time.point;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import ln.base_data.InvalidDataException;

/**
 * A time zone of a format context: turns UTC time stamps into local date and time and back. The
 * first and last UTC map to the first and last DateTime and back; a result outside the supported
 * dates is NIL.
 */
public final class TimeZone {

    /**
     * One shared instance. Equality is by zone id, so TimeZone.of on the same id gives an equal
     * value.
     */
    public static final TimeZone EUROPE_BERLIN = of(ZoneId.of("Europe/Berlin"));

    private final ZoneId zoneId;

    public static TimeZone of(final ZoneId zoneId) {
        return new TimeZone(zoneId);
    }

    private TimeZone(final ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    public DateTime toLocalDateTime(final UTC utc) {
        if (utc.isNIL()) return DateTime.NIL;
        // The bounds map to each other directly instead of being shifted. A shifted bound could
        // fall outside the supported range and come out as NIL.
        if (utc.equals(UTC.FIRST)) return DateTime.FIRST;
        if (utc.equals(UTC.LAST)) return DateTime.LAST;
        // Only whole seconds are carried over; nanoseconds are set to 0.
        final ZonedDateTime local = ZonedDateTime.of(utc.getYear(), utc.getMonth(), utc.getDay(),
                utc.getHours(), utc.getMinutes(), utc.getSeconds(), 0, ZoneOffset.UTC).withZoneSameInstant(zoneId);
        try {
            return DateTime.tryValueOf(local.getYear(), local.getMonthValue(), local.getDayOfMonth(),
                    local.getHour(), local.getMinute(), local.getSecond());
        } catch (InvalidDataException e) {
            return DateTime.NIL;
        }
    }

    /**
     * A local time that the clock skips when it is set forward is moved forward by the gap; of a
     * local time that occurs twice, the earlier one is taken.
     */
    public UTC toUTC(final DateTime dateTime) {
        if (dateTime.isNIL()) return UTC.NIL;
        if (dateTime.equals(DateTime.FIRST)) return UTC.FIRST;
        if (dateTime.equals(DateTime.LAST)) return UTC.LAST;
        // ZonedDateTime.of moves a skipped time forward and picks the earlier of two times, as the
        // method comment describes.
        final ZonedDateTime utc = ZonedDateTime.of(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(),
                dateTime.getHours(), dateTime.getMinutes(), dateTime.getSeconds(), 0, zoneId)
                .withZoneSameInstant(ZoneOffset.UTC);
        try {
            return UTC.tryValueOf(utc.getYear(), utc.getMonthValue(), utc.getDayOfMonth(),
                    utc.getHour(), utc.getMinute(), utc.getSecond());
        } catch (InvalidDataException e) {
            return UTC.NIL;
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // Only equal zone ids match. "Europe/Berlin" and a fixed offset of +01:00 are different
        // zones even on days when their offsets agree.
        return obj instanceof TimeZone && ((TimeZone) obj).zoneId.equals(zoneId);
    }

    @Override
    public int hashCode() {
        return zoneId.hashCode();
    }

    @Override
    public String toString() {
        return zoneId.toString();
    }
}
