/*
 * Adapts the owning MainExecutor to the Executor interface, so each command is posted to that
 * owner's main-thread Handler.
 */
package com.selvalio.uvod.executor;

import java.util.concurrent.Executor;

class HandlerExecutor implements Executor {

    final MainExecutor owner;

    HandlerExecutor(MainExecutor owner) {
        this.owner = owner;
    }

    @Override
    public void execute(Runnable command) {
        owner.mainHandler.post(command);
    }

}
