package cn.bralaro.core;

import java.io.InputStream;
import java.util.Map;

/**
 * One request as NanoHTTPD read it: path, query parameters, headers keyed in lower case,
 * and the body, which is left unread on the connection's stream.
 */
public class HttpSession {
    private final String uri;
    private final Map<String, String> parms;
    private final Map<String, String> headers;
    private final InputStream inputStream;

    public HttpSession(String uri, Map<String, String> parms, Map<String, String> headers, InputStream inputStream) {
        this.uri = uri;
        this.parms = parms;
        this.headers = headers;
        this.inputStream = inputStream;
    }

    public String getUri() {
        return uri;
    }

    public Map<String, String> getParms() {
        return parms;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
