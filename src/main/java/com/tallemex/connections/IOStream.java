/*
 * A closable source of one input stream and one output stream, opened together by a connection.
 */
package com.tallemex.connections;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IOStream extends Closeable {
    InputStream  getInputStream()  throws IOException;
    OutputStream getOutputStream() throws IOException;
}
