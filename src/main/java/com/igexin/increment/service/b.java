/*
 * Timer task that expires entries in its owner's e, a map from integer id to a millisecond
 * timestamp. Ids older than the owner's c are gathered in f, then removed from e. For each of
 * those ids whose lookup returns non-null, a notification is posted through the given
 * NotificationManager. Once e is empty, the task cancels the owner's g and sets it to null.
 */
package com.igexin.increment.service;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

final class b extends TimerTask {
    final NotificationManager a;
    final a b;

    b(a owner, NotificationManager notificationManager) {
        this.b = owner;
        this.a = notificationManager;
    }

    @Override
    public void run() {
        if (this.b.e.size() == 0) {
            this.b.g.cancel();
            this.b.g = null;
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) this.b.e.entrySet()) {
            int intValue = ((Integer) entry.getKey()).intValue();
            long longValue = ((Long) entry.getValue()).longValue();
            // Expiry is strict: with c of 5000, a timestamp 5000 ms old stays and one 5001 ms old
            // is collected.
            if (System.currentTimeMillis() - longValue > this.b.c) {
                this.b.f.add(Integer.valueOf(intValue));
            }
        }
        if (this.b.f.size() > 0) {
            for (Integer num : (List<Integer>) this.b.f) {
                this.b.e.remove(num);
                com.igexin.download.a downloadInfo = this.b.a(num.intValue());
                if (downloadInfo != null) {
                    Notification notification = this.b.a(this.a, downloadInfo);
                    this.a.notify(com.igexin.download.e.a(num.intValue()), notification);
                }
            }
            this.b.f.clear();
        }
    }
}
