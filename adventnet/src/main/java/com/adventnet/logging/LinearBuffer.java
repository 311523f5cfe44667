package com.adventnet.logging;

import com.adventnet.logging.util.FormatterUtil;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * <p>
 * The <code>LinearBuffer</code> class is designed for buffering log messages and
 * passing them on to a target <code>Handler</code>. This class is an extension of
 * the class <code>Handler</code>.
 * </p>
 * <ul>
 * <li> Users can use this class to flush the contents of the buffer internally when
 * it reaches a predefined size limit.
 * <li> The users can determine the size of the buffer.
 * <li> The users can specify the flush criterion through the constructor.
 * </ul>
 *
 */
public class LinearBuffer extends Handler {

    /**
     * Holds the buffered records in arrival order from index 0 up to last - 1; flush swaps in a
     * fresh array, so unused slots are null.
     */
    private LogRecord[] records;

    /**
     * Next free slot. Between publish calls it stays in 0..maxSize-1, because it is reset to 0 as
     * soon as it reaches maxSize.
     */
    private int last;

    private int maxSize;

    private Handler targetHandler;

    private String name;

    /**
     * A record whose level is strictly above this value triggers a flush. The two-argument
     * constructor uses INFO.
     */
    private Level flushCriteria;

    /**
     * This method creates a <code>LinearBuffer</code> instance associated with the
     * specified target <code>Handler</code>, the maximum number of <code>
     * LogRecords
     * </code> that the buffer can hold specified by the maxSize parameter.
     * The default <code>Handler.level</code> and <code>Handler.filter</code> are also
     * set.
     * Buffer is flushed either when the maxSize is reached with a default
     * flushCriteria
     * values as INFO. Any value greater than this value will also flush the
     * buffer.
     *
     * @param targetHandler Specifies the target <code> Handler </code> to which the
     * contents of the buffer have to be flushed to.
     * @param maxSize Specifies the maximum size of the buffer. The acceptable range
     * of values are positive integers.
     * @throws IllegalArgumentException If the specified maxSize is negative or zero.
     */
    public LinearBuffer(Handler targetHandler, int maxSize) throws IllegalArgumentException {
        // A zero or negative size would leave no slot for records[last] in publish.
        if (maxSize <= 0) {
            String msg = "The maxSize argument ( {0} ) is not a positive integer.";
            Object[] param = { new Integer(maxSize) };
            msg = FormatterUtil.formatLogMsg(msg, param);
            throw new IllegalArgumentException(msg);
        }
        this.maxSize = maxSize;
        this.records = new LogRecord[maxSize];
        this.last = 0;
        this.targetHandler = targetHandler;
        this.flushCriteria = Level.INFO;
    }

    /**
     * This method creates a <code>LinearBuffer</code> instance associated with the
     * specified target <code>Handler</code>, the maximum number of <code>
     * LogRecords
     * </code> that the buffer can hold specified by the maxSize parameter.
     * The default <code>Handler.level</code> and <code>Handler.filter</code> are also
     * set.
     * Buffer is flushed either when the maxSize is reached or when the level of a
     * published <code>LogRecord</code> is greater than the flushCriteria.
     *
     * @param targetHandler Specifies the target <code> Handler </code> to which the
     * contents of the buffer have to be flushed to.
     * @param maxSize Specifies the maximum size of the buffer. The acceptable range
     * of values are positive integers.
     * @param flushCriteria Specifies the <code> Level </code> value that triggers the
     * flush. The acceptable range of values are any non-negative <code>Level</code>.
     * @throws IllegalArgumentException If the specified maxSize is negative or zero.
     */
    public LinearBuffer(Handler targetHandler, int maxSize, Level flushCriteria) throws IllegalArgumentException {
        if (maxSize <= 0) {
            String msg = "The maxSize argument ( {0} ) is not a positive integer.";
            Object[] param = { new Integer(maxSize) };
            msg = FormatterUtil.formatLogMsg(msg, param);
            throw new IllegalArgumentException(msg);
        }
        this.maxSize = maxSize;
        this.records = new LogRecord[maxSize];
        this.last = 0;
        this.targetHandler = targetHandler;
        this.flushCriteria = flushCriteria;
    }

    /**
     * The method inherited from the super class <code>Handler</code>. Causes a
     * <tt>LogRecord</tt> to be published by the <code>Handler</code>.
     * This is done by looking at the maximum size of the buffer and then
     * flushing the contents of the buffer. If the level of the record exceeds the
     * flushCriteria then the contents of the buffer are flushed.
     * This method will be called from the methods of the actual logging object and
     * the
     * initialization of the instance of <code>LinearBuffer</code> need not be done
     * by the users.
     *
     * @param record Specifies the event description
     */
    public synchronized void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        // LogRecord works out its source class and method from the call stack the first time they
        // are read. Reading them here, while the logging caller is still on the stack, fixes them
        // before the record is published later from flush.
        String sourceClassName = record.getSourceClassName();
        String sourceMethodName = record.getSourceMethodName();
        record.setSourceClassName(sourceClassName);
        record.setSourceMethodName(sourceMethodName);
        this.records[this.last] = record;
        this.last++;
        // Example: with maxSize 3, the third record raises last to 3. last is then reset to 0 and
        // all three records are flushed.
        if (this.last == this.maxSize) {
            this.last = 0;
            this.flush();
        }
        // This check is strict, so a record exactly at flushCriteria stays buffered. With INFO, a
        // WARNING record flushes and an INFO record does not. If this record also filled the
        // buffer, this second flush finds only nulls and sends nothing.
        if (record.getLevel().intValue() > flushCriteria.intValue()) {
            this.last = 0;
            this.flush();
        }
    }

    /**
     * This method returns the maximum size of the <code> LinearBuffer</code> that
     * can be
     * filled by the log messages.
     *
     * @return maxSize Indicates the maximum size of the buffer that can be filled by
     * the log messages
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * The method inherited from the super class <code>Handler</code>.
     * This method will be called by the <code>publish()</code> when the buffer is
     * full.
     */
    public synchronized void flush() {
        // The array is swapped before publishing, and records go out in slot order, which is
        // arrival order. Resetting last is left to the caller: publish does it itself, while close
        // does not.
        LogRecord[] tempRecords = this.records;
        this.records = new LogRecord[maxSize];
        for (int i = 0; i < tempRecords.length; i++) {
            final LogRecord tempRec = tempRecords[i];
            if (tempRec != null) {
                this.targetHandler.publish(tempRec);
            }
        }
    }

    /**
     * Closes this <code>LinearBuffer</code>. This flushes the buffered records to
     * the target <code>Handler</code> and closes it.
     */
    public void close() {
        // Buffered records must reach the target before it is closed.
        flush();
        targetHandler.close();
    }

    /**
     * Returns the target <code>Handler</code> for this
     * <code>LinearBuffer</code>.
     *
     * @return targetHandler, the target handler
     */
    public Handler getTargetHandler() {
        return targetHandler;
    }

    /**
     * This name is kept only by this class and is separate from any name the Handler itself has.
     */
    public String getHandlerName() {
        return name;
    }

    public void setHandlerName(String name) {
        this.name = name;
    }
}
