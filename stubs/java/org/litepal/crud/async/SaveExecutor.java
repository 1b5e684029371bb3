// Stand-in for LitePal's org.litepal.crud.async.SaveExecutor (1.x): a save handed to DataSupport's database
// thread. Reads through DataSupport run on the same thread, so they see every save queued before them.
package org.litepal.crud.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class SaveExecutor {
    public SaveExecutor(ExecutorService executor, Callable<Boolean> save) {
        executor.submit(save);
    }
}
