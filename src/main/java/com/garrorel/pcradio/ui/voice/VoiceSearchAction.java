/*
 * Models the two results of a voice-search request as two implementations of one interface. Launch
 * carries no data and is used through its single shared INSTANCE. Unavailable carries an int
 * messageResId, and two Unavailable values are equal exactly when their ids match.
 */
package com.garrorel.pcradio.ui.voice;

public interface VoiceSearchAction {

    final class Launch implements VoiceSearchAction {
        /**
         * Every Launch equals every other, so equals only checks the type and hashCode returns one
         * fixed constant.
         */
        public static final VoiceSearchAction.Launch INSTANCE = new VoiceSearchAction.Launch();

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return !(other instanceof VoiceSearchAction.Launch) ? false : true;
        }

        public int hashCode() {
            return -320546522;
        }

        public String toString() {
            return "Launch";
        }
    }

    final class Unavailable implements VoiceSearchAction {
        public final int messageResId;

        public Unavailable(int messageResId) {
            this.messageResId = messageResId;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return (other instanceof VoiceSearchAction.Unavailable) && this.messageResId == ((VoiceSearchAction.Unavailable) other).messageResId;
        }

        public final int getMessageResId() {
            return this.messageResId;
        }

        /**
         * Returning the id itself keeps hashCode consistent with equals, which compares nothing
         * but messageResId.
         */
        public int hashCode() {
            return this.messageResId;
        }

        public String toString() {
            return "Unavailable(messageResId=" + this.messageResId + ")";
        }
    }
}
