/*
 * Binds three native methods from the "elec" library, which is loaded when the class is first
 * initialized. test() calls init once and then starts a thread that calls send() once a second
 * without end.
 */
package com.talretix.lynkn.utils;

public class ElecNative {
    static {
        System.loadLibrary("elec");
    }

    native void init(String username, String password);
    native void send() ;
    native void close();


    public void test() {
        init("8888888","elec11111");
        final Thread t = new Thread() {
            @Override
            public void run() {
                while (true) {
                    send();
                    try {
                        sleep(1000);
                    } catch(InterruptedException e) {
                        // Interrupting the thread only prints a stack trace, and the loop keeps
                        // running.
                        e.printStackTrace();
                    }
                }
            }
        };
        t.start();
    }
}
