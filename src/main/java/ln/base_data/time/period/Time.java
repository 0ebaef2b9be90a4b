/*
 * Models a signed duration of hours, minutes and seconds as an immutable value, and passes each
 * instance built by the factories through a weak cache. The factories accept a triple only when
 * all components share a sign and minutes and seconds stay within ±59; otherwise they return NIL,
 * or tryValueOf throws. Addition, equality and ordering all work on the total second count from
 * getTimeAsLong. The nested Type encodes values as "[-]H:MM:SS" and decodes them back, parses
 * locale text, converts other periods, points and intervals, and maps the value to a JDBC time
 * column.
 */
package ln.base_data.time.period;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.ParameterCategory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.other.Symbol;
import ln.base_data.text.CharBuffer;
import ln.base_data.text.Text;
import ln.base_data.time.TimeData;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.WeakCache;
import ln.base_data.time.interval.AbstractInterval;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.period.parsers.TimeParserResult;
import ln.base_data.time.point.AbstractPoint;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.time.point.TimeOfDayMS;
import ln.base_encode.DecimalEncodings;
import ln.base_encode.DecodingException;
import ln.base_util.CompareUtil;

import org.jetbrains.annotations.Nullable;

public final class Time
extends AbstractPeriod<Time>
implements TimeData<Time> {
           
           //---------------------------------------------------------------------------------------
           // Constants:

           private static final long                serialVersionUID   = -5140588255942377936L;
           
           /**
            * Declared before the constants below because their initializers call cache.cache; in a
            * later position it would still be null during static initialization.
            */
           private static final WeakCache<Time>     cache              = new WeakCache<>();
                   
      public static final  Time                     ZERO               = cache.cache(new Time(0,0,0));
      /**
       * Hours have no upper bound, so 24:00:00 is a valid duration here, unlike a time of day.
       */
      public static final  Time                     ONE_DAY            = cache.cache(new Time(24,0,0));
      public static final  Time                     ONE_HOUR           = cache.cache(new Time(1,0,0));
      public static final  Time                     ONE_MINUTE         = cache.cache(new Time(0,1,0));
      public static final  Time                     ONE_SECOND         = cache.cache(new Time(0,0,1));

      /**
       * Built with the no-arg constructor and never cached, so NIL is a distinct instance from
       * ZERO even though its fields are also all zero.
       */
      public static final  Time                     NIL                = new Time();

      public static final  Type                     TYPE               = new Type();

      /**
       * Inclusive bound on the magnitude accepted by valueOf(long); totals outside it give NIL.
       */
      public  static final long                     MAX_SECONDS        = 7730941132799L;
                        
           //---------------------------------------------------------------------------------------
           // Factory Methods:
                        
      public static Time valueOf(int hours,int minutes,int seconds)
      {
        // With assertions disabled an invalid triple does not fail here and falls through to NIL
        // on the next line.
        assert isValid(hours,minutes,seconds) : "Invalid Time arguments: hours("+hours+"), minutes("+minutes+"), seconds("+seconds+")";
        
        // For example valueOf(1,-5,0) mixes signs and passes neither branch of isValid, so it
        // returns NIL.
        return isValid(hours,minutes,seconds) ? cache.cache(new Time(hours,minutes,seconds)) : NIL;
      }

      /**
       * Same validation as valueOf, but an invalid triple raises InvalidDataException instead of
       * yielding NIL.
       */
      public static Time tryValueOf(int hours,int minutes,int seconds)
      throws InvalidDataException
      {
        try
        {
          if(!isValid(hours,minutes,seconds))
          {
            throw InvalidDataException.illegalArguments("Invalid Time arguments: hours("+hours+"), minutes("+minutes+"), seconds("+seconds+")");
          }
        }
        catch(InvalidDataException x)
        {
          throw passThrough(x);
        }

        return cache.cache(new Time(hours,minutes,seconds));
      }

      /**
       * Splits a signed total into components that all carry its sign.
       */
      public static Time valueOf(long seconds)
      {
        assert Math.abs(seconds)<=MAX_SECONDS : "Cannot create a new Time-Object: The number of seconds ("+seconds+") is not in the permitted range ([-"+MAX_SECONDS+","+MAX_SECONDS+"])!";
        
        if(seconds<-MAX_SECONDS || seconds>MAX_SECONDS)
        {
          return NIL;
        }

        // For zero the signum is 0, the magnitude becomes 0 and the result is 0:00:00.
        int signum  = Long.signum(seconds);

        seconds     = signum*seconds;
        int hours   = (int)(seconds/(60*60L));
        int minutes = (int)((seconds%(60*60L))/60L);
        int secs    = (int)(seconds%60L);

        // Worked example: -3725 gives signum -1 and magnitude 3725, so hours 1, minutes 2, secs 5,
        // and the result is Time(-1,-2,-5).
        return cache.cache(new Time(signum*hours,signum*minutes,signum*secs));
      }

      /**
       * If any component is absent from the JSON the result is NIL; otherwise the triple is
       * validated by valueOf, so an invalid combination also becomes NIL.
       */
      @JsonCreator
      private static Time fromParts(@JsonProperty("hours") @Nullable Integer hours,
                                    @JsonProperty("minutes") @Nullable Integer  minutes,
                                    @JsonProperty("seconds") @Nullable Integer seconds)
      {
        return hours==null || minutes==null || seconds==null
            ? NIL
            : valueOf(hours,minutes,seconds);
      }

           //---------------------------------------------------------------------------------------
           // Member Variables:

      @JsonProperty("hours")
      private final int            hours;
      /**
       * A byte is enough because every constructor caller passes minutes within ±59.
       */
      @JsonProperty("minutes")
      private final byte           minutes;
      @JsonProperty("seconds")
      private final byte           seconds;

           //---------------------------------------------------------------------------------------
           // Construction:
    
      private Time()
      {
        super(NIL_INSTANCE);

        this.hours      = 0;
        this.minutes    = 0;
        this.seconds    = 0;
      }

      /**
       * Does no validation itself; callers must pass a triple that isValid accepts, or one of the
       * constant triples above.
       */
      private Time(int hours,int minutes,int seconds)
      {
        super();
        
        this.hours      = hours;
        this.minutes    = (byte)minutes;
        this.seconds    = (byte)seconds;
      }
      
           //---------------------------------------------------------------------------------------
           // Implementations:

      @JsonIgnore
      @Override
      public boolean isTimeOfDay()
      {
        return false;
      }

      @Override
      Time add(Time aOther)
      {
        // Adding through the total renormalizes the components: 0:50:00 plus 0:20:00 is 4200
        // seconds, giving 1:10:00. A sum beyond MAX_SECONDS gives NIL.
        return plusSeconds(aOther.getTimeAsLong());
      }

      @Override
      Time negate()
      {
        // Flipping every component keeps a valid triple valid, since it only swaps which branch of
        // isValid matches.
        return valueOf(-this.hours,-this.minutes,-this.seconds);
      }

      @JsonIgnore
      @Override
      public boolean hasNegativeLength()
      {
        return getTimeAsLong()<0;
      }
      
      @Override
      public DataType<Time> getDataType()
      {
        return TYPE;
      }

      //---------------------------------------------------------------------------------------
      // TimeData implementations:

      @Override
      public int getHours()
      {
        return this.hours;
      }

      @Override
      public int getMinutes()
      {
        return this.minutes;
      }

      @Override
      public int getSeconds()
      {
        return this.seconds;
      }

      @JsonIgnore
      public long getTimeAsLong()
      {
        // The 3600L literal forces long arithmetic. Because the components share a sign,
        // -1:-02:-05 sums to -3600-120-5 = -3725.
        return this.hours*3600L+this.minutes*60+this.seconds;
      }

           //---------------------------------------------------------------------------------------
           // Implementations von AbstractObject:

      @Override
      protected boolean equalsNotNIL(Time aOther)
      {
        // Each total has only one valid triple, so comparing totals agrees with the
        // component-based hash below.
        return this.getTimeAsLong()==aOther.getTimeAsLong();
      }

      @Override
      protected int hashCodeNotNIL()
      {
        return (this.hours*61+this.minutes)*61+this.seconds;
      }

      @Override
      protected int compareNaturalToNotNIL(Time aOther)
      {
        // Ordering by signed total places every negative duration before ZERO and every positive
        // one after it.
        return CompareUtil.compare(this.getTimeAsLong(),aOther.getTimeAsLong());
      }

      @Override
      protected Text formatNotNIL(DataFormatContext bContext)
      {
        return bContext.format(this);
      }
      
      //---------------------------------------------------------------------------------------
      // Other methods

      private Time plusSeconds(long seconds)
      {
        // A zero offset returns this and skips the range check and the cache.
        return seconds==0 ? this : valueOf(getTimeAsLong()+seconds);
      }

      private static boolean isValid(int hours,int minutes,int seconds)
      {
        // Zero components satisfy both branches, so (0,-5,0) is valid through the second branch,
        // while (1,-5,0) fails both.
        return (hours>=0 && minutes>=0 && minutes<=59 && seconds>=0 && seconds<=59)
            || (hours<=0 && minutes<=0 && minutes>=-59 && seconds<=0 && seconds>=-59);
      }

      //---------------------------------------------------------------------------------------
      // Other methods

      private static InvalidDataException passThrough(InvalidDataException x)
      {
        return x;
      }

           //---------------------------------------------------------------------------------------
           // Inner Class:

      public static final class Type
      extends AbstractDataType<Time>
      implements JDBCCapableDataType<Time>
      {
        private Type()
        {
          super(102,Time.NIL,ParameterCategory.TIME);
        }
        
        @Override
        public UIName getUIName()
        {
          return UIName.DE("Zeit");
        }
        
        @Override
        public Symbol getSymbol()
        {
          return Symbol.DAILYTASKS_16;
        }
        
        @Override
        protected String encodeNotNIL(Time bValue)
        {
          CharBuffer cb = new CharBuffer();

          // The sign comes from the total and the digits from the component magnitudes, so
          // Time(-1,-2,-5) encodes as "-1:02:05". Hours are unpadded and minutes and seconds
          // always take two digits.
          if(bValue.getTimeAsLong()<0)
          {
            cb.append("-");
          }

          cb.append(Math.abs(bValue.getHours()));
          cb.append(':');
          cb.appendWithLeadingZero(Math.abs(bValue.getMinutes()),2);
          cb.append(':');
          cb.appendWithLeadingZero(Math.abs(bValue.getSeconds()),2);

          return cb.toString();
        }

        @Override
        protected Time decodeNotNIL(String aSource)
        throws DecodingException, InvalidDataException
        {
          int polarity = 1;

          // A leading minus is stripped and then applied to all three components, so "-1:02:05"
          // yields the same-sign triple (-1,-2,-5).
          if(aSource.charAt(0)=='-')
          {
            aSource=aSource.substring(1);
            polarity=-1;
          }

          String[] ts = REG_EX_SERVICE.split(aSource,':');

          // Requires exactly three fields, non-empty hours and two-character minutes and seconds,
          // so "1:2:3" is rejected. An out-of-range "0:75:00" passes this check but is rejected by
          // tryValueOf.
          if(ts.length!=3 || ts[0].length()<=0 || ts[1].length()!=2 || ts[2].length()!=2)
          {
            throw DecodingException.notDecodable(aSource);
          }
          
          return tryValueOf(polarity*DecimalEncodings.decodeDecimalInt(ts[0]),polarity*DecimalEncodings.decodeDecimalInt(ts[1]),polarity*DecimalEncodings.decodeDecimalInt(ts[2]));
        }

        @Override
        protected Time parseNotNIL(CharSequence aSource,DataFormatContext bDataFormatContext)
        throws InvalidDataException
        {
          // The format context does the locale-specific parsing, and tryValueOf then applies the
          // sign and range rules.
          TimeParserResult r = bDataFormatContext.parseTime(aSource);

          return tryValueOf(r.getHours(),r.getMinutes(),r.getSeconds());
        }

        @Override
        protected Time convertNotNIL(Data aOther)
        throws InvalidDataException
        {
          try
          {
            // Categories are tried in order: periods, then points, then intervals. Any other input
            // is reported as not convertible.
            if(aOther instanceof AbstractPeriod)
            {
              return fromPeriod(aOther);
            }
          }
          catch(InvalidDataException x)
          {
            throw passThrough(x);
          }

          try
          {
            if(aOther instanceof AbstractPoint)
            {
              return fromPoint(aOther);
            }
          }
          catch(InvalidDataException x)
          {
            throw passThrough(x);
          }

          try
          {
            if(aOther instanceof AbstractInterval)
            {
              return fromInterval(aOther);
            }
          }
          catch(InvalidDataException x)
          {
            throw passThrough(x);
          }

          throw InvalidDataException.notConvertable(aOther);
        }

        private Time fromPeriod(Data aOther)
        throws InvalidDataException
        {
          if(aOther instanceof TimeMS)
          {
            TimeMS op = (TimeMS)aOther;

            // Starts from the whole-second part and then adds the fraction rounded as the comment
            // below describes.
            Time   t = valueOf(op.getHours(),op.getMinutes(),op.getSeconds());

            // round the fractional part away from zero at .5
            double s = op.getMS()/1000.0;
            double r = op.hasNegativeLength() ? -0.5 : 0.5;
            
            // With getMS() at 500, s is 0.5 and (int)(0.5+0.5) adds one second. At 499 the cast
            // truncates 0.999 to 0, and for a negative length -500 subtracts one second.
            return t.plusSeconds((int)(s+r));
          }

          if(aOther instanceof TimeNano)
          {
            TimeNano op = (TimeNano)aOther;

            Time   t = valueOf(op.getHours(),op.getMinutes(),op.getSeconds());
            
            // Same rounding at nanosecond scale: getNanos() of 600000000 gives (int)(0.6+0.5), so
            // one second is added.
            double s = op.getNanos()/1E9;
            double r = op.hasNegativeLength() ? -0.5 : 0.5;
            
            return t.plusSeconds((int)(s+r));
          }

          if(aOther instanceof Days)
          {
            Days op = (Days)aOther;

            // Each day counts as 86400 seconds; a day count whose total exceeds MAX_SECONDS gives
            // NIL.
            return valueOf(op.getPeriodLength()*(60*60*24L));
          }

          throw InvalidDataException.notConvertable(aOther);
        }

        private Time fromPoint(Data aOther)
        throws InvalidDataException
        {
          // Only the hour, minute and second fields are read. Unlike fromPeriod, any sub-second
          // part of a TimeOfDayMS is dropped rather than rounded.
          if(aOther instanceof TimeOfDay)
          {
            TimeOfDay op = (TimeOfDay)aOther;

            return valueOf(op.getHours(),op.getMinutes(),op.getSeconds());
          }

          if(aOther instanceof TimeOfDayMS)
          {
            TimeOfDayMS op = (TimeOfDayMS)aOther;

            return valueOf(op.getHours(),op.getMinutes(),op.getSeconds());
          }

          if(aOther instanceof TimeStampData)
          {
            TimeStampData op = (TimeStampData)aOther;
            
            return valueOf(op.getHours(),op.getMinutes(),op.getSeconds());
          }

          throw InvalidDataException.notConvertable(aOther);
        }

        private Time fromInterval(Data aOther)
        throws InvalidDataException
        {
          if(aOther instanceof DateInterval)
          {
            DateInterval op = (DateInterval)aOther;

            // The interval's length in days becomes a duration of 86400 seconds per day.
            return valueOf(op.toPeriod().getPeriodLength()*(60*60*24L));
          }

          if(aOther instanceof MonthInterval)
          {
            MonthInterval op = (MonthInterval)aOther;

            // A month interval is first converted to a date interval so that its day count can be
            // taken the same way as above.
            DateInterval di = DateInterval.TYPE.convert(op);

            return valueOf(di.toPeriod().getPeriodLength()*(60*60*24L));
          }

          throw InvalidDataException.notConvertable(aOther);
        }
        
        @Override
        public JDBCType createJDBCType(DataConstraint bDataConstraint, JDBCTypeFactory jdbcTypeFactory)
        throws InvalidDataException
        {
          // The same time column type is returned whatever constraint is passed.
          return jdbcTypeFactory.newTime();
        }
        
      }

}
