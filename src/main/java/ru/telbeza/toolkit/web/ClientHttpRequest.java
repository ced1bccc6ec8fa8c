/*
 * Builds a multipart/form-data request body in memory and sends it in one piece. The constructor
 * opens the connection and sets the boundary header. Each setParameter call appends one part to
 * the buffer. post must come last: it closes the body with the final boundary, fixes the length
 * and writes the buffer out.
 */
package ru.telbeza.toolkit.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Sends a multipart/form-data POST: each setParameter adds one form field, text or file, and post
 * sends them all and returns the response body.
 */
public class ClientHttpRequest {

    private final HttpURLConnection connection_;
    /**
     * A random UUID in hex, so the boundary is very unlikely to appear inside any part's content.
     */
    private final String boundary_ = "----" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream body_ = new ByteArrayOutputStream();

    public ClientHttpRequest(String url) throws IOException {
        connection_ = (HttpURLConnection) new URL(url).openConnection();
        connection_.setDoOutput(true);
        connection_.setRequestMethod("POST");
        connection_.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary_);
    }

    public void setParameter(String name, String value) throws IOException {
        // Each part is a boundary line, its headers, a blank line, the content and a CRLF.
        writePartHeader("Content-Disposition: form-data; name=\"" + name + "\"\r\n");
        body_.write(value.getBytes(StandardCharsets.UTF_8));
        body_.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    public void setParameter(String name, File file) throws IOException {
        // probeContentType may return null, and then the part falls back to
        // application/octet-stream.
        String type = Files.probeContentType(file.toPath());
        writePartHeader("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n"
            + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n");
        // The whole file is read into memory.
        body_.write(Files.readAllBytes(file.toPath()));
        body_.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private void writePartHeader(String headers) throws IOException {
        body_.write(("--" + boundary_ + "\r\n" + headers + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends the fields and returns the response stream; an HTTP error status throws IOException.
     */
    public InputStream post() throws IOException {
        // The closing boundary ends with "--"; parts appended after this would follow the
        // terminator.
        body_.write(("--" + boundary_ + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // The exact length is known because the whole body is buffered, and it must be set before
        // getOutputStream opens the stream.
        connection_.setFixedLengthStreamingMode(body_.size());
        try (OutputStream out = connection_.getOutputStream()) {
            body_.writeTo(out);
        }
        return connection_.getInputStream();
    }
}
