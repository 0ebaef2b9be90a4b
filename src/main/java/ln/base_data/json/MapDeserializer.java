/*
 * Reads a JSON object into a ReadableDataMap by first taking the whole object as a tree. It then
 * converts each entry's key and value to Data through the parser's own ObjectMapper. Nested values
 * therefore go through the same mapper configuration as the outer read.
 */
package ln.base_data.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.lucanet.base.collection.map.ILinkedMapBuilder;

import java.io.IOException;

import ln.base_data.Data;
import ln.base_data.collection.ReadableDataMap;

/**
 * Reads the {"entries":[{"key":...,"value":...}]} shape written by MapSerializer, keeping the
 * entry order.
 */
public final class MapDeserializer extends StdDeserializer<ReadableDataMap>
{
	public MapDeserializer()
	{
		super(ReadableDataMap.class);
	}

	@Override
	public ReadableDataMap deserialize(JsonParser p_parser, DeserializationContext p_context) throws IOException
	{
		final ObjectMapper mapper = (ObjectMapper) p_parser.getCodec();
		final JsonNode tree = mapper.readTree(p_parser);
		final JsonNode entries = tree.get("entries");
		// When "entries" is missing or is not an array, the context's unexpected-token handling
		// decides the outcome, which by default throws.
		if (entries == null || !entries.isArray())
		{
			return (ReadableDataMap) p_context.handleUnexpectedToken(ReadableDataMap.class, p_parser);
		}
		final ILinkedMapBuilder<Data, Data> builder = ILinkedMapBuilder.of();
		for (final JsonNode entry : entries)
		{
			// Entries go into the builder in array order, so the map keeps the JSON order.
			builder.force(mapper.convertValue(entry.get("key"), Data.class), mapper.convertValue(entry.get("value"), Data.class));
		}
		return ReadableDataMap.valueOf(builder.build());
	}
}
