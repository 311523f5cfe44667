package com.adventnet.logging;

import java.util.logging.LogRecord;

/**
* DefaultFormatter is the default formatter class for
* logging system.Methods in DefaultFormatter class implement
* abstract class of ExtendedFormatter. 
*/
public class DefaultFormatter extends ExtendedFormatter {
	/**
	 * Null until setPattern is called; format then falls back to formatMessage.
	 */
	private String pattern = null;

	/** 
	 * Does nothing; declared as a method, not a constructor.
	 */
	public void DefaultFormatter(){
	}
	
	/** 
	 * Sets the pattern value
	 *@param pattern(String Object) for formatter
	 */
    public void setPattern(String pattern){
        this.pattern = pattern;
    }
    
    /** 
     * Gets the pattern value
     *@return String, the pattern is returned
     */
    public String getPattern(){
        return pattern;
    }

    /** 
     * Formats the record by replacing the placeholders of the pattern
     * with the record's values; falls back to formatMessage on error.
     *@param rec the record to format
     *@return the formatted line
     */
    public String format(LogRecord rec) {
	// Each code is replaced at its first occurrence only. E.g. pattern "[%L] %N: %M" with level
	// INFO, logger "a.b" and message "hi" gives "[INFO] a.b: hi" plus a line separator.
	String result = null;	
    String temp_pattern;
	try{
		temp_pattern = getPattern();
        result = getPattern();
        String temp = null;
        // Presence is tested on the original pattern, but replacements edit result. Text inserted
        // earlier is therefore part of what later codes search.
        if(temp_pattern.indexOf("%T") >= 0){
			temp = com.adventnet.logging.util.FormatterUtil.getFormattedTime();
            // "%T" not followed by "h", which is the thread id's placeholder
            if(temp != null) result = result.replaceFirst("%T(?!h)", temp);
        }
        if(temp_pattern.indexOf("%long") >= 0){
			result = result.replaceFirst("%long", String.valueOf(java.lang.System.currentTimeMillis()));
        }
        if(temp_pattern.indexOf("%Id") >= 0){
            temp = (""+com.adventnet.logging.LogManager.getTraceId());
		    result = result.replaceFirst("%Id", temp);
        }
        if(temp_pattern.indexOf("%D") >= 0){
            temp = com.adventnet.logging.util.FormatterUtil.getFormattedDate();
		    if(temp != null) result = result.replaceFirst("%D", temp);
        }
        if(temp_pattern.indexOf("%L") >= 0){
		    result = result.replaceFirst("%L", rec.getLevel().toString());
        }
        if(temp_pattern.indexOf("%N") >= 0){
            if(rec.getLoggerName() != null) {
                temp =com.adventnet.logging.util.FormatterUtil.checkAndReplace(rec.getLoggerName(),'$','~');
                result = result.replaceFirst("%N", temp);
                result = com.adventnet.logging.util.FormatterUtil.checkAndReplace(result,'~','$');
            }
        }
        if(temp_pattern.indexOf("%M") >= 0){
            temp = formatMessage(rec);
            if(temp != null) {
				// replaceFirst reads '$' in its replacement as a group reference. The
				// checkAndReplace calls with '$' and '~' around each such replacement go with
				// that.
				result = result.replaceFirst("%M", com.adventnet.logging.util.FormatterUtil.checkAndReplace(temp,'$','~'));
                result = com.adventnet.logging.util.FormatterUtil.checkAndReplace(result, '~' , '$');
            }
        }
        if(temp_pattern.indexOf("%K") >= 0){
            // Uses the raw message, not formatMessage. A null message or parameter appears as
            // "null".
            temp = ("<message>"+ rec.getMessage()+"</message>");
             Object[] objs = rec.getParameters();
             if(objs != null ) {
                 for(int i=0;i < objs.length;i++){
                     temp += ( "<param>"+ objs[i] +"</param>");
                 }
             }

            if(temp != null) {
            result = result.replaceFirst("%K", com.adventnet.logging.util.FormatterUtil.checkAndReplace(temp,'$','~'));
            result = com.adventnet.logging.util.FormatterUtil.checkAndReplace(result, '~' , '$');
            }
        }
        if(temp_pattern.indexOf("%Th") >= 0){
            int id = 0;
            // A thread id of 0 or less leaves "%Th" in the output.
            if((id = rec.getThreadID()) > 0) {
                result = result.replaceFirst("%Th", (""+id));
            }
        }
        if(temp_pattern.indexOf("%S") >= 0){
            if((temp = rec.getSourceClassName()) != null) {
				result = result.replaceFirst("%S",com.adventnet.logging.util.FormatterUtil.checkAndReplace(temp,'$','~'));
                result = com.adventnet.logging.util.FormatterUtil.checkAndReplace(result, '~' , '$');
            }
        }
        if(temp_pattern.indexOf("%mth") >= 0){
            if((temp = rec.getSourceMethodName()) != null) {
				result = result.replaceFirst("%mth", com.adventnet.logging.util.FormatterUtil.checkAndReplace(temp,'$','~'));
                result = com.adventnet.logging.util.FormatterUtil.checkAndReplace(result, '~' , '$');
            }
        }

        // The throwable text follows the pattern output; a failure to render it is ignored.
        if(rec.getThrown() != null) {
            try {
                result += com.adventnet.logging.util.FormatterUtil.getThrowableAsString(rec.getThrown());
            }catch(Exception ex) {
            }
        }
	}catch (java.lang.Exception exp){
		// Any exception, a null pattern included, yields only the formatted message, without the
		// line separator.
		return formatMessage(rec);
	}
	return result + java.lang.System.getProperty("line.separator") ;
    }

}
