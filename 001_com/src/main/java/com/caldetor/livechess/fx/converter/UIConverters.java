package com.caldetor.livechess.fx.converter;

import com.caldetor.livechess.fx.formatter.UIFormatters;
import com.caldetor.ui.util.format.ObjectFormatter;

import java.util.HashMap;
import java.util.Map;

import javafx.util.StringConverter;
import javafx.util.converter.DoubleStringConverter;
import javafx.util.converter.IntegerStringConverter;

/**
 * Registry of StringConverters keyed by class. Converters built on demand are cached alongside the
 * defined ones.
 */
@SuppressWarnings("unchecked")
public class UIConverters
{
  // built converters for primary types
  public static final StringConverter<Integer> INTEGER = new IntegerStringConverter();
  public static final StringConverter<Double> DOUBLE = new DoubleStringConverter();
  public static final StringConverter<String> STRING = NullStringConverter.DEFAULT;
  
  // converters
  private static Map<Class<?>, StringConverter<?>> converters = new HashMap<Class<?>, StringConverter<?>>();
  
  // available converters
  static
  {
    // Primitive and boxed types share the same converter instance.
    define(String.class, NullStringConverter.DEFAULT);
    define(Integer.class, INTEGER);
    define(Double.class, DOUBLE);
    define(int.class, INTEGER);
    define(double.class, DOUBLE);
  }
  
  // create the converter for the given type
  private static <C> StringConverter<C> create(Class<C> key)
  {
    // find the formatter for the type
    ObjectFormatter<C> formatter = UIFormatters.find(key);
    
    // no formatter for this type
    if (formatter == null)
      return new StringConverter<C>()
      {
        // Fallback when no formatter exists: null is shown as an empty string and anything else
        // through toString. Like the formatter-based converter, it is display-only, because
        // fromString always throws.
        @Override
        public String toString(Object object)
        {
          if (object == null) return "";
          return object.toString();
        }

        @Override
        public C fromString(String string)
        {
          throw new UnsupportedOperationException();
        }
      };
    
    // formatter is present, so create converter from it
    return new StringConverter<C>()
    {
      @Override
      public String toString(C object)
      {
        String retv = formatter.toString(object);
        // A formatter result of null is shown as an empty string.
        if (retv == null) return "";
        return retv;
      }

      @Override
      public C fromString(String string)
      {
        throw new UnsupportedOperationException();
      }
    };
  }
  
  // define converter for the given type
  public static void define(Class<?> type, StringConverter<?> formatter)
  {
    // This replaces any existing entry for the type, including one cached by get.
    converters.put(type, formatter);
  }
  
  // get converter for the given type
  public static <C> StringConverter<C> get(Class<C> type)
  {
    // get the known converter
    StringConverter<C> retv = (StringConverter<C>) converters.get(type);

    // create converter if absent
    if (retv == null)
    {
      // create converter and store it for later use
      retv = create(type);
      if (retv == null)
        throw new RuntimeException(String.format("Cannot convert %s", type.getName()));
      // The converter is cached, so the formatter lookup runs once per type and later calls return
      // the same instance.
      converters.put(type, retv);
    }
    
    // done
    return retv;
  }

  /**
   * This only looks up the map. Unlike get, it returns null for types that were never defined or
   * created.
   */
  public static <C> StringConverter<C> find(Class<C> type)
  {
    return (StringConverter<C>) converters.get(type);
  }
}
