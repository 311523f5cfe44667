package com.adventnet.logging;

import com.adventnet.logging.util.FormatterUtil;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 *This class buffers log records before they are published to a target handler.
 *Log records are stored in an array and flushed when the array becomes full.
 *Constructors
 * LinearBuffer(Handler targetHandler,int maxSize)
 * LinearBuffer(Handler targetHandler,int maxSize,Level flushCriteria)
 *
 */
public class LinearBuffer extends Handler
{
	private LogRecord[] records;
	/**
	 * Index of the next free slot, always between 0 and maxSize - 1 after publish returns.
	 */
	private int last;
	private int maxSize;
	private Handler targetHandler;
	private String name;
	private Level flushCriteria = null;


	/**
	 * construct a linear buffer to delay the records before logging into a TargetHandler.The default flush criteria is 'INFO'.
	 * @param  targetHandler the handler where the records are published
	 * @param  maxSize the maximum number of records
	 */
	public LinearBuffer(Handler targetHandler,int maxSize) throws IllegalArgumentException
	{

		// Zero or negative sizes are rejected because the record array gets exactly maxSize slots.
		if(maxSize<=0)
		{
		    String msg = "The maxSize argument ( {0} ) is not a positive integer.";
		    Object []param = new Object[] { new Integer(maxSize)};
		msg = FormatterUtil.formatLogMsg(msg,param);
				throw new IllegalArgumentException(msg);
		}
		this.maxSize=maxSize;
		this.records = new LogRecord[maxSize];
		this.last=0;
		this.targetHandler = targetHandler;
		this.flushCriteria = Level.INFO;
	}


	/**
	 * construct a linear buffer to delay the records before logging into a target Handler and flush when the LogRecord is of a level above flushCriteria.
	 * @param  targetHandler the handler where the records are published
	 * @param  maxSize the maximum number of records
	 * @param  flushCriteria the level above which the records are flushed
	 */

	public LinearBuffer(Handler targetHandler,int maxSize,Level flushCriteria) throws IllegalArgumentException
	{
		if(maxSize<=0)
		{
		    String msg = "The maxSize argument ( {0} ) is not a positive integer.";
		    Object []param = new Object[] { new Integer(maxSize)};
			msg = FormatterUtil.formatLogMsg(msg,param);
				throw new IllegalArgumentException(msg);
		}
		this.maxSize=maxSize;
		this.records = new LogRecord[maxSize];
		this.last=0;
		this.targetHandler = targetHandler;
		this.flushCriteria = flushCriteria;
	}


 	public synchronized void publish(LogRecord record)
 	{

  		if (!isLoggable(record))
   		{
    			return;
   		}
  		// Reading the source class and method makes LogRecord infer the caller now, from the
  		// publishing thread's stack. Setting them back pins those values before the record waits
  		// in the buffer and is published later from another call.
  		String sourceClassName = record.getSourceClassName();
  		String sourceMethodName = record.getSourceMethodName();

  		record.setSourceClassName(sourceClassName);
  		record.setSourceMethodName(sourceMethodName);

  		this.records[last]=record;
  		// When the last slot fills, everything is published and writing restarts at index 0 of the
  		// fresh array that flush installs.
  		if(++last==maxSize)
  		{
   			last=0;
   			flush();
  		}
  		// The test is strictly greater than. With the default INFO, a WARNING record flushes the
  		// buffer at once, itself included, while an INFO record waits.
  		if(record.getLevel().intValue()>flushCriteria.intValue())
  		{
   			last=0;
   			flush();
  		}

 	}

 	public int getMaxSize()
 	{
  		return this.maxSize;
 	}


 	public synchronized void flush()
 	{
  		// The array is swapped out before publishing, so the next record always starts in an empty
  		// array. Slots never filled stay null and are skipped, and records go out in index order,
  		// oldest first.
  		LogRecord[] tempRecords = records;
  		records = new LogRecord[maxSize];
  		for(int i=0;i<tempRecords.length;i++)
  		{
   			LogRecord tempRec = tempRecords[i];
   			if(tempRec == null)continue;
   			targetHandler.publish(tempRec);
  		}
 	}

 	public void close()
 	{
  		// Buffered records reach the target before it is closed.
  		flush();
  		targetHandler.close();
 	}

 	public Handler getTargetHandler()
 	{
  		return this.targetHandler;
 	}

	/**
	 * Get the Handler name of this Handler
	 * @return the name of this Handler
	 */
	public String getHandlerName()
	{
		return this.name ;
	}

	/**
	 * Set a name for this Handler
	 * @param name String
	 */
	public void setHandlerName(String name)
	{
		this.name = name;
	}


}
