package com.te.mbcapps.updater.update;

import java.util.function.BiConsumer;


/**
 * Takes a package name and its ViewPojo, then queues an empty task followed by a
 * download-status UpdateTask on the fragment's executor.
 */
public final class AppViewAcceptor implements BiConsumer<String, ViewPojo> {
    public final AppsUpdateFragment fragment;

    public AppViewAcceptor(AppsUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(String packageName, ViewPojo views) {
        // Submitted first, so it runs before the status task only if the executor runs tasks one
        // at a time.
        fragment.executor.execute(() -> {});
        fragment.executor.execute(new UpdateTask(fragment, packageName, new CardDownloadStatusListener(fragment, packageName, views), 1));
    }
}
