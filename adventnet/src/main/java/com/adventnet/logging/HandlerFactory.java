package com.adventnet.logging;

import com.adventnet.logging.model.HandlerConfiguration;

import java.util.logging.Handler;

/**
 * <p>
 * <code>HandlerFactory</code> is an interface for Handler Instances Factory.
 * </p>
 *
 */
public interface HandlerFactory {

    /**
     * To get an instance of Handler.
     *
     * @param hndconfig the handler configuration model
     * @return an instance of Handler.
     */
    public Handler createHandler(HandlerConfiguration hndconfig);
}
