package ln.base_data.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.PropertyWriter;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;

import ln.base_data.Data;

/**
 * Leaves NIL out of the JSON form: a NIL value writes none of its properties, and a property
 * whose value is NIL is not written. Read back, the missing properties give NIL again.
 */
public final class NILPropertyFilter extends SimpleBeanPropertyFilter
{
	@Override
	public void serializeAsField(Object p_pojo, JsonGenerator p_generator, SerializerProvider p_provider, PropertyWriter p_writer) throws Exception
	{
		if (p_pojo instanceof Data && ((Data) p_pojo).isNIL())
		{
			return;
		}
		if (p_writer instanceof BeanPropertyWriter)
		{
			final Object value = ((BeanPropertyWriter) p_writer).get(p_pojo);
			if (value instanceof Data && ((Data) value).isNIL())
			{
				return;
			}
		}
		p_writer.serializeAsField(p_pojo, p_generator, p_provider);
	}
}
