/*
 * Adapts an HTTP session and its headers to the commons-fileupload RequestContext so that a
 * multipart body can be parsed. Header lookups use lowercase keys. The body stream is unwrapped
 * from chunked transfer encoding when the header asks for it.
 */
package cn.bralaro.core.phone.server;

import cn.bralaro.core.HttpSession;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.fileupload.RequestContext;

public class UploadRequestContext implements RequestContext {

    HttpSession session;
    Map<String, String> headers;

    public UploadRequestContext(Map<String, String> headers, HttpSession session) {
        this.session = session;
        this.headers = headers;
    }

    @Override
    public String getCharacterEncoding() {
        // Fixed at UTF-8, whatever charset the content-type header names.
        return "UTF-8";
    }

    @Override
    public int getContentLength() {
        int ret = -1;
        try {
            // For example, "2048" gives 2048. An absent or non-numeric header leaves -1, which
            // means unknown length.
            ret = Integer.valueOf(headers.get("content-length"));
        } catch (Exception e) {
            // header missing or not a number
        }
        return ret;
    }

    @Override
    public String getContentType() {
        return headers.get("content-type");
    }

    @Override
    public InputStream getInputStream() {
        InputStream ret;
        // The match is exact, so "Chunked" or "gzip, chunked" gets the raw session stream.
        if("chunked".equals(headers.get("transfer-encoding"))) {
            ret = new ChunkedInputStream(session.getInputStream());
        } else {
            ret = session.getInputStream();
        }
        return ret;
    }
}
