/*
 * Holds an Okio sink and buffer; flushing or closing through the standard Java interfaces acts on
 * the sink alone.
 */
package app.analytics;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.Buffer;
import okio.Sink;

public final class StreamWrapper implements Closeable, Flushable {
    Sink sink;
    Buffer buffer;

    @Override public void flush() throws IOException {
        sink.flush();
    }

    @Override public void close() throws IOException {
        sink.close();
    }
}
