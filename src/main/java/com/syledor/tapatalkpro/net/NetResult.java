/*
 * A Runnable that also takes an EngineResponse, so one object can both send a request and receive
 * its answer.
 */
package com.syledor.tapatalkpro.net;

/**
 * A forum request run by a {@link MessageTaskRunner}: run() does the work (usually a synchronous
 * engine call) and handleResponse takes the engine's answer.
 */
public abstract class NetResult implements Runnable {

    protected abstract void handleResponse(EngineResponse response);
}
