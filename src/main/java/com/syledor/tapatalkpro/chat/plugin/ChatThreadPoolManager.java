/*
 * Keeps one lazily created priority thread pool for chat work and passes submitted tasks to it.
 * The core size is the processor count plus one, and the pool grows to at most fifteen threads.
 * reset shuts that pool down and installs a new manager with a fresh pool.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.syledor.tapatalkpro.chat.PriorityThreadPoolExecutor;

import java.util.concurrent.TimeUnit;

public final class ChatThreadPoolManager {
    
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    private static int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();;
    private static int MAX_POOL_SIZE = 15;
    
    private PriorityThreadPoolExecutor pool;
    private static ChatThreadPoolManager instance;
    
    private ChatThreadPoolManager(){
        // A processor count of zero or less falls back to 2, which gives a core size of 3. With
        // four processors the core size is 5.
        if(PROCESSOR_COUNT <= 0) PROCESSOR_COUNT = 2;
        pool = new PriorityThreadPoolExecutor(PROCESSOR_COUNT + 1, MAX_POOL_SIZE,
                11, 3, KEEP_ALIVE_UNIT, new NamedThreadFactory(Thread.NORM_PRIORITY, "Chat-Pool-"));
    }
    
    public static ChatThreadPoolManager getInstance(){
        if(instance == null)
            instance = new ChatThreadPoolManager();
        return instance;
    }
    
    public void execute(Runnable runnable){
        pool.execute(runnable);
    }
    
    public PriorityThreadPoolExecutor getPool(){
        return pool;
    }
    
    /**
     * Code that still holds the old manager, or the pool returned by getPool, keeps the shut-down
     * pool. Only getInstance reaches the new one.
     */
    public void reset(){
        pool.shutdownNow();
        instance = new ChatThreadPoolManager();
    }
}
