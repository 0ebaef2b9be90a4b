/*
 * A Jackson module that adds typed JSON handling for ReadableDataList, ReadableDataSet and
 * ReadableDataMap to a mapper. The constructor registers a serializer and deserializer for each of
 * the three types. setupModule runs when the module is registered: it adds the NILPropertyFilter
 * and swaps in OverrideSerializerProvider, so those serializers are also chosen for subtypes.
 */
package ln.base_data.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import ln.base_data.collection.ReadableDataList;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.collection.ReadableDataSet;

public final class DataModule extends SimpleModule
{
	public DataModule()
	{
		super("Data module");
		
		this.addSerializer(new IterableSerializer<>(ReadableDataList.class));
		this.addDeserializer(ReadableDataList.class, new ListDeserializer());
		
		this.addSerializer(new IterableSerializer<>(ReadableDataSet.class));
		this.addDeserializer(ReadableDataSet.class, new SetDeserializer());
		
		this.addSerializer(ReadableDataMap.class, new MapSerializer());
		this.addDeserializer(ReadableDataMap.class, new MapDeserializer());
	}
	@Override
	public void setupModule(SetupContext p_context)
	{
		super.setupModule(p_context);
		
		// Only an ObjectMapper owner gets the filter and provider changes; any other owner gets
		// just the registrations.
		if (p_context.getOwner() instanceof ObjectMapper)
		{
			final ObjectMapper mapper = (ObjectMapper) p_context.getOwner();
			
			// The filter is registered under the id "NILPropertyFilter" and passed along with
			// whatever filter provider the mapper already had.
			final SimpleFilterProvider filterProvider = new SimpleFilterProvider().addFilter("NILPropertyFilter", new NILPropertyFilter());
	        
			mapper.setFilterProvider(new FilterProviderChain(filterProvider, mapper.getSerializationConfig().getFilterProvider()));
			// The mapper's current provider is wrapped, so it must be a DefaultSerializerProvider
			// or this cast fails.
			mapper.setSerializerProvider(new OverrideSerializerProvider((DefaultSerializerProvider) mapper.getSerializerProvider()));
		}
	}
}
