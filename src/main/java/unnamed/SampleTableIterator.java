/*
 * Walks two sample tables in step and gives one chunk's file offset and samples-per-chunk on each
 * advance call. The offset table has one entry per chunk. The chunk table has runs that start at a
 * 1-based chunk number, and each run applies until the next one starts.
 */
package unnamed;

public final class SampleTableIterator {
    public final boolean useLongValues;
    public final int chunkCount;
    public final BitReader chunkTable;
    public final BitReader chunkOffsetTable;
    public int remainingChunks;
    public int samplesPerChunk;
    public int chunkIndex;
    public long chunkOffset;
    public int nextChunkStart;

    public SampleTableIterator(BitReader chunkTable, BitReader chunkOffsetTable, boolean useLongValues) throws ParserException {
        this.chunkTable = chunkTable;
        this.chunkOffsetTable = chunkOffsetTable;
        this.useLongValues = useLongValues;
        // Position 12 skips each table's header to reach its entry count; the chunk table's first
        // run must start at chunk 1.
        chunkOffsetTable.setPosition(12);
        this.chunkCount = chunkOffsetTable.readInt();
        chunkTable.setPosition(12);
        this.remainingChunks = chunkTable.readInt();
        Assertions.checkArgument("first_chunk must be 1", chunkTable.readInt() == 1);
        this.chunkIndex = -1;
    }

    /**
     * Reads one chunk offset per call and returns false once chunkCount offsets have been read.
     */
    public final boolean advance() {
        var previousIndex = this.chunkIndex;
        this.chunkIndex = previousIndex + 1;
        var index = this.chunkIndex;
        if (index == this.chunkCount) {
            return false;
        } else {
            this.chunkOffset = this.useLongValues ? this.chunkOffsetTable.readLong() : this.chunkOffsetTable.readUnsignedInt();

            if (this.chunkIndex == this.nextChunkStart) {
                this.samplesPerChunk = this.chunkTable.readInt();
                this.chunkTable.skipBytes(4);
                --this.remainingChunks;
                // Runs store 1-based chunk numbers, so runs (1,10) and (5,4) give 10 samples for
                // chunks 0 to 3 and 4 from chunk 4 on; after the last run, -1 never matches again.
                this.nextChunkStart = this.remainingChunks > 0 ? this.chunkTable.readInt() - 1 : -1;
            }

            return true;
        }
    }
}
