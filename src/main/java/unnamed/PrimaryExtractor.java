package unnamed;

/**
 * Stand-in for the extractor that EventRouter's kind 0 offers: the code names no more than the class, so
 * the container format that it reads is not known. It recognizes no input, and reads none.
 */
public final class PrimaryExtractor implements Extractor {

    @Override
    public boolean sniff(ExtractorInput input) {
        return false;
    }

    @Override
    public void init(ExtractorOutput output) {
    }

    @Override
    public int read(ExtractorInput input, PositionHolder positionHolder) {
        return -1;
    }

    @Override
    public void seek(long position, long timeUs) {
    }

    @Override
    public void release() {
    }
}
