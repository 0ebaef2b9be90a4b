/*
 * A serializer provider that returns the module's own serializers for every lookup of
 * ReadableDataMap, ReadableDataList or ReadableDataSet, including subtypes. All other types go to
 * Jackson's normal lookup. DataModule installs it on the ObjectMapper. The createInstance and
 * withCaches overrides keep this subclass when Jackson derives new providers from it.
 */
package ln.base_data.json;

import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.cfg.CacheProvider;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.databind.ser.SerializerFactory;

import ln.base_data.collection.ReadableDataList;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.collection.ReadableDataSet;

public final class OverrideSerializerProvider extends DefaultSerializerProvider
{
	/**
	 * One instance per type is shared by all lookups; these serializers hold no fields of their
	 * own.
	 */
	private final MapSerializer mapSerializer = new MapSerializer();
	private final IterableSerializer<ReadableDataSet> setSerializer = new IterableSerializer<ReadableDataSet>(ReadableDataSet.class);
	private final IterableSerializer<ReadableDataList> listSerializer = new IterableSerializer<ReadableDataList>(ReadableDataList.class);
	
	/**
	 * Package-private so that DataModule can wrap the mapper's existing provider.
	 */
	OverrideSerializerProvider(DefaultSerializerProvider src)
	{
		super(src);
	}
	/**
	 * Used only by createInstance.
	 */
	private OverrideSerializerProvider(SerializerProvider src, SerializationConfig config, SerializerFactory f)
	{
		super(src, config, f);
	}
	/**
	 * Used only by withCaches.
	 */
	private OverrideSerializerProvider(DefaultSerializerProvider src, CacheProvider cacheProvider)
	{
		super(src, cacheProvider);
	}
	@Override
	public JsonSerializer<Object> findValueSerializer(Class<?> p_valueClass, BeanProperty p_property) throws JsonMappingException
	{
		// isAssignableFrom matches the type and any subtype. The checks run map, then list, then
		// set, so a class that is both a map and a list gets the map serializer.
		if (ReadableDataMap.class.isAssignableFrom(p_valueClass))
		{
			// A raw cast is needed because the field's generic type is not JsonSerializer<Object>.
			return (JsonSerializer) mapSerializer;
		}
		else if (ReadableDataList.class.isAssignableFrom(p_valueClass))
		{
			return (JsonSerializer) listSerializer;
		}
		else if (ReadableDataSet.class.isAssignableFrom(p_valueClass))
		{
			return (JsonSerializer) setSerializer;
		}
		
		// Every other class takes Jackson's normal lookup.
		return super.findValueSerializer(p_valueClass, p_property);
	}
	/**
	 * The same three checks, applied to the raw class of a JavaType, so type parameters play no
	 * part in the choice.
	 */
	@Override
	public JsonSerializer<Object> findValueSerializer(JavaType p_runtimeType, BeanProperty p_property) throws JsonMappingException
	{
		if (ReadableDataMap.class.isAssignableFrom(p_runtimeType.getRawClass()))
		{
			return (JsonSerializer) mapSerializer;
		}
		else if (ReadableDataList.class.isAssignableFrom(p_runtimeType.getRawClass()))
		{
			return (JsonSerializer) listSerializer;
		}
		else if (ReadableDataSet.class.isAssignableFrom(p_runtimeType.getRawClass()))
		{
			return (JsonSerializer) setSerializer;
		}
		
		return super.findValueSerializer(p_runtimeType, p_property);
	}
	/**
	 * IterableSerializer and MapSerializer call this overload for elements, keys and values, so it
	 * must apply the same checks.
	 */
	@Override
	public JsonSerializer<Object> findValueSerializer(Class<?> valueType) throws JsonMappingException
	{
		if (ReadableDataMap.class.isAssignableFrom(valueType))
		{
			return (JsonSerializer) mapSerializer;
		}
		else if (ReadableDataList.class.isAssignableFrom(valueType))
		{
			return (JsonSerializer) listSerializer;
		}
		else if (ReadableDataSet.class.isAssignableFrom(valueType))
		{
			return (JsonSerializer) setSerializer;
		}
		
		return super.findValueSerializer(valueType);
	}
	/**
	 * The JavaType form without a property, with the same checks on the raw class.
	 */
	@Override
	public JsonSerializer<Object> findValueSerializer(JavaType valueType) throws JsonMappingException
	{
		if (ReadableDataMap.class.isAssignableFrom(valueType.getRawClass()))
		{
			return (JsonSerializer) mapSerializer;
		}
		else if (ReadableDataList.class.isAssignableFrom(valueType.getRawClass()))
		{
			return (JsonSerializer) listSerializer;
		}
		else if (ReadableDataSet.class.isAssignableFrom(valueType.getRawClass()))
		{
			return (JsonSerializer) setSerializer;
		}
		
		return super.findValueSerializer(valueType);
	}
	/**
	 * Jackson creates a new provider from the configured one for each serialization call.
	 * Returning this subclass keeps the overrides in those per-call copies.
	 */
	@Override
	public DefaultSerializerProvider createInstance(SerializationConfig config, SerializerFactory jsf)
	{
		return new OverrideSerializerProvider(this, config, jsf);
	}
	/**
	 * This keeps the subclass when the provider is rebuilt with a different cache provider.
	 */
	@Override
	public DefaultSerializerProvider withCaches(CacheProvider cacheProvider)
	{
		return new OverrideSerializerProvider(this, cacheProvider);
	}
}
