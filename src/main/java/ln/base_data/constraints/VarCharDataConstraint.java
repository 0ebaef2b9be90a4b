package ln.base_data.constraints;

import ln.base_data.text.VarChar;

/**
 * The restriction of a text column: at most maxLength characters, and, when mandatory, no NIL.
 */
public final class VarCharDataConstraint implements DataConstraint<VarChar> {

	private final int maxLength;
	private final boolean mandatory;

	public VarCharDataConstraint(int maxLength, boolean mandatory) {
		this.maxLength = maxLength;
		this.mandatory = mandatory;
	}

	public int getMaxLength() {
		return this.maxLength;
	}

	public boolean isMandatory() {
		return this.mandatory;
	}
}
