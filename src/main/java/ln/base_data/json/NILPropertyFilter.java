package ln.base_data.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.PropertyWriter;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;

import ln.base_data.Data;

/**
 * A NIL value writes none of its properties, only its class; read back, the missing properties
 * give NIL again.
 */
public final class NILPropertyFilter extends SimpleBeanPropertyFilter
{
	@Override
	public void serializeAsField(Object p_pojo, JsonGenerator p_generator, SerializerProvider p_provider, PropertyWriter p_writer) throws Exception
	{
		// All properties are skipped only for a NIL Data. Other objects, and Data that is not NIL,
		// write every property.
		if (!(p_pojo instanceof Data && ((Data) p_pojo).isNIL()))
		{
			p_writer.serializeAsField(p_pojo, p_generator, p_provider);
		}
	}
}
