/*
 * Wraps a list of Data values so the list itself can be formatted, encoded and streamed like any
 * other Data value, with read methods delegating to the wrapped list. The valueOf factories turn
 * empty input into the one shared NIL instance, and both decoders build their result through
 * valueOf, so a decoded empty list is NIL as well. The nested Type writes the string form as a
 * token list in which each element carries its own type prefix from encodeObject. The binary form
 * is an element count followed by each element's streamObject output, which lets elements of
 * different types survive a round trip.
 */
package ln.base_data.collection;

import com.lucanet.base.collection.JdkCollectionBridge;
import com.lucanet.base.collection.iterate.ObjectIterable;
import com.lucanet.base.collection.iterate.ObjectIterator;
import com.lucanet.base.collection.list.IList;
import com.lucanet.base.collection.list.IListBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_collection.ReadableList;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;
import ln.base_encode.TokenEncodings;
import ln.base_util.HessianCompression;

import org.jetbrains.annotations.NotNull;

public final class ReadableDataList<T extends Data> extends AbstractUnsortableData<ReadableDataList> implements IList<T> {
  
  private static final long serialVersionUID = -149111125152427049L;
  
  
  /**
   * Built by the private no-argument constructor, so it is flagged NIL and holds an empty list;
   * size() returns 0 and iterating over it yields nothing.
   */
  @SuppressWarnings ({ "unchecked", "rawtypes" })
  private static final ReadableDataList NIL = new ReadableDataList ();
  
  
  /**
   * The raw NIL is handed out under any element type; since it holds no elements, no element of
   * the wrong type can come out of it.
   */
  public static <T extends Data> ReadableDataList<T> GENERIC_NIL () {
    return NIL;
  }
  
  
  /**
   * An existing ReadableDataList comes back unchanged rather than being wrapped again; any other
   * non-empty list is stored as the given reference.
   */
  public static <T extends Data> ReadableDataList<T> valueOf (final IList<T> list) {
    
    if (list.isEmpty ())
      return GENERIC_NIL ();
    
    if (list instanceof ReadableDataList)
      return (ReadableDataList<T>) list;
    
    return new ReadableDataList<> (list);
  }
  
  
  public static <T extends Data> ReadableDataList<T> valueOf (final ReadableList<T> list) {
    
    if (list.isEmpty ())
      return GENERIC_NIL ();
    
    // Bridges the older ReadableList into an IList before wrapping; empty input was already mapped
    // to NIL above.
    return new ReadableDataList<> ((IList<T>) IList.ofAll (JdkCollectionBridge.asYdkObjectIterable (list)));
  }
  
  
  public static final ReadableDataList.Type TYPE = new ReadableDataList.Type ();
  
  public static final class Type extends AbstractDataType<ReadableDataList> {
    
    private Type () {
      super (0xFE, NIL, ParameterCategory.NONE);
    }
    
    @Override
    public UIName getUIName () {
      return UIName.DE ("Liste");
    }
    
    @Override
    protected String encodeNotNIL (final ReadableDataList o) {
      
      final String[] encodedObjects = new String[o.size ()];
      
      for (int i = 0; i < o.size (); ++i) {
        
        // encodeObject prefixes each element with its decoder ID, which is what lets
        // decodeNotNIL(String) rebuild elements of mixed types.
        encodedObjects[i] = o.get (i).encodeObject ();
      }
      
      return TokenEncodings.encodeTokens (encodedObjects);
    }
    
    @Override
    protected final ReadableDataList decodeNotNIL (final InputStream in, byte version) throws IOException {
      
      // Reads the layout that streamToNotNIL writes: the count first, then that many type-tagged
      // elements, each decoded in turn.
      final int size = HessianCompression.readNextInt (in);
      
      final IListBuilder builder = IListBuilder.of ();
      
      try {
        for (int i = 0; i < size; ++i) {
          builder.inject ((Data) Encodings.decodeObject (in));
        }
      } catch (final IOException e) {
        throw e;
      }
      
      return ReadableDataList.valueOf (builder.build ());
    }
    
    @Override
    protected ReadableDataList decodeNotNIL (final String str) throws DecodingException {
      
      // Reverses encodeNotNIL by splitting the tokens and decoding each one through its own type
      // prefix, in the original order.
      final String[] encodedObjects = TokenEncodings.decodeTokens (str);
      
      final IListBuilder builder = IListBuilder.of ();
      
      for (final String encodedObject : encodedObjects) {
        
        builder.inject (Encodings.decodeObject (encodedObject, Data.class));
      }
      
      return ReadableDataList.valueOf (builder.build ());
    }
  }
  
  
  /**
   * Holds the elements; it is empty exactly when this value is NIL, because valueOf never wraps an
   * empty list.
   */
  private final IList<T> items;
  
  private ReadableDataList () {
    
    super (NIL_INSTANCE);
    
    this.items = IList.of ();
  }
  
  private ReadableDataList (final IList<T> items) {
    
    this.items = items;
  }
  
  @Override
  public DataType<ReadableDataList> getDataType () {
    return TYPE;
  }
  
  @Override
  @NotNull
  public T get (int index) {
    return items.get (index);
  }
  
  @Override
  public boolean contains (@NotNull T tData) {
    return items.contains (tData);
  }
  
  @Override
  public boolean containsAll (@NotNull ObjectIterable<? extends T> tDataObjectIterable) {
    return items.containsAll (tDataObjectIterable);
  }
  
  @Override
  public int indexOf (@NotNull T tData) {
    return items.indexOf (tData);
  }
  
  @Override
  public int size () {
    return items.size ();
  }
  
  @Override
  @NotNull
  public ObjectIterator<T> iterator () {
    return items.iterator ();
  }
  
  @Override
  protected boolean equalsNotNIL (ReadableDataList other) {
    
    return items.equals (other.items);
  }
  
  @Override
  protected int hashCodeNotNIL () {
    
    return items.hashCode ();
  }
  
  @Override
  protected void streamToNotNIL (OutputStream out) throws IOException {
    
    // The count has to come before the elements, because the binary decoder reads it to know how
    // many objects follow.
    HessianCompression.writeInt (out, this.size ());
    
    for (T data : this.items)
      data.streamObject (out);
  }
}
