/*
 * A single load that reads a request's response through a StatsSource wrapped around the upstream
 * source and parses it. LoadRunner calls load on its worker thread and then reports the outcome.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/** One load: the response to a request, read whole and parsed. */
public final class LoadTask {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    /**
     * Ids count up from 0 across all tasks and threads.
     */
    public final long taskId = NEXT_ID.getAndIncrement();
    public final StatsSource source;
    public final RequestSpec dataSpec;
    public final ResponseParser parser;
    /** The parsed response, once loaded. */
    public volatile Object result;

    public LoadTask(UpstreamSource source, RequestSpec dataSpec, int type, ResponseParser parser) {
        this.source = new StatsSource(source);
        this.dataSpec = dataSpec;
        this.parser = parser;
    }

    public void load() throws IOException {
        // The stream is closed even when parsing throws. The IOException then reaches LoadRunner,
        // and result stays unset.
        try (SourceInputStream stream = new SourceInputStream(source, dataSpec)) {
            result = parser.parse(stream);
        }
    }
}
