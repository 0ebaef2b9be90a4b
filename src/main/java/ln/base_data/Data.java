package ln.base_data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

/**
 * An immutable data value. A value is either NIL or holds content; its DataType encodes, decodes,
 * parses and converts it. In JSON it carries its class, and only its annotated properties are
 * written; a NIL value writes only its class, as the NILPropertyFilter of ln.base_data.json does.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
@JsonFilter("NILPropertyFilter")
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public interface Data<T extends Data> extends Serializable {

	/**
	 * How the formatted text of a value is aligned.
	 */
	enum TextOrientation {
		LEFT, CENTER, RIGHT
	}

	DataType<T> getDataType();

	boolean isNIL();

	TextOrientation getTextOrientation();

	Text format(DataFormatContext ctx);

	/**
	 * The encoded form prefixed with the decoder id, e.g. "156:true".
	 */
	String encodeObject();

	String encode();

	/**
	 * Writes the encoder id and then the binary form.
	 */
	void streamObject(OutputStream out) throws IOException;

	/**
	 * Writes the binary form without type information.
	 */
	void streamTo(OutputStream out) throws IOException;
}
