package com.seltarix.lockscreen.reader;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Iterates the non-empty, trimmed lines of a reader: begin, then hasNext/next, then end and close.
 */
public class LineListReader {
    private final BufferedReader reader;
    private String nextLine;

    public LineListReader(BufferedReader reader) {
        this.reader = reader;
    }

    public void begin() throws IOException {
        advance();
    }

    public boolean hasNext() {
        return nextLine != null;
    }

    public String next() throws IOException {
        String current = nextLine;
        advance();
        return current;
    }

    public void end() {
        nextLine = null;
    }

    public void close() throws IOException {
        reader.close();
    }

    private void advance() throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() > 0) {
                nextLine = line;
                return;
            }
        }
        nextLine = null;
    }
}
