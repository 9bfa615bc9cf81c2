/*
 * Release information read from properties. On top of DefaultRelease it keeps an optional update
 * URI from "Update" and, for snapshot builds only, an expiry date 30 days after the "Timestamp"
 * property. isBefore tells whether a given build number is newer than this release.
 */
package com.caldetor.livechess.ui;

import com.caldetor.livechess.api.LiveChessRelease;
import com.caldetor.livechess.release.DefaultRelease;

import java.net.URI;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Properties;

public class ModuleRelease
    extends
    DefaultRelease
    implements
    LiveChessRelease
{
    private URI       updateURI;
    private LocalDate expire;

    ModuleRelease(Properties properties)
    {
        super( properties );
        expires( properties.getProperty( "Timestamp" ) );
        update( properties.getProperty( "Update" ) );
    }

    private void update(String uri)
    {
        // A null or blank value leaves updateURI null.
        if(uri == null)
        {
            return;
        }
        uri = uri.trim();
        if(uri.length() == 0)
        {
            return;
        }
        updateURI = URI.create( uri );
    }

    private void expires(String expire)
    {
        if(expire == null || expire.trim().length() == 0)
        {
            return;
        }
        if(isSnapshot())
        {
            // Timestamp must be an ISO date-time; only its date part is kept, plus 30 days.
            // Non-snapshot releases keep expire null.
            this.expire = LocalDate.parse( expire, DateTimeFormatter.ISO_DATE_TIME ).plus( 30, ChronoUnit.DAYS );
        }
    }

    @Override
    public boolean isExpired()
    {
        LocalDate today = LocalDate.now();
        return expire.isBefore( today );
    }

    @Override
    public boolean isBefore(long build)
    {
        // Example: build 120 against own build 118 gives 2, so true; an equal or lower build gives
        // false.
        return build - getBuild() > 0;
    }

    public URI getUpdateURI()
    {
        return updateURI;
    }

    @Override
    public LocalDate getExpire()
    {
        return expire;
    }
}
