/*
 * When run, passes the owner's d, b and c fields to a.access$1000.
 */
package com.tencent.android.tpush.service.b;

class CallbackRunnable implements Runnable {
    final b outer;

    CallbackRunnable(b owner) {
        this.outer = owner;
    }

    public void run() {
        a.access$1000(this.outer.d, this.outer.b, this.outer.c);
    }
}
