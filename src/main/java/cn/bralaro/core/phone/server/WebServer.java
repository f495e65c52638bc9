/*
 * Each request enters serve, which matches the exact URI and hands off to one handler; any other
 * URI gives null, as do download and appIcon when the file or app is not found. connect, kick and
 * quit change the shared ServerManager list, which posts the matching FriendsInfoEvent. upload
 * streams the first file part into StoragePaths while reporting it as a ProgressManager task;
 * download, avatar and appIcon stream bytes back. Requests run on a TaskExecutor given this
 * instance, and the server is driven by startServer and stopServer.
 */
package cn.bralaro.core.phone.server;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import cn.bralaro.core.HttpSession;
import cn.bralaro.core.NanoHTTPD;
import cn.bralaro.core.ResponseStatus;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.phone.protocol.ConnectInfo;
import cn.bralaro.core.progress.FileInformation;
import cn.bralaro.core.progress.ProgressManager;
import cn.bralaro.core.storage.OpenedFile;
import cn.bralaro.core.storage.StoragePaths;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.bralaro.core.utils.mime.MimeTypes;

import in.xplayer.lite.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.io.IOUtils;

/**
 * The phone-to-phone server under /waiter/: "connect" takes a peer's handshake (its
 * ConnectRequestData JSON) and answers with this phone's, "avatar" sends this phone's picture,
 * "downloadAppIcon?ic=" the icon of an app installed here, "download?path=" sends a file, "upload"
 * takes a multipart file (fields path, mime, size, imei before it) into the storage folder of its
 * type, "kick" is the host sending this phone away and "quit?imei=" a client leaving.
 */
public class WebServer extends NanoHTTPD {
    private final Context context;
    private final int port;

    public WebServer(Context context, String hostname, int port, String tempDir) {
        super(hostname, port);
        // Only the application context is kept, so a running server does not hold on to an
        // Activity.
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
        // Matching is exact on the path, so query values such as path, ic and imei must be read
        // from the parameters, and a trailing slash does not match.
        if ("/waiter/connect".equals(uri)) {
            return connect(session);
        } else if ("/waiter/download".equals(uri)) {
            return download(session.getParms().get("path"));
        } else if ("/waiter/upload".equals(uri)) {
            return upload(session);
        } else if ("/waiter/avatar".equals(uri)) {
            // The avatar is always the bundled default picture, decoded again on each request.
            return png(BitmapFactory.decodeResource(context.getResources(), R.drawable.cx_ic_person_default));
        } else if ("/waiter/downloadAppIcon".equals(uri)) {
            return appIcon(session.getParms().get("ic"));
        } else if ("/waiter/kick".equals(uri)) {
            ServerManager.getInstance().kick();
            return new Response(ResponseStatus.OK, "text/plain", "bye");
        } else if ("/waiter/quit".equals(uri)) {
            ServerManager.getInstance().removeClient(session.getParms().get("imei"));
            return new Response(ResponseStatus.OK, "text/plain", "bye");
        }
        return null;
    }

    private Response connect(HttpSession session) {
        try {
            String length = session.getHeaders().get("content-length");
            // With no content-length the size is 0 and no bytes are read, so an empty string is
            // parsed; a non-numeric header throws NumberFormatException, which ends as the
            // bad-handshake answer.
            int size = length == null ? 0 : Integer.parseInt(length);
            // This commons-io call reads exactly size bytes and throws IOException when the body
            // ends sooner.
            byte[] body = IOUtils.toByteArray(session.getInputStream(), size);
            ConnectInfo peer = ConnectInfo.fromJson(new String(body, "UTF-8"));
            // The peer joins the list before the reply is written, replacing any earlier entry
            // with the same imei.
            ServerManager.getInstance().addClient(peer);
            return new Response(ResponseStatus.OK, "application/json", ConnectInfo.toJsonString(context));
        } catch (IOException | RuntimeException e) {
            return new Response(ResponseStatus.BAD_REQUEST, "text/plain", "bad handshake");
        }
    }

