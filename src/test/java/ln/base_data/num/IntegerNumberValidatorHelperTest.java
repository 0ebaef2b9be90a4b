/*
 * Checks the integer range rule of IntegerNumberValidatorHelper and the WeakCache that hands out
 * one shared instance per equal value.
 */
package ln.base_data.num;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.ref.WeakReference;

import org.junit.jupiter.api.Test;

import ln.base_data.time.WeakCache;

class IntegerNumberValidatorHelperTest {

	@Test
	void rangeChecksOnlyTheBoundsItIsGiven() {
		// Arguments are the lower bound, whether to check it, the upper bound and whether to check
		// it; both checked bounds are inclusive.
		IntegerNumberValidatorHelper.Range range = new IntegerNumberValidatorHelper.Range(1, true, 10, true);
		assertTrue(range.isValid(1));
		assertTrue(range.isValid(10));
		assertFalse(range.isValid(0));
		assertFalse(range.isValid(11));
		assertEquals("value 0 must be >= 1!", range.doValidate(0));
		IntegerNumberValidatorHelper.Range open = new IntegerNumberValidatorHelper.Range(1, false, 10, false);
		// With both checks off, even the extremes of long pass.
		assertTrue(open.isValid(Long.MIN_VALUE));
		assertTrue(open.isValid(Long.MAX_VALUE));
	}

	@Test
	void weakCacheSharesOneInstancePerEqualValue() {
		WeakCache<String> cache = new WeakCache<>();
		String first = new String("value");
		assertSame(first, cache.cache(first));
		// An equal but distinct string returns the instance cached first.
		assertSame(first, cache.cache(new String("value")));
		// a value that only the cache still holds is released
		WeakReference<String> dropped = new WeakReference<>(cache.cache(new String("dropped")));
		// System.gc is only a request, so the loop asks up to 20 times until the weak reference
		// clears.
		for (int i = 0; i < 20 && dropped.get() != null; i++) {
			System.gc();
		}
		assertNull(dropped.get());
	}
}
