/*
 * Holds a move in SAN with an optional number of seconds and an optional delta, whose sign marks
 * it as exact or estimated. Text is parsed on construction, and toString writes it back with a
 * space separator. Equality and hashing cover san, seconds and delta but not the estimate flag.
 */
package be.priratix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(ESANXmlAdapter.class)
public class ESAN
{
	/**
	 * Digits for seconds, then an optional '+' or '~' followed by the delta digits; either part
	 * may be absent.
	 */
	private Pattern PATTERN=Pattern.compile("(\\d*)([+~]\\d+)?");
	private String san;
	private Integer seconds;
	private Integer delta;
	private boolean estimate;

	public static ESAN valueOf(String text)
	{
		return new ESAN(text);
	}
	
	public ESAN(String value)
	{
		// A '%' takes precedence as separator; a space is searched for only when there is no '%'.
		int index=value.indexOf('%');

		if(index<0)
		{
			index=value.indexOf(' ');
		}
		
		if(index<0)
		{
			san=value;
		}
		else
		{
			san=value.substring(0,index);
			Matcher matcher=PATTERN.matcher(value.substring(index+1));
			// If the tail does not match, only san is kept and both numbers stay null. Example:
			// 'Nf3 12~3' gives san 'Nf3', seconds 12, delta 3 and estimate true. Digit runs too
			// long for an int make Integer.parseInt throw.
			if(matcher.matches())
			{
				String seconds=matcher.group(1);
				String delta=matcher.group(2);
				if(seconds.length()>0)
				{
					this.seconds=Integer.parseInt(seconds);
				}
				if(delta!=null)
				{
					this.delta=Integer.parseInt(delta.substring(1));
					estimate=delta.charAt(0)=='~';
				}
			}
		}
    }

	public ESAN(String san,Integer seconds,boolean estimate,Integer delta)
	{
		this.san=san;
		this.seconds=seconds;
		this.estimate=estimate;
		this.delta=delta;
	}

	public String getSAN()
	{
		return san;
	}
	
	public Integer getSeconds()
	{
		return seconds;
	}
	
	public boolean isEstimate()
	{
		return estimate;
	}
	
	public Integer getDelta()
	{
		return delta;
	}
	
	public int hashCode()
	{
		int hc=san.hashCode();
		if(seconds!=null)
		{
			hc^=seconds.hashCode();
		}
		if(delta!=null)
		{
			hc^=delta.hashCode();
		}
		return hc;
	}
	
	public boolean equals(Object obj)
	{
		if(this==obj)
		{
			return true;
		}
		if(obj instanceof ESAN)
		{
			ESAN that=(ESAN)obj;
			return san.equals(that.san)&&eq(seconds,that.seconds)&&eq(delta,that.delta);
		}
		return false;
	}

	private boolean eq(Integer a,Integer b)
	{
		if(a==null)
		{
			return b==null;
		}
		return b==null?false:a.intValue()==b.intValue();
	}
	
	public String toString()
	{
		if(seconds==null&&delta==null)
		{
			return san;
		}
		StringBuilder b=new StringBuilder(san);
		if(seconds!=null||delta!=null)
		{
			b.append(' ');
			if(seconds!=null)
			{
				b.append(seconds);
			}
			if(delta!=null)
			{
				b.append(estimate?'~':'+').append(delta);
			}
		}
		return b.toString();
	}

}
