/*
 * Wraps a linked map whose keys and values are Data, so the map can be stored, encoded and
 * streamed as one Data value. It serves both the IMap-style interface and the older ReadableMap
 * interface, and adapts entries, keys and values on demand. Empty input given to valueOf becomes
 * the one shared NIL instance. In the string form each entry becomes a two-token pair of the
 * type-prefixed encodings of key and value, and the pairs are then joined as the outer token list.
 * The binary form is the entry count followed by key and value objects, alternating.
 * Type.decodeGeneric adds a runtime check that every decoded key and value fits the classes the
 * caller asks for.
 */
package ln.base_data.collection;

import com.lucanet.base.collection.iterate.ObjectIterator;
import com.lucanet.base.collection.map.ILinkedMap;
import com.lucanet.base.collection.map.ILinkedMapBuilder;
import com.lucanet.base.collection.map.RMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ln.base_collection.ReadableIterable;
import ln.base_collection.ReadableIterator;
import ln.base_collection.ReadableMap;
import ln.base_collection.impl.AbstractReadableIterable;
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
import org.jetbrains.annotations.Nullable;

public final class ReadableDataMap<K extends Data, V extends Data> extends AbstractUnsortableData<ReadableDataMap> implements ILinkedMap<K, V>, ReadableMap<K, V> {
  
  private static final long serialVersionUID = -7298224833625765020L;
  
  
  /**
   * Flagged NIL by the private constructor and backed by an empty linked map, so size() is 0 and
   * iteration yields nothing.
   */
  @SuppressWarnings ({ "unchecked", "rawtypes" })
  private static final ReadableDataMap<Data, Data> NIL = new ReadableDataMap ();
  
  
  /**
   * Hands out the single NIL under whatever key and value types the caller needs; it has no
   * entries that could contradict them.
   */
  @SuppressWarnings ({ "unchecked", "rawtypes" })
  public static <K extends Data, V extends Data> ReadableDataMap<K, V> GENERIC_NIL () {
    return (ReadableDataMap<K, V>) (Object) NIL;
  }
  
  
  /**
   * A map that is already a ReadableDataMap comes back unchanged; any other non-empty map is
   * stored as the given reference.
   */
  public static <K extends Data, V extends Data> ReadableDataMap<K, V> valueOf (final ILinkedMap<K, V> map) {
    
    if (map.isEmpty ())
      return GENERIC_NIL ();
    
    if (map instanceof ReadableDataMap)
      return (ReadableDataMap<K, V>) map;
    
    return new ReadableDataMap<> (map);
  }
  
  @Deprecated ()
  public static <K extends Data, V extends Data> ReadableDataMap<K, V> valueOf (final ReadableMap<K, V> map) {
    
    if (map.isEmpty ())
      return GENERIC_NIL ();
    
    // Copies the entries in the order entries() yields them, so the new linked map keeps that
    // order.
    final ILinkedMapBuilder<K, V> builder = ILinkedMapBuilder.of ();
    
    for (ReadableMap.Entry<K, V> entry : map.entries ())
      builder.inject (entry.getKey (), entry.getValue ());
    
    return new ReadableDataMap<> (builder.build ());
  }
  
  
  public static final ReadableDataMap.Type TYPE = new ReadableDataMap.Type ();
  
  public static final class Type extends AbstractDataType<ReadableDataMap> {
    
    private Type () {
      super (0x100, NIL, ParameterCategory.NONE);
    }
    
    @Override
    public UIName getUIName () {
      return UIName.DE ("Map");
    }
    
    /**
     * The generic parameters of decode cannot be checked at compile time, so this walks every
     * entry and throws on the first key or value whose runtime class is not assignable to the
     * requested class. The message names both the input string and the class that failed; passing
     * Data.class for a side accepts any key or value on that side.
     */
    public <K extends Data, V extends Data> ReadableDataMap<K, V> decodeGeneric (final String str, final Class<K> keyClass, final Class<V> valueClass) throws DecodingException {
      
      final ReadableDataMap<K, V> readableDataMap = (ReadableDataMap<K, V>) decode (str);
      
      for (final RMap.Entry<K, V> next : readableDataMap) {
        
        if (!keyClass.isAssignableFrom (next.key ().getClass ())) {
          throw DecodingException.notDecodable (str + ": wrong key class: " + next.key ().getClass ());
        }
        
        if (!valueClass.isAssignableFrom (next.value ().getClass ())) {
          throw DecodingException.notDecodable (str + ": wrong value class: " + next.value ().getClass ());
        }
      }
      
      return readableDataMap;
    }
    
    @Override
    @SuppressWarnings ({ "rawtypes", "unchecked" })
    protected String encodeNotNIL (final ReadableDataMap o) {
      
      // One slot per entry, filled in the map's iteration order, so the encoded order matches the
      // linked order.
      final String[] encodedEntries = new String[o.size ()];
      
      int index = 0;
      
      for (RMap.Entry<Data, Data> next : (ReadableDataMap<Data, Data>) o) {
        
        // With three entries this builds three pair tokens, each [key, value], and then one outer
        // encoding of those three tokens.
        final String[] encodedKeyAndValue = new String[2];
        
        encodedKeyAndValue[0] = next.key ().encodeObject ();
        encodedKeyAndValue[1] = next.value ().encodeObject ();
        
        encodedEntries[index++] = TokenEncodings.encodeTokens (encodedKeyAndValue);
      }
      
      return TokenEncodings.encodeTokens (encodedEntries);
    }
    
