package unnamed;

public final class SampleTableIterator {
    public final boolean useLongValues;
    public final int sampleCount;
    public final BitReader chunkTable;
    public final BitReader sampleSizeTable;
    public int remainingChunks;
    public int samplesPerChunk;
    public int sampleIndex;
    public long sampleValue;
    public int nextChunkStart;

    public SampleTableIterator(BitReader chunkTable, BitReader compressedEntries, boolean useLongValues) throws ParserException {
        this.chunkTable = chunkTable;
        this.sampleSizeTable = compressedEntries;
        this.useLongValues = useLongValues;
        // Skips the box size, type and version/flags, 12 bytes in all, to reach the entry count.
        compressedEntries.setPosition(12);
        this.sampleCount = compressedEntries.readInt();
        chunkTable.setPosition(12);
        this.remainingChunks = chunkTable.readInt();
        // The first chunk table entry must start at chunk 1.
        Assertions.checkArgument("first_chunk must be 1", chunkTable.readInt() == 1);
        // Starting at -1 means the first advance lands on 0, which matches nextChunkStart 0 and
        // loads the first chunk entry.
        this.sampleIndex = -1;
    }

    /**
     * Reads one sample value per call and returns false once sampleCount values have been read.
     */
    public final boolean advance() {
        var previousIndex = this.sampleIndex;
        this.sampleIndex = previousIndex + 1;
        var index = this.sampleIndex;
        if (index == this.sampleCount) {
            return false;
        } else {
            this.sampleValue = this.useLongValues ? this.sampleSizeTable.readLong() : this.sampleSizeTable.readUnsignedInt();

            if (this.sampleIndex == this.nextChunkStart) {
                this.samplesPerChunk = this.chunkTable.readInt();
                this.chunkTable.skipBytes(4);
                --this.remainingChunks;
                // The next start is stored zero-based; -1 after the last entry, so the index never
                // matches it again.
                this.nextChunkStart = this.remainingChunks > 0 ? this.chunkTable.readInt() - 1 : -1;
            }

            return true;
        }
    }
}
