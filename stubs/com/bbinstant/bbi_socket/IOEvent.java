// Stand-in for the smart-locker vendor's socket library (com.bbinstant.bbi_socket), which no
// registry serves. Only what app/socket and the big basket provider use: the states the locker
// socket passes through, and which of them count as connected.
package com.bbinstant.bbi_socket;

public final class IOEvent {
    private IOEvent() {
    }

    public enum State {
        CONNECTED,
        ALREADY_CONNECTED,
        DISCONNECTING,
        DISCONNECTED,
        FAILED;

        /** The socket is open, whether just now or already before. */
        public boolean isOfConnectedState() {
            return this == CONNECTED || this == ALREADY_CONNECTED;
        }
    }
}
