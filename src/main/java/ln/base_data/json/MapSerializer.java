/*
 * Writes a ReadableDataMap as a typed JSON object with an "entries" array, one {"key", "value"}
 * object per entry. Both key and value are serialized with their own type information. Only the
 * typed serializeWithType path is supported.
 */
package ln.base_data.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.WritableTypeId;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.lucanet.base.collection.map.RMap;

import java.io.IOException;

import ln.base_data.collection.ReadableDataMap;

public final class MapSerializer extends StdSerializer<ReadableDataMap>
{
	public MapSerializer()
	{
		super(ReadableDataMap.class);
	}
	@Override
	public void serialize(ReadableDataMap obj, JsonGenerator p_generator, SerializerProvider p_provider) throws IOException
	{
		// Untyped serialization is not supported; a ReadableDataMap is written only through a
		// TypeSerializer.
		throw new IllegalStateException("This should not be called!");
	}
	@Override
	public final void serializeWithType(ReadableDataMap obj, JsonGenerator p_generator, SerializerProvider p_provider, TypeSerializer p_serializer) throws IOException
	{
		p_generator.setCurrentValue(obj);
		
		final WritableTypeId typeId = p_serializer.writeTypePrefix(p_generator, p_serializer.typeId(obj, JsonToken.START_OBJECT));
		
		p_generator.writeFieldName("entries");
		
		p_generator.writeStartArray();
		
		// The map is iterated as RMap.Entry items; an empty map writes "entries": [].
		for (RMap.Entry e : (Iterable<RMap.Entry>) obj)
		{
			// Entries are written as key/value objects in an array rather than as JSON field
			// names, because each key is a typed value, not a string.
			p_generator.writeStartObject();
			
			p_generator.writeFieldName("key");
			// Key and value are each looked up by runtime class and passed the same
			// TypeSerializer, so nested collections use the custom serializers too.
			p_provider.findValueSerializer(e.key().getClass()).serializeWithType(e.key(), p_generator, p_provider, p_serializer);
			p_generator.writeFieldName("value");
			p_provider.findValueSerializer(e.value().getClass()).serializeWithType(e.value(), p_generator, p_provider, p_serializer);
			
			p_generator.writeEndObject();
		}
		
		p_generator.writeEndArray();
		
		p_serializer.writeTypeSuffix(p_generator, typeId);
	}
}
