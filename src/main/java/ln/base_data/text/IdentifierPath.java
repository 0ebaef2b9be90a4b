package ln.base_data.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lucanet.base.collection.iterate.ObjectIterable;
import com.lucanet.base.collection.iterate.ObjectIterator;
import com.lucanet.base.collection.list.IList;
import com.lucanet.base.collection.list.IListBuilder;

import java.util.NoSuchElementException;

import ln.base_collection.ReadableIterable;
import ln.base_data.AbstractData;
import ln.base_data.AbstractDataType;
import ln.base_data.AbstractSortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.other.Symbol;
import ln.base_regex.api.RegExService;
import ln.base_util.EqualsAndHashCodeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Qualifizierter {@link Identifier}
 */
public final class IdentifierPath extends AbstractSortableData<IdentifierPath> implements ObjectIterable<Identifier> {

	private static final long serialVersionUID = -1477276631940304910L;

	public static final IdentifierPath NIL = new IdentifierPath();

	public static final IdentifierPath.Type TYPE = new IdentifierPath.Type();

	/**
	 * Erzeugt einen neuen {@link IdentifierPath} mit den übergebenen Bezeichnern.
	 *
	 * @param identifiers {@code Identifier...}: Die Bezeichner
	 *
	 * @return {@link IdentifierPath}: Der Bezeichnungspfad
	 */
	public static IdentifierPath valueOf(Identifier... identifiers) {
		return create(IList.of(identifiers));
	}
	
	/**
	 * Zerlegt den gegebenen Qualified {@link String} in seine Bezeichner und erstellt aus diesen
	 * einen neuen {@link IdentifierPath}.
	 * 
	 * @param qualifiedString {@link String}: Eine Kette an qualifizerten Bezeichnern
	 *  
	 * @return {@link IdentifierPath}: Der entsprechende {@link IdentifierPath}
	 */
	public static IdentifierPath valueOf(String qualifiedString) {
		// Unlike decodeNotNIL, this does not check for NIL segments, so an empty segment is only
		// caught by the assertion in the constructor.
		return create(IList.ofAll(
			ObjectIterable.of(RegExService.get().split(qualifiedString, '.'))
				.map(Identifier::valueOf)
			)
		);
	}

	/**
	 * Erzeugt einen {@link IdentifierPath} aus der übergebenen Liste an Bezeichnern
	 *
	 * @param identifiers {@code IList<Identifier>}: Die Liste an Bezeichnern
	 *
	 * @return {@link IdentifierPath}: Der Bezeichnungspfad
	 */
	public static IdentifierPath valueOf(IList<Identifier> identifiers) {
		return create(identifiers);
	}

	/**
	 * Erzeugt einen {@link IdentifierPath} aus den übergebenen Bezeichnern
	 *
	 * @param identifiers {@link ReadableIterable}: Die Bezeichner
	 *
	 * @return {@link IdentifierPath}: Der Bezeichnungspfad
	 */
	public static IdentifierPath valueOf(ReadableIterable<Identifier> identifiers) {

		final IListBuilder<Identifier> buffer = IListBuilder.of();

		identifiers.forEach(buffer::inject);

		return create(buffer.build());

	}

	/**
	 * Wie {@link IdentifierPath#valueOf(Identifier...)}, führt jedoch die Validation durch und wirft im
	 * Fehlerfall eine {@link InvalidDataException}
	 * 
	 * @param identifiers {@code Identifier...}: Die Bezeichner
	 * 
	 * @return {@link IdentifierPath}: Der Bezeichnungspfad
	 * @throws InvalidDataException
	 */
	public static IdentifierPath tryValueOf(Identifier ... identifiers) throws InvalidDataException {
		return createValidated(IList.of(identifiers));
	}

	private static IdentifierPath create(IList<Identifier> identifiers) {

		// An empty list always yields NIL, so no non-NIL path has length 0.
		if (identifiers.isEmpty()) {
			return NIL;
		}

		return new IdentifierPath(ReadableDataList.valueOf(identifiers));

	}

	private static IdentifierPath createValidated(IList<Identifier> identifiers) throws InvalidDataException {

		if (identifiers.isEmpty()) {
			return NIL;
		}

		return new IdentifierPath(VALIDATE, ReadableDataList.valueOf(identifiers));

	}
	
	@JsonCreator
	private static IdentifierPath fromJson(
		@JsonProperty("identifiers") ReadableDataList<Identifier> identifiers
		) {
		
		// A missing "identifiers" property maps to NIL.
		if (identifiers == null) {
			return IdentifierPath.NIL;
		}
		
		// This bypasses create(), so an empty list here produces a non-NIL instance with no
		// identifiers.
		return new IdentifierPath(identifiers);
		
	}

	/*
	 * Felder
	 */

	@JsonProperty("identifiers")
	private final ReadableDataList<Identifier> identifiers;

	/*
	 * Instanzmethoden
	 */

	private IdentifierPath() {
		super(NIL_INSTANCE);

		this.identifiers = ReadableDataList.GENERIC_NIL();
	}

	private IdentifierPath(ReadableDataList<Identifier> identifiers) {

		// check
		ASSERTIONS: {

			// The NIL check runs only when assertions are enabled. Use createValidated when the
			// input must be checked.
			for (final Identifier i : identifiers) {

				assert i != Identifier.NIL;

			}

		}

		this.identifiers = identifiers;

	}

