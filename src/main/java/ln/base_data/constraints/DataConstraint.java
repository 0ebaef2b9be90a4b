package ln.base_data.constraints;

import ln.base_data.Data;

/**
 * A restriction on the values of a data type, such as a maximum length.
 */
public interface DataConstraint<T extends Data> {
}
