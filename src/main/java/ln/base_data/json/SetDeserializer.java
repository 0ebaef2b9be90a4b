/*
 * Reads back the object IterableSerializer writes for a ReadableDataSet. The value is parsed into
 * a tree and each node of its "items" array becomes Data through the mapper. The collected
 * elements are built into a set and wrapped as ReadableDataSet.
 */
package ln.base_data.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lucanet.base.collection.set.ISetBuilder;

import java.io.IOException;
import java.util.Iterator;

import ln.base_data.Data;
import ln.base_data.collection.ReadableDataSet;

public final class SetDeserializer extends StdDeserializer<ReadableDataSet>
{
	public SetDeserializer()
	{
		super(ReadableDataSet.class);
	}

	@Override
	public ReadableDataSet deserialize(JsonParser p_parser, DeserializationContext p_context) throws IOException
	{
		// The parser's codec must be an ObjectMapper, as it is when reading starts from one;
		// otherwise the cast fails.
		final ObjectMapper mapper = (ObjectMapper) p_parser.getCodec();
		
		// Expects an object with an "items" array; other fields are not read.
		final ArrayNode array = (ArrayNode) ((ObjectNode) mapper.readTree(p_parser)).get("items");
		
		final ISetBuilder builder = ISetBuilder.of();
		
		Iterator<JsonNode> iter = array.elements();
		
		try
		{
			while(iter.hasNext())
			{
				// Elements are converted one by one in array order through the same mapper, so
				// nested values use its registered deserializers.
				builder.inject(mapper.treeToValue(iter.next(), Data.class));
			}
		}
		catch (IOException e)
		{
			throw toIOException(e);
		}
		
		return ReadableDataSet.valueOf(builder.build());
	}
	private static IOException toIOException(IOException e)
	{
		return e;
	}
}
