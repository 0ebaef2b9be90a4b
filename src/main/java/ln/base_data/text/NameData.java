package ln.base_data.text;

import ln.base_data.Data;

/**
 * A value that names something: a plain name or a translatable one.
 */
public interface NameData<T extends Data> extends Data<T> {
}
