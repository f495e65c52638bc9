/*
 * HTTP response that reports a statistics event through StatEvents after its body has been written
 * to the client.
 */
package cn.bralaro.core.phone.server;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ResponseStatus;
import cn.bralaro.core.NanoHTTPD;
import cn.bralaro.core.stats.StatEvents;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Both body writers, plain and chunked, report the event, so either write path counts it.
 */
public class StatsResponse extends NanoHTTPD.Response {
    public StatsResponse(ResponseStatus status, String mimeType, InputStream data) {
        super(status, mimeType, data);
    }

    @Override
    protected void sendBody(OutputStream outputStream, int pending) throws IOException {

        super.sendBody(outputStream, pending);

        // Reporting follows the super call, so an IOException while writing skips the event.
        StatEvents.reportF508(AppContext.getContext());

    }

    @Override
    protected void sendAsChunked(OutputStream outputStream, PrintWriter writer) throws IOException {
        super.sendAsChunked(outputStream, writer);
        // As with plain bodies, the event is sent only once the chunked body has been fully
        // written.
        StatEvents.reportF508(AppContext.getContext());
    }
}
