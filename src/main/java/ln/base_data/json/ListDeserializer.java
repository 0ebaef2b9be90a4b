/*
 * Rebuilds a ReadableDataList from the object IterableSerializer writes. The whole value is read
 * as a tree and its "items" array is walked in order. Each element becomes Data through the
 * mapper, and the builder's result is wrapped as the list.
 */
package ln.base_data.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lucanet.base.collection.list.IListBuilder;

import java.io.IOException;
import java.util.Iterator;

import ln.base_data.Data;
import ln.base_data.collection.ReadableDataList;

public final class ListDeserializer extends StdDeserializer<ReadableDataList>
{
	public ListDeserializer()
	{
		super(ReadableDataList.class);
	}

	@Override
	public ReadableDataList deserialize(JsonParser p_parser, DeserializationContext p_context) throws IOException
	{
		// The parser's codec must be an ObjectMapper, as it is when reading starts from one;
		// otherwise the cast fails.
		final ObjectMapper mapper = (ObjectMapper) p_parser.getCodec();
		
		// Expects an object with an "items" array; no other field, type id included, is read here.
		final ArrayNode array = (ArrayNode) ((ObjectNode) mapper.readTree(p_parser)).get("items");
		
		final IListBuilder builder = IListBuilder.of();
		
		Iterator<JsonNode> iter = array.elements();
		
		try
		{
			while(iter.hasNext())
			{
				// Each element is converted as Data by the same mapper, so nested values go
				// through its registered deserializers.
				builder.inject(mapper.treeToValue(iter.next(), Data.class));
			}
		}
		catch (IOException e)
		{
			throw toIOException(e);
		}
		
		return ReadableDataList.valueOf(builder.build());
	}
	private static IOException toIOException(IOException e)
	{
		return e;
	}
}
