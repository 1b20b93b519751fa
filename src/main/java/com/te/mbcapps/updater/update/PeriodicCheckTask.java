package com.te.mbcapps.updater.update;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * interval is only logged. The request always uses a fixed 900000 ms delay, which is 15 minutes.
 */
public final class PeriodicCheckTask implements Runnable {
    public final UpdateService service;
    public final long interval;

    public PeriodicCheckTask(final UpdateService service, final long interval) {
        this.service = service;
        this.interval = interval;
    }

    @Override
    public final void run() {
        Log.e("UpdateService", "scheduling periodic check after " + interval);
        final TimeUnit unit = TimeUnit.MILLISECONDS;
        // Periodic request with its initial delay and constraints set on the work spec
        final g1.c0_2 builder = new g1.a0_2(900000L, unit);
        builder.b.g = unit.toMillis(900000L);
        // Throws when the current time plus the delay would pass Long.MAX_VALUE. With the fixed
        // 900000 ms this cannot happen.
        if (!(Long.MAX_VALUE - System.currentTimeMillis() > builder.b.g)) {
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }
        final Set set = v5.n_2.H(new LinkedHashSet<>());
        builder.b.j = new g1.d_2(2, false, false, false, false, -1L, -1L, set);
        final g1.b0_2 request = (g1.b0_2) builder.a();
        h1.g0_2.t(service.getApplicationContext()).s(request);
    }
}
