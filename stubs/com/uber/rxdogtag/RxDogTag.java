// Stand-in for Uber's RxDogTag (com.uber.rxdogtag:rxdogtag), which is not served here. The real
// library wraps observers to add the subscribe site to errors' stack traces; this one only records
// that it was installed and leaves RxJava's observers and error handling as they are.
package com.uber.rxdogtag;

public final class RxDogTag {
    private static volatile boolean installed;

    private RxDogTag() {
    }

    public static void install() {
        installed = true;
    }
}
