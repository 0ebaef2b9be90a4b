package ln.base_data.time;

import ln.base_data.Data;

/**
 * A value made of hours, minutes and seconds without a date: a time of day or a period of time.
 * Values without milliseconds keep the defaults of hasMS and getMS.
 */
public interface TimeData<T extends Data> extends Data<T> {

	/**
	 * Whether this is a time of day (0:00:00 to 23:59:59) rather than a period.
	 */
	boolean isTimeOfDay();

	int getHours();

	int getMinutes();

	int getSeconds();

	/**
	 * A value with milliseconds must override both hasMS and getMS. The defaults say it has none
	 * and give 0.
	 */
	default boolean hasMS() {
		return false;
	}

	default int getMS() {
		return 0;
	}
}
