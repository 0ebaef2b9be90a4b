/*
 * Checks long values: isValid is true exactly when doValidate returns null, the base accepts every
 * value, and Range returns a message for the first failed bound, testing the minimum before the
 * maximum and each only if its flag is set.
 */
package ln.base_data.num;

import java.io.Serializable;

public abstract class IntegerNumberValidatorHelper implements Serializable {

	private static final long serialVersionUID = -4863376311148791470L;

	public final boolean isValid(long l) {
		return doValidate(l)==null;
	}
	
	String doValidate(long l) {
		return null;
	}
	
	public static class Range extends IntegerNumberValidatorHelper {

		private static final long serialVersionUID = -6271092830056316504L;
		
		private final long minValue; 
		private final boolean checkMin;
		private final long maxValue; 
		private final boolean checkMax;
		
		public Range(long minValue, boolean checkMin, long maxValue, boolean checkMax) {
			super();
			this.minValue = minValue;
			this.checkMin = checkMin;
			this.maxValue = maxValue;
			this.checkMax = checkMax;
		}

		@Override
		public String doValidate(long l) {
			String errorMessage = null;
			// The bounds are inclusive; with checkMin false, minValue is ignored.
			if (checkMin && (l < minValue)) {
				errorMessage = "value "+l+" must be >= "+minValue+"!";
			} else if (checkMax && (l > maxValue)) {
				errorMessage = "value "+l+" must be <= "+maxValue+"!";
			}
			return errorMessage;
		}
	}

	
	
}
