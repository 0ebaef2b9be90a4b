package ln.base_data.time;

import ln.base_data.Data;

/**
 * A point in time made of a date and a time of day. getMS and getNanos are given in terms of each
 * other, so an implementation gives the one that matches its precision.
 */
public interface TimeStampData<T extends Data> extends Data<T> {

	int getYear();

	int getMonth();

	int getDay();

	int getHours();

	int getMinutes();

	int getSeconds();

	/**
	 * The milliseconds of the second, the nanoseconds cut to whole milliseconds.
	 */
	default int getMS() {
		// getMS and getNanos call each other, so an implementation must override at least one.
		// Otherwise either call recurses until StackOverflowError. 123_456_789 nanoseconds give
		// 123 ms.
		return getNanos() / 1_000_000;
	}

	/**
	 * The nanoseconds of the second.
	 */
	default int getNanos() {
		return getMS() * 1_000_000;
	}
}
