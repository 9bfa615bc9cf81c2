package com.caldetor.chess.util.filter;

import com.caldetor.ui.util.filter.FilterMatcher;
import com.caldetor.ui.util.format.ObjectFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default lookup filter, formatting values with the default object formatter unless one is supplied
 */
public class DefaultLookupFilter<T> implements LookupFilter<T> {

  private ObjectFormatter<T> formatter;
  private LookupSource<T> source;

  public DefaultLookupFilter(LookupSource<T> source) {
    this.formatter = ObjectFormatter.defaultObjectFormatter();
    this.source = source;
  }

  public DefaultLookupFilter(ObjectFormatter<T> formatter, LookupSource<T> source) {
    this.formatter = formatter;
    this.source = source;
  }

  /**
   * Filters the source values with the supplied filter. Each value is turned into a String using {@link #toFilterText(Object)} and then matched. A full match is returned on its own as soon as it is found,
   * otherwise the partial matches are returned, at most maxResults of them.
   */
  @Override
  public List<T> filter(String filter, int maxResults) {
    List<T> sources = source.list();

    // Check simple or complex filter
    FilterMatcher fm = FilterMatcher.parse(filter);

    // An empty or absent filter returns the source unfiltered, cut to maxResults; subList is a
    // view backed by the source list.
    if ((fm==FilterMatcher.NOFILTER) || (filter.length()<=0)) {
      if (sources.size()>maxResults) return sources.subList(0, maxResults);
      return sources;
    }

    // Perform filtering
    List<T> retv = new ArrayList<>();

    for (T o : sources) {
      String svalue = toFilterText(o);
      switch (fm.matches(svalue)) {
        case FULLMATCH:
          // The first full match wins, and any partial matches collected so far are dropped.
          return Collections.singletonList(o);
        case PARTIALMATCH:
          retv.add(o);
          // Scanning stops once maxResults partial matches are found, so a full match further down
          // the list is not seen.
          if (retv.size()>=maxResults) return retv;
          break;
        default:
          break;
      }
    }
    return retv;
  }

  public ObjectFormatter<T> getFormatter() {
    return formatter;
  }

  /**
   * Turn object into filterable text. By default uses {@link ObjectFormatter}.
   */
  @Override
  public String toFilterText(T object) {
    return formatter.toString(object);
  }

}