    /**
     * The icon of an app installed here, for a friend's list of this phone's apps.
     */
    private Response appIcon(String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Drawable icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
            // Intrinsic sizes are -1 for drawables without one, and createBitmap rejects sizes
            // below 1, so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new Canvas(bitmap));
            return png(bitmap);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A picture as PNG: this phone's for its friends' lists is the default person.
     */
    private Response png(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the Content-Length below is the
        // size of the compressed bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Response response = new Response(ResponseStatus.OK, "image/png", new ByteArrayInputStream(png.toByteArray()));
        response.addHeader("Content-Length", String.valueOf(png.size()));
        return response;
    }

    private Response download(String path) {
        File file = path == null ? null : new File(path);
        // A missing path parameter, a directory or a file that does not exist all give null.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // The open stream is handed to the response; a file that cannot be opened throws
            // FileNotFoundException, an IOException, and gives null.
            StatsResponse response = new StatsResponse(ResponseStatus.OK, MimeTypes.getMimeTypeOfFile(file), new FileInputStream(file));
            response.addHeader("Content-Length", String.valueOf(file.length()));
            return response;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stores a friend's file, a received task of ProgressManager from its first byte to its md5.
     */
    private Response receive(FileItemStream item, OpenedFile file, String mime, String name, UploadParams params) throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        FileInformation info = new FileInformation();
        // taskId starts null, and every later ProgressManager call passes info.taskId as it stands
        // after addTasks.
        info.taskId = null;
        info.direction = 1;
        // The category is the mime's top-level part, e.g. "video/mp4" gives "video"; a mime
        // without a slash is used whole.
        info.category = mime.split("/")[0];
        info.name = name;
        info.fileName = name;
        info.filePath = file.getPath();
        // The size form field gives the expected length, e.g. "1048576" gives 1048576; when it is
        // absent the total is 0.
        info.totalBytes = params.size == null ? 0 : Long.parseLong(params.size);
        // The sender is found by the imei form field; an imei not in the client list leaves
        // remoteIp null.
        ConnectInfo peer = ServerManager.getInstance().getClient(params.imei);
        info.remoteIp = peer == null ? null : peer.getAddress();
        ProgressManager progress = ProgressManager.getInstance();
        progress.addTasks(info);
        progress.startTask(info.taskId);
        try (OutputStream out = file.getStream(); InputStream in = item.openStream()) {
            byte[] buffer = new byte[8192];
            // Each block is written, hashed and counted in the same step, so the md5 covers
            // exactly the bytes stored and progress never runs ahead of the file.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                md5.update(buffer, 0, n);
                progress.addBytes(info.taskId, n);
            }
        } catch (IOException e) {
            // A failed read or write marks the task failed with code 1, then the exception goes on
            // to upload, which answers bad upload.
            progress.failTask(info.taskId, 1);
            throw e;
        }
        progress.completeTask(info.taskId);
        // BigInteger drops leading zeros, so "%032x" pads the 128-bit digest back to 32 hex
        // digits; signum 1 keeps it positive, e.g. a digest starting with byte 0x0a prints "0a"
        // first, not "a".
        progress.setMd5(info.taskId, String.format("%032x", new BigInteger(1, md5.digest())));
        return new Response(ResponseStatus.OK, "text/plain", file.getPath());
    }

    private Response upload(HttpSession session) {
        UploadParams params = new UploadParams();
        try {
            // Parts are read as a stream in body order, so form fields take effect only when they
            // come before the file part.
            FileItemIterator items = new FileUpload().getItemIterator(new UploadRequestContext(session.getHeaders(), session));
            while (items.hasNext()) {
                FileItemStream item = items.next();
                if (item.isFormField()) {
                    params.setProperty(item.getFieldName(), Streams.asString(item.openStream(), "UTF-8"));
                    continue;
                }
                // The mime field takes precedence over the part's own content type.
                String mime = params.mime != null ? params.mime : String.valueOf(item.getContentType());
                // The name comes from the path field when given, else from the part's file name,
                // and goes through FileNameUtils.getFileName either way.
                String name = FileNameUtils.getFileName(params.getPath() != null ? params.getPath() : item.getName());
                OpenedFile file = StoragePaths.getInstance().openFileInFolder(mime.split("/")[0], name);
                // Only the first file part is stored; a body with no file part ends the loop and
                // gets the bad-upload answer.
                return receive(item, file, mime, name, params);
            }
        } catch (IOException | FileUploadException e) {
            // a broken body or a file that can't be written
        }
        return new Response(ResponseStatus.BAD_REQUEST, "text/plain", "bad upload");
    }
}
