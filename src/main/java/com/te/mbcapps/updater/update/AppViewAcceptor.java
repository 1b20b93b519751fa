package com.te.mbcapps.updater.update;

import java.util.function.BiConsumer;


/**
 * Takes a package name and its ViewPojo, then queues a BackgroundTask followed by a
 * download-status UpdateTask on the fragment's executor.
 */
public final class AppViewAcceptor implements BiConsumer {
    public final AppsUpdateFragment fragment;

    public AppViewAcceptor(AppsUpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        AppsUpdateFragment updateFragment = this.fragment;
        String str = (String) obj;
        ViewPojo viewPojo = (ViewPojo) obj2;
        // Submitted first, so it runs before the status task only if the executor runs tasks one
        // at a time.
        updateFragment.executor.execute(() -> {});
        updateFragment.executor.execute(new UpdateTask(updateFragment, str, new CardDownloadStatusListener(updateFragment, str, viewPojo), 1));
    }
}
