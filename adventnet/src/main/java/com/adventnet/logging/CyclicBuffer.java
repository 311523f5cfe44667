/*
 * Holds log records in a MemoryHandler ring of the given size and pushes them to the target once a
 * record at or above pushLevel arrives. It also keeps the target and a name.
 */
package com.adventnet.logging;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.MemoryHandler;

public class CyclicBuffer extends MemoryHandler  {
    private Handler targetHandler;
    private String name;
    
    public CyclicBuffer() {
    }
    
    public CyclicBuffer(Handler target, int size, Level pushLevel) {
        super(target,size,pushLevel);
        targetHandler = target;
    }
     public void publish(LogRecord record) {
        // Reading these now makes the record infer its caller before buffering, while the logging
        // call is still on the stack.
        String sourceClassName = record.getSourceClassName();
        String sourceMethodName = record.getSourceMethodName();
        record.setSourceClassName(sourceClassName);
        record.setSourceMethodName(sourceMethodName);
        super.publish(record);
    }
    
    public Handler getTargetHandler(){
        return targetHandler;
    }
    
    public void setHandlerName(String name){
        this.name = name;
    }
    
    public String getHandlerName(){
        return name;
    }
}
