/*
 * Writes a ReadableDataList or ReadableDataSet as a typed JSON object whose "items" array holds
 * each element with its own type information. This is the shape ListDeserializer and
 * SetDeserializer read back.
 */
package ln.base_data.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.WritableTypeId;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.lucanet.base.collection.ICollection;

import java.io.IOException;
import java.util.Iterator;

import ln.base_data.Data;

public final class IterableSerializer<T extends Data & ICollection> extends StdSerializer<T>
{
	public IterableSerializer(Class<T> p_type)
	{
		super(p_type);
	}
	@Override
	public void serialize(T obj, JsonGenerator p_generator, SerializerProvider p_provider) throws IOException
	{
		// Untyped serialization is not supported; these collections are written only through a
		// TypeSerializer.
		throw new IllegalStateException("This should not be called!");
	}
	@Override
	public final void serializeWithType(T obj, JsonGenerator p_generator, SerializerProvider p_provider, TypeSerializer p_serializer) throws IOException
	{
		p_generator.setCurrentValue(obj);
		
		// The type prefix opens an object, so "items" sits beside the type id. Where the id goes
		// is set by the TypeSerializer.
		final WritableTypeId typeId = p_serializer.writeTypePrefix(p_generator, p_serializer.typeId(obj, JsonToken.START_OBJECT));
		
		p_generator.writeFieldName("items");
		
		p_generator.writeStartArray();
		
		final Iterator<?> iter = obj.iterator();
		
		while (iter.hasNext())
		{
			final Object item = iter.next();
			
			// Each element is looked up by its runtime class and given the same TypeSerializer.
			// Nested lists, sets and maps therefore reach the custom serializers, and every
			// element carries its type id.
			p_provider.findValueSerializer(item.getClass()).serializeWithType(item, p_generator, p_provider, p_serializer);
		}
		
		p_generator.writeEndArray();
		
		p_serializer.writeTypeSuffix(p_generator, typeId);
	}
}
