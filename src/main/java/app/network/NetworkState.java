/*
 * Immutable value of four network flags with value equality, so two snapshots can be compared or
 * used as keys. Equality and hashing both cover all four flags.
 */
package app.network;

public final class NetworkState {
    private final boolean isConnected;
    private final boolean isMetered;
    private final boolean isNotRoaming;
    private final boolean isValidated;

    /**
     * Arguments run connected, validated, metered, notRoaming, which is not the field order, so
     * positional callers must follow this signature.
     */
    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    public final boolean isConnected() {
        return this.isConnected;
    }

    public final boolean isValidated() {
        return this.isValidated;
    }

    public final boolean isMetered() {
        return this.isMetered;
    }

    public final boolean isNotRoaming() {
        return this.isNotRoaming;
    }

    @Override
    public String toString() {
        return "NetworkState(isConnected=" + this.isConnected + ", isValidated=" + this.isValidated + ", isMetered=" + this.isMetered + ", isNotRoaming=" + this.isNotRoaming + ")";
    }

    @Override
    public int hashCode() {
        // Folds the flags in constructor order with multiplier 31; all true gives 1*31=31,
        // (31+1)*31=992, (992+1)*31=30783, then plus 1 is 30784, and equal states always hash
        // alike.
        int value = this.isConnected ? 1 : 0;
        value *= 31;
        value = (value + (this.isValidated ? 1 : 0)) * 31;
        value = (value + (this.isMetered ? 1 : 0)) * 31;
        return value + (this.isNotRoaming ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof NetworkState)) {
            return false;
        } else {
            NetworkState networkState = (NetworkState) obj;
            if (this.isConnected != networkState.isConnected) {
                return false;
            } else if (this.isValidated != networkState.isValidated) {
                return false;
            } else if (this.isMetered != networkState.isMetered) {
                return false;
            } else {
                return this.isNotRoaming == networkState.isNotRoaming;
            }
        }
    }
}
