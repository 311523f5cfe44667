/*
 * Helpers for log text: they turn a throwable into its stack trace text, give the current date and
 * time as zero-padded strings, and round-trip message parameters. formatLogMsg embeds each
 * argument in its placeholder as "{index:value}", so the text alone still carries the values.
 * decodeLogMsg parses that text back, and getOriginalMsg and getParamsFromMsg each run one full
 * decode to return the template or the values.
 */
package com.adventnet.logging.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class FormatterUtil
{
	/**
	 * Prints the stack trace into an in-memory writer; a null throwable makes printStackTrace
	 * throw, and the catch turns that into a null result.
	 */
	public static String getThrowableAsString( Throwable th )
    {
        try
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            pw.close();
            return sw.toString();
        }
        catch(Exception ex)
        {
            return null;
        }
    }
	
	public static String getOperationID()
	{
		return "1";
	}
	
	public static String getFormattedDate()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		String date = sdf.format(new Date());
		return date;
	}
	
	/**
	 * Builds hour:minute:second:millisecond on a 24-hour clock, e.g. 9h 5m 7s 42ms gives
	 * "09:05:07:042".
	 */
	public static String getFormattedTime()
	{
		StringBuffer sb = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		sb.append(prependZero(cal.get(Calendar.HOUR_OF_DAY))).append(":");
		sb.append(prependZero(cal.get(Calendar.MINUTE))).append(":");
		sb.append(prependZero(cal.get(Calendar.SECOND))).append(":");
		sb.append(prependZeroZero(cal.get(Calendar.MILLISECOND)));
		return sb.toString();
	}
	
	public static String prependZero(int value)
	{
		String returnString = String.valueOf(value);
		if( value < 10)
		{
			returnString = new StringBuffer().append("0").append(returnString).toString();
		}
		return returnString;
	}
	
	/**
	 * Pads to three digits for milliseconds: 7 becomes "007", 42 becomes "042", and 123 stays as
	 * it is.
	 */
	public static String prependZeroZero(int value)
	{
		String returnString = String.valueOf(value);
		if( value < 10)
		{
			returnString = new StringBuffer().append("00").append(returnString).toString();
		}
		else if( value < 100)
		{
			returnString = new StringBuffer().append("0").append(returnString).toString();
		}
		return returnString;
	}
	
	public static String checkAndReplace(String text, char oldChar, char newChar)
	{
		if( text.indexOf(oldChar) >= 0 )
		{
			text = text.replace(oldChar, newChar);
		}
		return text;
	}
	
	public static String formatLogMsg(String logStr, Object[] params)
	{
		for(int i=0;i< params.length;i++)
		{ 
			// Overwrites the caller's array in place, so after the call it holds the wrapped
			// strings, e.g. "jdoe" at index 0 becomes "{0:jdoe}".
			params[i]= new StringBuffer().append("{").append(i).append(":").append(params[i]).append("}").toString();
		} 
		// The wrapped values go in as plain strings, so braces inside them are not parsed again;
		// apostrophes in logStr follow MessageFormat quoting.
		return MessageFormat.format(logStr, params);
	}
	
	
	public static Object[] decodeLogMsg(String nativeStr)
	{
		// the white space is returned as tokens too, so that it is kept as it was
		StringTokenizer tokenizer = new StringTokenizer(nativeStr, " \t\n\r\f", true);
		StringBuffer origMsg = new StringBuffer();
		Object result[] = new Object[2];
		
		TreeMap params = new TreeMap();
		
		int i = 0;
		while(tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if(token.startsWith("{"))
			{ 
				//Scanning the token till "}" occurs and building the parameter.
				while(token.indexOf("}") < 0 && tokenizer.hasMoreTokens())
				{ 
					// A value with spaces was split into several tokens, e.g. "{1:192.168", " "
					// and ".4.7}", which are joined back into "{1:192.168 .4.7}".
					token = new StringBuffer().append(token).append(tokenizer.nextToken()).toString(); 
				} 
				// only a "{index:value}" word is a parameter; what follows its "}" stays in the message
				if(token.indexOf(":") > 0 && token.indexOf("}") > token.indexOf(":"))
				{
				// The text between "{" and the colon must be an integer, otherwise parseInt throws
				// NumberFormatException, e.g. for "{a:b}".
				i = Integer.parseInt(token.substring(1,token.indexOf(":")));
				
				// The value runs from the first colon to the first "}"; the TreeMap keeps indexes
				// sorted, and a repeated index keeps only its last value.
				params.put(new Integer(i), token.substring(token.indexOf(":")+1, token.indexOf("}")));
				
				StringTokenizer  colonTokenizer = new StringTokenizer(token,":");
				// Keeps "{index" and appends everything from "}" on, so "{1:192.168 .4.7},"
				// becomes "{1}," in the template.
				token = new StringBuffer().append(colonTokenizer.nextToken()).append(token.substring(token.indexOf("}"))).toString();  	
				}
			}
			origMsg.append(token);
		}
	 
		Object[] paramsArray = new Object[params.size()];
		Iterator itr = params.keySet().iterator();
		// Walks the sorted keys, so the array is ordered by index, not by position in the text,
		// and gaps between indexes are closed up.
		for(int idx=0;idx<params.size();idx++){
			paramsArray[idx] = params.get(itr.next());
		}
		
		result[0] = origMsg.toString();
		result[1] = paramsArray;		
		return result;
	}

	public static Object[] getParamsFromMsg(String nativeStr)
	{
		Object decodedMsg[] = decodeLogMsg(nativeStr);
		Object params[] = (Object[])decodedMsg[1];
		return params;
	}

	public static String getOriginalMsg(String nativeStr)
	{
		Object decodedMsg[] = decodeLogMsg(nativeStr);
		String origMsg = (String)decodedMsg[0];
		return origMsg;
	}

	/**
	 * Demo round trip: formats a message whose values hold spaces and symbols, decodes it back,
	 * and prints the elapsed milliseconds for each step.
	 */
	public static void main(String[] args) {
		long millis = System.currentTimeMillis();
		String logMsg = formatLogMsg("User {0} logged in from {1} with identity {2} at {3} for {4}",new Object[]{"j  doe x y","192.168 .4.7","504 5","12:58 PM","`~!@#$%^&*()_+=-:;'/?<>.,[]|"});
		System.out.println(new StringBuffer().append(logMsg).append(" Time taken : ").append((System.currentTimeMillis() - millis)).toString());
		millis = System.currentTimeMillis();
		System.out.println(new StringBuffer().append(getOriginalMsg(logMsg)).append(" Time taken : ").append((System.currentTimeMillis() - millis)).toString());
		millis = System.currentTimeMillis();
		Object values[] = getParamsFromMsg(logMsg);
		for(int i=0;i<values.length;i++)
		{ 
			System.out.println(values[i].toString());
		}
	}

}
