/*
 * Holds a track's description in final fields copied from a Builder, and buildUpon copies them
 * back into a new Builder, so a changed copy is made with buildUpon, a setter and build. equals
 * compares the initialization data entry by entry, by content. hashCode leaves that data out so
 * that equal formats still hash alike. The initialization data list passes between format and
 * builder as the same object and is never copied.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** What a track holds: its MIME types, codec and audio values; it is made with its Builder. */
public final class Format {
    public final String id;
    /** An object that the app attaches to the format. */
    public final Object tag;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final String codecs;
    public final String language;
    /**
     * 0 when the builder never set it.
     */
    public final int roleFlags;
    /**
     * -1 when the builder never set it, as for sampleRate.
     */
    public final int channelCount;
    public final int sampleRate;
    /**
     * The builder's list itself, not a copy, so a change to the list shows in every format and
     * builder that shares it.
     */
    public final List<byte[]> initializationData;
    /** How far the video's frames are turned clockwise: 0, 90, 180 or 270 degrees. */
    public final int rotationDegrees;

    /**
     * Each scalar value is copied, so later builder changes do not reach this format; only the
     * shared initialization data list can still change under it.
     */
    public Format(Builder builder) {
        id = builder.id;
        tag = builder.tag;
        containerMimeType = builder.containerMimeType;
        sampleMimeType = builder.sampleMimeType;
        codecs = builder.codecs;
        language = builder.language;
        roleFlags = builder.roleFlags;
        channelCount = builder.channelCount;
        sampleRate = builder.sampleRate;
        initializationData = builder.initializationData;
        rotationDegrees = builder.rotationDegrees;
    }

    /** A builder that starts with this format's values. */
    public Builder buildUpon() {
        // A new builder on each call, so changing it leaves this format as it is.
        Builder builder = new Builder();
        builder.id = id;
        builder.tag = tag;
        builder.containerMimeType = containerMimeType;
        builder.sampleMimeType = sampleMimeType;
        builder.codecs = codecs;
        builder.language = language;
        builder.roleFlags = roleFlags;
        builder.channelCount = channelCount;
        builder.sampleRate = sampleRate;
        builder.initializationData = initializationData;
        builder.rotationDegrees = rotationDegrees;
        return builder;
    }

    /** Initialization data is compared by content. */
    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof Format)) {
            return false;
        }
        Format format = (Format) other;
        // Sizes are checked first so that the loop can index both lists; for example, two lists
        // that each hold one distinct array of bytes {1, 2} pass, because Arrays.equals compares
        // the bytes.
        if (initializationData.size() != format.initializationData.size()) {
            return false;
        }
        for (int i = 0; i < initializationData.size(); i++) {
            if (!Arrays.equals(initializationData.get(i), format.initializationData.get(i))) {
                return false;
            }
        }
        // Strings and tag are compared null-safely through Objects.equals; int fields are compared
        // directly.
        return Objects.equals(id, format.id) && Objects.equals(tag, format.tag)
                && Objects.equals(containerMimeType, format.containerMimeType)
                && Objects.equals(sampleMimeType, format.sampleMimeType) && Objects.equals(codecs, format.codecs)
                && Objects.equals(language, format.language) && roleFlags == format.roleFlags
                && channelCount == format.channelCount && sampleRate == format.sampleRate
                && rotationDegrees == format.rotationDegrees;
    }

    @Override
    public int hashCode() {
        // Initialization data is left out because arrays hash by identity, so including the list
        // would give content-equal formats different hashes.
        return Objects.hash(id, tag, containerMimeType, sampleMimeType, codecs, language, roleFlags, channelCount, sampleRate,
                rotationDegrees);
    }

    /** Values left unset stay null, or -1 for the channel count and sample rate. */
    public static final class Builder {
        /**
         * id and tag are public, and tag has no setter, so it is assigned directly.
         */
        public String id;
        public Object tag;
        private String containerMimeType;
        private String sampleMimeType;
        private String codecs;
        private String language;
        private int roleFlags;
        /**
         * -1 marks a value that was never set, here and for sampleRate.
         */
        private int channelCount = -1;
        private int sampleRate = -1;
        /**
         * A format built without setInitializationData gets an empty immutable list, so equals can
         * call size on it.
         */
        private List<byte[]> initializationData = List.of();
        /**
         * 0 by default, meaning no turn.
         */
        private int rotationDegrees;

        /**
         * Each setter returns this so calls chain, for example new
         * Builder().setSampleMimeType(m).setChannelCount(2).build().
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setContainerMimeType(String containerMimeType) {
            this.containerMimeType = containerMimeType;
            return this;
        }

        public Builder setSampleMimeType(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public Builder setCodecs(String codecs) {
            this.codecs = codecs;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setRoleFlags(int roleFlags) {
            this.roleFlags = roleFlags;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        /**
         * Keeps the given list itself; later changes to it reach every format built from this
         * builder.
         */
        public Builder setInitializationData(List<byte[]> initializationData) {
            this.initializationData = initializationData;
            return this;
        }

        public Builder setRotationDegrees(int rotationDegrees) {
            this.rotationDegrees = rotationDegrees;
            return this;
        }

        /**
         * Makes a new Format from the current values on each call, so one builder can make several
         * formats.
         */
        public Format build() {
            return new Format(this);
        }
    }
}
