package ln.base_data;

/**
 * A value whose text is shown through another, translatable data value.
 */
public interface Translatable {

	Data toData();
}
