/*
 * Wraps an immutable ISet of Data values as a Data value of its own, so a set can be compared,
 * hashed, streamed and token-encoded like any other data. The factories return one shared nil
 * instance for empty input and otherwise wrap an ISet, while the nested Type holds the decoders
 * and encoders. The binary form is an element count followed by each element's streamed object,
 * and decodeNotNIL(InputStream) reads them back in that order. The string form is one token per
 * element.
 */
package ln.base_data.collection;

import com.lucanet.base.collection.JdkCollectionBridge;
import com.lucanet.base.collection.iterate.ObjectIterator;
import com.lucanet.base.collection.set.ISet;
import com.lucanet.base.collection.set.ISetBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import ln.base_collection.Colls;
import ln.base_collection.WritableSet;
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

public final class ReadableDataSet<T extends Data> extends AbstractUnsortableData<ReadableDataSet> implements ISet<T> {
    private static final long serialVersionUID = 1367452111550927803L;
    /**
     * One nil instance serves every element type through the unchecked cast in GENERIC_NIL. It is
     * declared before TYPE because the Type constructor reads it during static initialisation.
     */
    private static final ReadableDataSet GENERIC_NIL_SET = new ReadableDataSet();
    public static final ReadableDataSet.Type TYPE = new ReadableDataSet.Type();
    private final ISet<T> set;

    public static <T extends Data> ReadableDataSet<T> GENERIC_NIL() {
        return GENERIC_NIL_SET;
    }

    /**
     * An empty set maps to the shared nil. An argument that already is a ReadableDataSet is
     * returned as is. Any other set reference is stored directly by the private constructor.
     */
    public static <T extends Data> ReadableDataSet<T> valueOf(ISet<T> set) {
        if (set.isEmpty()) {
            return GENERIC_NIL();
        } else {
            return set instanceof ReadableDataSet ? (ReadableDataSet)set : new ReadableDataSet(set);
        }
    }

    /**
     * Emptiness is tested on the gathered WritableSet's iterator, so an empty iterable yields the
     * shared nil. Otherwise the WritableSet is bridged into an ISet before wrapping.
     */
    public static <T extends Data> ReadableDataSet<T> valueOf(Iterable<T> iterable) {
        WritableSet<T> writableSet = Colls.newHashSet(iterable);
        if (!writableSet.iterator().hasNext()) {
            return GENERIC_NIL();
        } else {
            return new ReadableDataSet(ISet.ofAll(JdkCollectionBridge.asYdkObjectIterable(writableSet)));
        }
    }

    /**
     * Builds the nil instance: NIL_INSTANCE goes to the superclass and the backing set is an empty
     * ISet.
     */
    private ReadableDataSet() {
        super(NIL_INSTANCE);
        this.set = ISet.of();
    }

    private ReadableDataSet(ISet<T> set) {
        this.set = set;
    }

    public DataType<ReadableDataSet> getDataType() {
        return TYPE;
    }

    public boolean contains(T element) {
        return this.set.contains(element);
    }

    public int size() {
        return this.set.size();
    }

    @NotNull
    public ObjectIterator<T> iterator() {
        return this.set.iterator();
    }

    /**
     * Equality and hash both delegate to the backing ISet, so two wrappers over equal sets are
     * equal and hash alike.
     */
    protected boolean equalsNotNIL(ReadableDataSet other) {
        return this.set.equals(other.set);
    }

    protected int hashCodeNotNIL() {
        return this.set.hashCode();
    }

    protected void streamToNotNIL(OutputStream stream) throws IOException {
        // The count is written first because the decoder uses it to know how many objects to read.
        HessianCompression.writeInt(stream, this.size());
        Iterator iterator = this.set.iterator();

        while(iterator.hasNext()) {
            T t = (T) iterator.next();
            t.streamObject(stream);
        }

    }

    public static final class Type extends AbstractDataType<ReadableDataSet> {
        private Type() {
            // Registers the shared nil set as this type's nil value, with no parameter category.
            super(255, ReadableDataSet.GENERIC_NIL_SET, ParameterCategory.NONE);
        }

        public UIName getUIName() {
            return UIName.DE("Set");
        }

        protected final ReadableDataSet<Data> decodeNotNIL(InputStream stream, byte version) throws IOException {
            // Reads the count, then decodes exactly that many objects and casts each to Data. A
            // set of 3 elements written by streamToNotNIL gives a count of 3 followed by 3
            // objects.
            int size = HessianCompression.readNextInt(stream);
            ISetBuilder setBuilder = ISetBuilder.of();

            try {
                for(int i = 0; i < size; ++i) {
                    setBuilder.inject((Data) Encodings.decodeObject(stream));
                }
            } catch (IOException e) {
                throw rethrow(e);
            }

            return new ReadableDataSet(setBuilder.build());
        }

        protected String encodeNotNIL(ReadableDataSet d) {
            String[] encodings = new String[d.size()];
            int i = 0;

            Data data;
            // The update clause stores each element's encodeObject result after the body has cast
            // it, filling the array in iteration order. The array length comes from size(), so a
            // set of two elements gives two tokens.
            for(Iterator iterator = d.iterator(); iterator.hasNext(); encodings[i++] = data.encodeObject()) {
                data = (Data) iterator.next();
            }

            return TokenEncodings.encodeTokens(encodings);
        }

        protected ReadableDataSet<Data> decodeNotNIL(String encoding) throws DecodingException {
            String[] tokens = TokenEncodings.decodeTokens(encoding);
            ISetBuilder setBuilder = ISetBuilder.of();

            // Each token is decoded on its own as Data and injected into a fresh builder.
            for(String token : tokens) {
                setBuilder.inject(Encodings.decodeObject(token, Data.class));
            }

            return new ReadableDataSet(setBuilder.build());
        }

        /**
         * Returns its argument so a caller can write throw rethrow(e).
         */
        private static IOException rethrow(IOException e) {
            return e;
        }
    }
}
