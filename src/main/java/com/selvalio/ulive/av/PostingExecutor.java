/*
 * Executor that posts each command to its owner's main-thread Handler and returns at once;
 * commands run later, in posting order.
 */
package com.selvalio.ulive.av;

import java.util.concurrent.Executor;

final class PostingExecutor implements Executor {
    
    final MainThreadExecutor owner;
    
    PostingExecutor(MainThreadExecutor owner) {
        this.owner = owner;
    }
    
    @Override
    public final void execute(Runnable command) {
        owner.mainHandler.post(command);
        
    }
}
