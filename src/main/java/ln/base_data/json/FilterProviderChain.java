package ln.base_data.json;

import com.fasterxml.jackson.databind.ser.BeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.PropertyFilter;

/**
 * Asks the first filter provider for a filter, then the one the mapper had before, if any.
 */
public final class FilterProviderChain extends FilterProvider
{
	private final FilterProvider first;
	private final FilterProvider previous;

	public FilterProviderChain(FilterProvider p_first, FilterProvider p_previous)
	{
		this.first = p_first;
		this.previous = p_previous;
	}

	@Override
	@Deprecated
	public BeanPropertyFilter findFilter(Object p_filterId)
	{
		// Only the PropertyFilter lookup is supported. The older BeanPropertyFilter lookup is
		// refused outright.
		throw new UnsupportedOperationException("use findPropertyFilter");
	}

	@Override
	public PropertyFilter findPropertyFilter(Object p_filterId, Object p_valueToFilter)
	{
		PropertyFilter filter = null;
		try
		{
			// An IllegalArgumentException from the first provider is treated like no match, so the
			// previous provider is still asked.
			filter = this.first.findPropertyFilter(p_filterId, p_valueToFilter);
		}
		catch (IllegalArgumentException unknownId)
		{
			// not one of the first provider's filters
		}
		// With no previous provider, or no match in either, null is returned.
		if (filter == null && this.previous != null)
		{
			filter = this.previous.findPropertyFilter(p_filterId, p_valueToFilter);
		}
		return filter;
	}
}