    @Override
    protected final ReadableDataMap decodeNotNIL (final InputStream in, byte version) throws IOException {
      
      final int size = HessianCompression.readNextInt (in);
      
      final ILinkedMapBuilder builder = ILinkedMapBuilder.of ();
      
      for (int i = 0; i < size; ++i) {
        
        // Java evaluates arguments left to right, so the first decodeObject reads the key and the
        // second reads the value, matching the order streamToNotNIL writes them.
        builder.force ((Data) Encodings.decodeObject (in), (Data) Encodings.decodeObject (in));
      }
      
      return new ReadableDataMap (builder.build ());
    }
    
    @Override
    protected ReadableDataMap decodeNotNIL (final String str) throws DecodingException {
      
      final String[] encodedEntries = TokenEncodings.decodeTokens (str);
      
      final ILinkedMapBuilder<Data, Data> builder = ILinkedMapBuilder.of ();
      
      for (final String encodedEntry : encodedEntries) {
        
        // Asks for two tokens, which matches the key/value pair that encodeNotNIL writes for each
        // entry.
        final String[] encodedKeyAndValue = TokenEncodings.decodeTokens (encodedEntry, 2);
        
        builder.force (Encodings.decodeObject (encodedKeyAndValue[0], Data.class), Encodings.decodeObject (encodedKeyAndValue[1], Data.class));
      }
      
      return new ReadableDataMap<> (builder.build ());
    }
  }
  
  
  /**
   * Linked map backing this value; iteration, encoding and streaming all follow its order.
   */
  private final ILinkedMap<K, V> base;
  
  private ReadableDataMap () {
    
    super (NIL_INSTANCE);
    
    this.base = ILinkedMap.of ();
  }
  
  private ReadableDataMap (final ILinkedMap<K, V> base) {
    
    this.base = base;
  }
  
  @Override
  public DataType<ReadableDataMap> getDataType () {
    return TYPE;
  }
  
  
  @Override
  public boolean containsKey (K key) {
    return this.base.containsKey (key);
  }
  
  @Nullable
  @Override
  public V getOrNull (@NotNull K key) {
    // Routed through getIfPresent, so both names end up in base.getOrNull and give the same
    // result.
    return this.getIfPresent (key);
  }
  
  @Override
  public V getIfPresent (K key) {
    return this.base.getOrNull (key);
  }
  
  @Override
  public ReadableIterable<K> keys () {
    // Wraps the base keys as a ReadableIterable for callers of the older ReadableMap interface.
    return ReadableIterable.of (base.keys ());
  }
  
  @Override
  public boolean isEmpty () {
    return base.isEmpty ();
  }
  
  @NotNull
  @Override
  public V get (@NotNull K key) {
    return base.get (key);
  }
  
  @NotNull
  @Override
  public ObjectIterator<RMap.Entry<K, V>> iterator () {
    return base.iterator ();
  }
  
  @Override
  public ReadableIterable<V> values () {
    return ReadableIterable.of (base.values ());
  }
  
  @Override
  public int size () {
    return base.size ();
  }
  
  /**
   * Builds the adapters lazily: each iterator() call starts a new pass over this map, and each
   * next() wraps the current entry as a ReadableMap.Entry.
   */
  @Override
  @Deprecated (forRemoval = true)
  public ReadableIterable<ReadableMap.Entry<K, V>> entries () {
    
    return new AbstractReadableIterable<> () {
      
      @NotNull
      @Override
      public ReadableIterator<ReadableMap.Entry<K, V>> iterator () {
        
        return new ReadableIterator<>() {
          
          // Taken once for each ReadableIterator, so hasNext and next advance the same underlying
          // pass.
          private final ObjectIterator<RMap.Entry<K, V>> source = ReadableDataMap.this.iterator ();
          
          @Override
          public boolean hasNext () {
            return this.source.hasNext ();
          }
          
          @NotNull
          @Override
          public ReadableMap.Entry<K, V> next () {
            
            final RMap.Entry<K, V> next = this.source.next ();
            return new ReadableMap.Entry<K, V> () {
              
              @Override
              public K getKey () {
                return next.key ();
              }
              
              @Override
              public V getValue () {
                return next.value ();
              }
            };
          }
        };
      }
    };
  }
  
  /**
   * Returns the wrapped map itself, not a copy.
   */
  public ILinkedMap<K, V> toBaseMap () {
    return base;
  }
  
  @Override
  protected boolean equalsNotNIL (ReadableDataMap other) {
    
    return base.equals (other.base);
  }
  
  @Override
  protected int hashCodeNotNIL () {
    
    return base.hashCode ();
  }
  
  @Override
  protected void streamToNotNIL (OutputStream out) throws IOException {
    
    HessianCompression.writeInt (out, this.size ());
    
    // Each key and value goes through streamObject, so it carries its own type ID and the decoder
    // can read back keys and values of mixed types.
    for (RMap.Entry<K, V> entry : this) {
      
      entry.key ().streamObject (out);
      entry.value ().streamObject (out);
    }
  }
}
