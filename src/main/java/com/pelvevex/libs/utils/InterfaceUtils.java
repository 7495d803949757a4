package com.pelvevex.libs.utils;

/**
 * Three event channels shared by the screens. Each holds one listener; an event sent while it is
 * null is dropped.
 */
public class InterfaceUtils {

    public interface EventListener {
        void eventCompleted(Object type);
    }

    public interface Event2Listener {
        void event2Completed(Object type);
    }

    public interface Event3Listener {
        void event3Completed(Object type);
    }

    public static EventListener mListener;
    public static Event2Listener mListener2;
    public static Event3Listener mListener3;

    public static void sendEvent(Object type) {
        if (mListener != null) mListener.eventCompleted(type);
    }

    public static void sendEvent2(Object type) {
        if (mListener2 != null) mListener2.event2Completed(type);
    }

    public static void sendEvent3(Object type) {
        if (mListener3 != null) mListener3.event3Completed(type);
    }
}
