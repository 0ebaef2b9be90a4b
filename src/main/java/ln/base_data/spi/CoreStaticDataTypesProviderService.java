/*
 * Lists the static TYPE field of each data class in this module as the types this provider
 * supplies. Reading a TYPE field initializes its class. That class's static fields are set in
 * order, so its NIL exists before the Type that receives it, as in Float64, Int32, URIPort and
 * CountryCode. A new data type is supplied only once its TYPE is added to this list.
 */
package ln.base_data.spi;

import java.util.List;

import ln.base_data.DataType;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.collection.ReadableDataSet;
import ln.base_data.connection.HTTPConnectionConfig;
import ln.base_data.connection.LucaNetConnectionConfig;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_data.identifier.OID;
import ln.base_data.num.CurrencyConversionRate;
import ln.base_data.num.Distance;
import ln.base_data.num.Float64;
import ln.base_data.num.FormattedFloat64;
import ln.base_data.num.Int32;
import ln.base_data.num.URIPort;
import ln.base_data.locale.LanguageTag;
import ln.base_data.other.Bool;
import ln.base_data.other.CountryCode;
import ln.base_data.other.DebitCredit;
import ln.base_data.other.LanguageCode;
import ln.base_data.other.PhoneNumber;
import ln.base_data.other.UUID;
import ln.base_data.text.ID;
import ln.base_data.text.Identifier;
import ln.base_data.text.IdentifierPath;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.URIHost;
import ln.base_data.text.URIPathSegment;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.interval.UTC_Interval;
import ln.base_data.time.period.Days;
import ln.base_data.time.period.Months;
import ln.base_data.time.period.Time;
import ln.base_data.time.period.TimeMS;
import ln.base_data.time.period.TimeNano;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.MonthDay;
import ln.base_data.time.point.MonthOfYear;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.time.point.TimeOfDayMS;
import ln.base_data.time.point.TimeOfDayNano;
import ln.base_data.time.point.UTC;
import ln.base_data.time.point.UTC_MS;
import ln.base_data.time.point.UTC_Nano;
import ln.base_data.uri.DirectoryURI;
import ln.base_data.uri.FileURI;
import ln.base_data.uri.HTTPURI;
import ln.base_data.uri.URI;
import ln.base_data.uri.URIAuthority;
import ln.base_data.uri.URIPath;

/**
 * Supplies the data types of this module.
 */
public final class CoreStaticDataTypesProviderService implements DataTypesProviderService {

	/**
	 * The class has only the implicit public no-argument constructor, which ServiceLoader needs in
	 * order to create a provider.
	 */
	@Override
	public Iterable<DataType<?>> getDataTypes() {
		// List.of gives an unmodifiable list and throws NullPointerException if any element is
		// null. A TYPE read while its class is still being initialized, and is therefore still
		// null, would make this call fail. Duplicates are not caught here, since List.of accepts
		// them, and callers can only walk the returned list, not change it.
		return List.of(
				Bool.TYPE, DebitCredit.TYPE, PhoneNumber.TYPE, UUID.TYPE,
				LanguageTag.TYPE, LanguageCode.TYPE, CountryCode.TYPE,
				Date.TYPE, DateTime.TYPE, Month.TYPE, MonthDay.TYPE, MonthOfYear.TYPE, TimeOfDay.TYPE, TimeOfDayMS.TYPE, TimeOfDayNano.TYPE,
				UTC.TYPE, UTC_MS.TYPE, UTC_Nano.TYPE, Time.TYPE, TimeMS.TYPE, TimeNano.TYPE, Days.TYPE, Months.TYPE,
				DateInterval.TYPE, MonthInterval.TYPE, UTC_Interval.TYPE, PostingPeriod.TYPE,
				ReadableDataList.TYPE, ReadableDataSet.TYPE, ReadableDataMap.TYPE,
				Text.TYPE, Name.TYPE, VarChar.TYPE, Password.TYPE, ID.TYPE, TextBlock.TYPE,
				Int32.TYPE, Float64.TYPE, URIPort.TYPE, FormattedFloat64.TYPE, CurrencyConversionRate.TYPE, Distance.TYPE, OID.TYPE,
				Identifier.TYPE, IdentifierPath.TYPE,
				URIHost.TYPE, URIScheme.TYPE, URIPathSegment.TYPE, URIPath.TYPE, URIAuthority.TYPE, URI.TYPE, FileURI.TYPE, DirectoryURI.TYPE, HTTPURI.TYPE,
				SMTPConnectionConfig.TYPE, LucaNetConnectionConfig.TYPE, HTTPConnectionConfig.TYPE);
	}
}
