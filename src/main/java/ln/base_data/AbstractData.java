/*
 * Gives every Data value a shared base in which a NIL flag, fixed at construction, decides what
 * each public operation does. Public entry points such as format, toString, streamTo, equals and
 * hashCode handle NIL themselves and hand only non-NIL values to the protected ...NotNIL hooks
 * that subclasses override. Encoding goes through the value's DataType, and the binary form writes
 * a type ID, then a version byte, then the payload.
 */
package ln.base_data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.io.OutputStream;

import ln.base_data.i18n.UIUnicodeData;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.UnicodeData;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.HessianCompression;

public abstract class AbstractData<T extends Data> implements Data<T> {
  
  private static final long serialVersionUID = -4368331111439041156L;
  
  
  /**
   * Marker whose only shared instance, NIL_INSTANCE, selects the NIL constructor; the
   * package-private constructor keeps other packages from making another one.
   */
  protected static class ValueType {
    
    ValueType () {
      // Hide constructor
    }
  }
  
  protected static ValueType NIL_INSTANCE = new ValueType ();
  
  
  /**
   * Marker whose only instance, VALIDATE, selects the validating constructor; its private
   * constructor leaves VALIDATE as the one instance.
   */
  protected static class ValidationStrategy {
    
    private ValidationStrategy () {
      // Hide constructor
    }
  }
  
  protected static ValidationStrategy VALIDATE = new ValidationStrategy ();
  
  
  @JsonIgnore
  private final boolean nil;
  
  AbstractData () {
    
    this.nil = false;
  }
  
  /**
   * The identity check makes this constructor usable only with NIL_INSTANCE, so a NIL value cannot
   * be built by passing null or any other ValueType.
   */
  AbstractData (final ValueType nilInstance) {
    
    this.nil = true;
    
    if (nilInstance != NIL_INSTANCE) {
      throw new IllegalArgumentException ("use this constructor only with AbstractData.NIL_INSTANCE");
    }
  }
  
  AbstractData (final ValidationStrategy validate) {
    
    // Delegates to the plain constructor, so a value built this way is never NIL.
    this ();
    
    if (validate != VALIDATE) {
      throw new IllegalArgumentException ("use this constructor only with AbstractData.VALIDATE");
    }
  }
  
  
  @Override
  @JsonIgnore
  public Data.TextOrientation getTextOrientation () {
    return TextOrientation.LEFT;
  }
  
  
  @Override
  public final Text format (final DataFormatContext ctx) {
    
    if (this.nil) {
      return ctx.getNILText ();
    } else {
      return this.formatNotNIL (ctx);
    }
  }
  
  @Override
  public final String encodeObject () {
    
    // For a decoder ID D and an encoding E this yields "D:E", which lets a decoder pick the type
    // before reading the rest.
    return this.getDataType ().getDecoderID () + ":" + this.encode ();
  }
  
  @Override
  public final String encode () {
    
    return this.getDataType ().encode ((T) this);
  }
  
  @Override
  public final boolean isNIL () {
    
    return this.nil;
  }
  
  @Override
  public final String toString () {
    
    // The checks run in this order, so a Password prints only its hidden form even when it is NIL;
    // the NIL debug text is reached only by types that match none of the four checks.
    if (this instanceof Password) {
      return ((Password) this).hiddenStringValue ();
    }
    if (this instanceof UnicodeData) {
      return ((UnicodeData) this).stringValue ();
    }
    if (this instanceof UIUnicodeData) {
      return ((UIUnicodeData) this).translate (BaseLocaleManager.getDataFormatContext ()).stringValue ();
    }
    if (this instanceof Translatable) {
      return DisplayDataFormatContextManager.toDisplayString (((Translatable) this).toData ());
    }
    if (this.nil) {
      return "[Debug: NIL]";
    }
    
    final CharBuffer buffer = new CharBuffer ();
    buffer.append ("[Debug: ");
    buffer.append (this.toStringNotNIL ());
    buffer.append ("]");
    return buffer.toString ();
  }
  
  protected String toStringNotNIL () {
    return this.encode ();
  }
  
  @Override
  public final void streamObject (final OutputStream out) throws IOException {
    
    HessianCompression.writeInt (out, this.getDataType ().getEncoderID ());
    this.streamTo (out);
  }
  
  @Override
  public final void streamTo (final OutputStream out) throws IOException {
    
    // A NIL value is the single byte 0, so a non-NIL value whose version byte is 0 would start
    // with the same byte.
    if (this.isNIL ()) {
      out.write (0);
    } else {
      out.write (this.getVersionOfBinaryRepresentation ());
      this.streamToNotNIL (out);
    }
  }
  
  @Override
  public final boolean equals (final Object obj) {
    
    if (this == obj) return true;
    
    // The exact class must match, so values of two different subclasses are never equal, even when
    // both are NIL.
    if (obj == null || this.getClass () != obj.getClass ()) return false;
    
    final Data other = (Data) obj;
    
    // Two NIL values of the same class are equal, which agrees with hashCode returning 0 for every
    // NIL.
    if (this.isNIL () && other.isNIL ()) return true;
    if (this.isNIL () || other.isNIL ()) return false;
    
    return this.equalsNotNIL ((T) other);
  }
  
  @Override
  public final int hashCode () {
    
    if (this.isNIL ()) return 0;
    
    return this.hashCodeNotNIL ();
  }
  
  /**
   * Called only when both sides are non-NIL and share the exact class, so the cast argument is
   * never NIL.
   */
  protected abstract boolean equalsNotNIL (T other);
  
  protected abstract int hashCodeNotNIL ();
  
  protected Text formatNotNIL (final DataFormatContext ctx) {
    return Text.valueOf (this.encode ());
  }
  
  /**
   * The default binary payload is the string encoding; subclasses with a more compact form
   * override this together with getVersionOfBinaryRepresentation.
   */
  protected void streamToNotNIL (final OutputStream out) throws IOException {
    HessianCompression.writeString (out, this.encode ());
  }
  
  @JsonIgnore
  protected byte getVersionOfBinaryRepresentation () {
    return (byte) 1;
  }
}
