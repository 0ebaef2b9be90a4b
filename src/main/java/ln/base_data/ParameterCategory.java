package ln.base_data;

/**
 * The group a data type belongs to when it is offered as a parameter.
 */
public enum ParameterCategory {
	NONE, NUMBER, TIME, CONNECTION, OTHER
}