	private IdentifierPath(
		final AbstractData.ValidationStrategy validationStrategy,
		final ReadableDataList<Identifier> identifiers
		)
		throws InvalidDataException {

		super(validationStrategy);

		// check
		for (Identifier i : identifiers) {
			// Uses an identity comparison with Identifier.NIL, as the assertion does in the
			// unvalidated constructor.
			if (i == Identifier.NIL) {
				throw InvalidDataException.illegalArguments(i.toString());
			}
		}

		this.identifiers = identifiers;

	}

	/**
	 * Erzeugt einen neuen {@link IdentifierPath}, indem der gegebene {@link Identifier} an diesen {@link IdentifierPath}
	 * angehängt wird.
	 *
	 * @param identifier {@link Identifier}: Der anzuhängende Bezeichner
	 *
	 * @return {@link IdentifierPath}: Der neue {@link IdentifierPath}
	 */
	public IdentifierPath append(Identifier identifier) {

		// Appending NIL leaves the path unchanged and returns the same instance.
		if (identifier.isNIL()) {
			return this;
		}

		// A NIL path has no identifiers, so the result is just the one identifier.
		if (this.isNIL()) {
			return IdentifierPath.valueOf(IList.of(identifier));
		}

		// Builds a new list from this path plus the identifier; the current path is never changed.
		return valueOf(
			IList.ofAll(
				this.followedBy(ObjectIterable.of(identifier))
				)
			);

	}

	public IdentifierPath append(IdentifierPath other) {

		if (other.isNIL()) {
			return this;
		}

		// Returns other itself, so with a NIL receiver the result is the same instance as the
		// argument.
		if (this.isNIL()) {
			return other;
		}

		return valueOf(
			IList.ofAll(
				this.followedBy(other)
				)
			);

	}

	/**
	 * @return {@link ObjectIterator}: Iterator über die Teile des Pfads, also die Bezeichner.
	 */
	@Override
	public @NotNull ObjectIterator<Identifier> iterator() {
		return this.identifiers.iterator();
	}

	/**
	 * @return {@code int}: Anzahl der Teilbezeichner in einem qualifizierten Bezeichner
	 */
	@JsonIgnore
	public int length() {
		return this.identifiers.size();
	}
	
	@JsonIgnore
	public int size() {
		return this.length();
	}
	
	public Identifier get(int i) {
		return this.identifiers.get(i);
	}

	@JsonIgnore
	public Identifier last() {

		// Only a path with no identifiers reaches this, such as NIL or an empty list from JSON.
		if (this.length() == 0) {
			throw new NoSuchElementException();
		}

		return this.get(this.length() - 1);

	}
	
	@JsonIgnore
	public String stringValue() {
		
		// Identifiers are joined with '.', the separator that valueOf(String) and decodeNotNIL
		// split on.
		return new CharBuffer()
			.append(
				this, AbstractUnicode::stringValue, "."
			).toString();
		
	}

	@Override
	public DataType<IdentifierPath> getDataType() {
		return IdentifierPath.TYPE;
	}

	@Override @JsonIgnore
	public boolean isEmpty() {
		return ObjectIterable.super.isEmpty();
	}

	@Override @JsonIgnore
	public boolean isPresent() {
		return ObjectIterable.super.isPresent();
	}

	@Override @JsonIgnore
	public boolean isSized() {
		return ObjectIterable.super.isSized();
	}

	@Override
	protected int compareToNotNIL(IdentifierPath other, DataFormatContext context) {
		// Ordering uses the dotted string with natural-language comparison from the caller's
		// context, not a comparison part by part. Two paths that differ can therefore still
		// compare as 0.
		return context.compareNaturalLanguageText(this.stringValue(), other.stringValue());
	}

	@Override
	protected boolean equalsNotNIL(final IdentifierPath other) {
		// Equality compares the identifier lists, so it stays consistent with hashCodeNotNIL.
		return EqualsAndHashCodeUtil.equals(this.identifiers, other.identifiers);
	}

	@Override
	protected int hashCodeNotNIL() {
		return this.identifiers.hashCode();
	}

	@Override
	protected Text formatNotNIL(DataFormatContext context) {
		return Text.valueOf(this.stringValue());
	}

	/**
	 * Typeadapter für {@link IdentifierPath}s
	 */
	public static final class Type extends AbstractDataType<IdentifierPath> {

		private Type() {

			super(24, IdentifierPath.NIL, ParameterCategory.OTHER);

		}

		@Override
		public UIName getUIName() {
			return UIName.DE("Qualifizierter Bezeichner");
		}

		@Override
		public Symbol getSymbol() {
			return Symbol.LABEL_16;
		}

		@Override
		protected String encodeNotNIL(IdentifierPath data) {
			return data.stringValue();
		}

		@Override
		protected IdentifierPath decodeNotNIL(
			String encoded
			) throws InvalidDataException {

			final String[] identifierStrings = RegExService.get().split(encoded, '.');

			final IListBuilder<Identifier> identifiers = IListBuilder.ofInitialCapacity(identifierStrings.length);

			for (final String identifierString : identifierStrings) {

				// Each segment is validated. An empty or NIL segment, for example from "a..b",
				// makes the whole string invalid.
				final Identifier identifier = Identifier.tryValueOf(identifierString);

				if (identifier.isNIL()) {
					throw InvalidDataException.illegalArguments(encoded);
				}

				identifiers.inject(identifier);

			}

			return IdentifierPath.create(identifiers.build());

		}

	}

}
