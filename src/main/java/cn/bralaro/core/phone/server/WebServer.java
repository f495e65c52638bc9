package cn.bralaro.core.phone.server;

import android.content.Context;

import cn.bralaro.core.HttpSession;
import cn.bralaro.core.NanoHTTPD;
import cn.bralaro.core.ResponseStatus;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.phone.protocol.ConnectInfo;
import cn.bralaro.core.utils.mime.MimeTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The phone-to-phone server under /waiter/: "connect" takes a peer's handshake (its
 * ConnectRequestData JSON) and answers with this phone's, "download?path=" sends a file.
 */
public class WebServer extends NanoHTTPD {
    private final Context context;
    private final int port;

    public WebServer(Context context, String hostname, int port, String tempDir) {
        super(hostname, port);
        this.context = context.getApplicationContext();
        this.port = port;
        setTaskRunner(new TaskExecutor(this));
    }

    public boolean isRunning() {
        return isAlive();
    }

    public void startServer() throws IOException {
        start();
    }

    public void stopServer() {
        stop();
    }

    public String getUrl() {
        return "http://" + NetworkUtils.getIpAddress(context) + ":" + port;
    }

    @Override
    public Response serve(HttpSession session) {
        String uri = session.getUri();
        if ("/waiter/connect".equals(uri)) {
            return connect(session);
        } else if ("/waiter/download".equals(uri)) {
            return download(session.getParms().get("path"));
        }
        return null;
    }

    private Response connect(HttpSession session) {
        try {
            String length = session.getHeaders().get("content-length");
            int size = length == null ? 0 : Integer.parseInt(length);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = session.getInputStream();
            byte[] buff = new byte[4096];
            while (body.size() < size) {
                int read = in.read(buff, 0, Math.min(buff.length, size - body.size()));
                if (read < 0) {
                    break;
                }
                body.write(buff, 0, read);
            }
            ConnectInfo peer = ConnectInfo.fromJson(body.toString("UTF-8"));
            ServerManager.getInstance().addClient(peer);
            return new Response(ResponseStatus.OK, "application/json", ConnectInfo.toJsonString(context));
        } catch (IOException | RuntimeException e) {
            return new Response(ResponseStatus.BAD_REQUEST, "text/plain", "bad handshake");
        }
    }

    private Response download(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            StatsResponse response = new StatsResponse(ResponseStatus.OK, MimeTypes.getMimeTypeOfFile(file), new FileInputStream(file));
            response.addHeader("Content-Length", String.valueOf(file.length()));
            return response;
        } catch (IOException e) {
            return null;
        }
    }
}
