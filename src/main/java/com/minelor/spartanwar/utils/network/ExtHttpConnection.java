/*
 * Runs one HTTP request for native script code and returns the result through native callbacks
 * queued on the GL thread. Script code configures an instance through the setters, with the method
 * set before the body and the mode before the timeout. start then adds device headers, launches a
 * ConnectionThread and arms an optional timeout timer. readResponse collects a body in memory and
 * downloadToFile streams one to localPath; both stop early when aborted is set, stop the timer
 * through cancelTimeout on completion, and queue progress, content or completion tasks. init must
 * run before any instance is built, and release clears the shared configurator.
 */
package com.minelor.spartanwar.utils.network;

import android.os.Build;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class ExtHttpConnection {

    /**
     * Shared by all connections; set by init, cleared by release, and applied by every
     * constructor.
     */
    static ConnectionConfigurator configurator;
    String localPath;
    HttpURLConnection connection;
    private String connectionName = "";
    /**
     * Set by cancle; reportError logs the failure as an error only while this is false.
     */
    private volatile boolean canceled = false;
    /**
     * Set by cancelTimeout once a transfer completes; exposed through isFinished.
     */
    volatile boolean finished = false;
    HttpMode mode = HttpMode.EXT_HTTP_MODE_NORMAL;
    /**
     * EXT_HTTP_UNKNOWN makes readResponse pick the format from the Content-Type header.
     */
    private ResponseFormat format = ResponseFormat.EXT_HTTP_UNKNOWN;
    int responseCode = 0;
    private boolean hasAuthCallBack = false;
    private boolean hasProgressCallBack = false;
    boolean hasCommonCallBack = false;
    String requestBody = "";
    /**
     * Zero or less means startTimeout arms no timer.
     */
    int timeoutMillis = 0;
    private Timer timeoutTimer = null;
    private TimerTask timeoutTask = null;
    /**
     * Checked after each chunk is read; once true, the read loop stops and no content or
     * completion callback is queued.
     */
    volatile boolean aborted = false;

    /**
     * Normalises the URL, opens the connection with caching off and applies the shared
     * configurator. A malformed URL or an I/O failure is logged and reported to script code
     * through jniLuaLError.
     */
    public ExtHttpConnection(String urlStr, String name) {
        String url = getValidUrlString(urlStr);
        try {
            connection = ((HttpURLConnection) new URL(url).openConnection());
            connection.setUseCaches(false);

            configurator.configure(connection);
            connectionName = name;
            DebugUtil.LogInfo("ExtHttpConnection", String.format("Init Connection with URL: %s, Name: %s", url, name));
        } catch (MalformedURLException e) {
            DebugUtil.LogException("ExtHttpConnection", e);
            jniLuaLError(e.getMessage());
        } catch (IOException e) {
            DebugUtil.LogException("ExtHttpConnection", e);
            jniLuaLError(e.getMessage());
        }
    }
    private static String getValidUrlString(String oriUrl) {
        if (!oriUrl.startsWith("http://") && !oriUrl.startsWith("https://") && !oriUrl.startsWith("market://"))
            oriUrl = String.format("http://%s", oriUrl);
        return oriUrl;
    }

    public static void init() {
        configurator = new ConnectionConfigurator();
        initJNI();
    }

    /**
     * Whole-number percent of bytes received, computed in long so bytesRead * 100 cannot overflow
     * int on large files: 512 of 2048 gives 25, 1 of 3 gives 33, and a total of zero or less gives
     * 0.
     */
    private void reportProgress(int bytesRead, int totalSize) {
        float proPercent;
        if (totalSize > 0)
            proPercent = (long) bytesRead * 100 / totalSize;
        else
            proPercent = 0.0f;

        DebugUtil.LogInfo("ExtHttpConnection", String.format("callLuaProgressCallback, progressPercent: %f", proPercent));
        GameActivity.instance.glView.queueEvent(new ProgressTask(this, proPercent));
    }

    /**
     * Buffers the whole body in 1 KB reads. With a progress callback, each chunk sends a copy of
     * everything received so far, not just the new bytes.
     */
    void readResponse(int totalSize, InputStream stream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int read;
        while ((read = stream.read(buff)) != -1) {
            if (aborted) {
                break;
            }

            outStream.write(buff, 0, read);
            if (hasProgressCallBack) {
                byte[] bytes = outStream.toByteArray();
                reportProgressBytes(bytes, totalSize);
            }
        }

        // An aborted read dispatches nothing; otherwise the timer is stopped first, and content
        // goes out only when a common callback is registered.
        if (!aborted) {
            cancelTimeout();
            if (hasCommonCallBack) {
                if (format.equals(ResponseFormat.EXT_HTTP_UNKNOWN)) {
                    String contentType = connection.getHeaderField("Content-Type");
                    setFormatFromContentType(contentType);
                }
                dispatchContent(outStream.toByteArray());
            }
        }
        // Both streams are closed on abort as well as on completion, but not when a read throws.
        outStream.close();
        stream.close();
    }

    /**
     * An empty body produces no callback at all, not even an error. Otherwise the format decides
     * the decoding, and any format other than JSON, text or binary is reported as an error.
     */
    private void dispatchContent(byte[] bytes) {
        if (bytes.length == 0) {
            DebugUtil.LogInfo("ExtHttpConnection", "Connection Get Null Content");
            return;
        }
        switch (format) {
            case EXT_HTTP_JSON:
                String decryptStr;
                try {
                    if (mode == HttpMode.EXT_HTTP_MODE_NOT_ENCRYPT) {
                        decryptStr = new String(bytes, "UTF-8");
                    } else {
                        decryptStr = NetUtils.aesDefaultDecrypt(bytes);
                    }
                } catch (Exception exception) {
                    DebugUtil.LogException("ExtHttpConnection", exception);
                    // A failed decode becomes an empty string, so it is reported below as an error
                    // instead of reaching the JSON callback.
                    decryptStr = "";
                }
                DebugUtil.LogInfo("ExtHttpConnection", "Connection Get JSON: " + decryptStr);
                if (decryptStr.length() == 0) {
                    reportError("Connection get null json, maybe AES Decryption Error");
                    return;
                }
                dispatchJson(decryptStr);
                break;
            case EXT_HTTP_TEXT:
                String contentStr;
                try {
                    contentStr = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    DebugUtil.LogWarn("ExtHttpConnection", "UTF-8 encoding is not supported, will use ISO-Latin-1 or ASCII");
                    contentStr = new String(bytes);
                }
                DebugUtil.LogInfo("ExtHttpConnection", "Connection Get Text: \n" + contentStr);
                dispatchText(contentStr);
                break;
            case EXT_HTTP_BINARY:
                dispatchBinary(bytes);
                break;
            default:
                reportError("Error format");
        }
    }

    /**
     * Same percentage rule as reportProgress, measured by the length of the accumulated buffer,
     * which is also passed to the callback.
     */
    private void reportProgressBytes(byte[] oriBytes, int totalSize) {
        float proPercent;
        if (totalSize > 0){
            proPercent = (long) oriBytes.length * 100 / totalSize;
        }
        else{
            proPercent = 0.0f;
        }
        DebugUtil.LogInfo("ExtHttpConnection", String.format("callLuaProgressCallback, progressPercent: %f", proPercent));
        GameActivity.instance.glView.queueEvent(new ProgressBytesTask(this, proPercent, oriBytes));
    }

    /**
     * Clears configurator at once and queues native release on the GL thread; init must run again
     * before new connections are built.
     */
    public static void release()
    {
        GameActivity.instance.glView.queueEvent(new ReleaseJniTask());
        configurator = null;
    }

    /**
     * Needs localPath set first. Creates missing parent directories and the file, overwrites any
     * earlier content in 10 KB chunks, and reports cumulative progress after each chunk when a
     * progress callback is set.
     */
    final void downloadToFile(int totalSize, InputStream iStream) throws IOException {
        File localFile = new File(localPath);
        File localParent = localFile.getParentFile();
        if (!localParent.exists()) {
            localParent.mkdirs();
        }

        if (!localFile.exists()) {
            localFile.createNewFile();
        }
        BufferedOutputStream oStream = new BufferedOutputStream(new FileOutputStream(localFile));

        byte[] buff = new byte[10240];
        int bytesRead = 0;
        int read;
        while ((read = iStream.read(buff)) != -1) {
            if (aborted) {
                break;
            }

            bytesRead += read;
            oStream.write(buff, 0, read);
            if (hasProgressCallBack){
                reportProgress(bytesRead, totalSize);
            }
        }

        oStream.close();
        iStream.close();
        DebugUtil.LogInfo("ExtHttpConnection", String.format("Connection download file finished, file: %s", localPath));

        // Completion is reported only when the transfer was not aborted and a common callback is
        // registered.
        if (!aborted) {
            cancelTimeout();
            if (hasCommonCallBack)
                if (!aborted)
                    dispatchDownloadDone();
        }
    }

    private void setFormatFromContentType(String contentType) {
        // Prefix matching lets parameters such as "; charset=utf-8" pass. XML, unmatched types and
        // a missing header are treated as text.
        if ((contentType == null) || (contentType.startsWith("application/xml")) || (contentType.startsWith("text/xml"))) {
            format = ResponseFormat.EXT_HTTP_TEXT;
        } else if ((contentType.startsWith("application/json")) || (contentType.startsWith("text/json")) ||
                (contentType.startsWith("application/javascript")) || (contentType.startsWith("text/javascript"))) {
            format = ResponseFormat.EXT_HTTP_JSON;
        } else if ((contentType.startsWith("image/")) || (contentType.startsWith("audio/")) ||
                (contentType.startsWith("application/octet-stream"))) {
            format = ResponseFormat.EXT_HTTP_BINARY;
        } else {
            format = ResponseFormat.EXT_HTTP_TEXT;
        }
    }

    private void dispatchBinary(byte[] bytes) {
        GameActivity.instance.glView.queueEvent(new BinaryTask(this, bytes));
    }

    private void dispatchJson(String content) {
        GameActivity.instance.glView.queueEvent(new JsonTask(this, content));
    }

    private void dispatchText(String content) {
        GameActivity.instance.glView.queueEvent(new TextTask(this, content));
    }

    /**
     * The timer is a daemon thread, so it does not keep the process alive; it runs TimeoutTask
     * once after timeoutMillis unless cancelTimeout runs first.
     */
    private void startTimeout() {
        if (timeoutMillis > 0) {
            DebugUtil.LogInfo("ExtHttpConnection", String.format("%s Start Connection Timout Timer, for milliseconds: %d", connectionName, timeoutMillis));
            timeoutTimer = new Timer(connectionName + "_timeroutTimer", true);
            timeoutTask = new TimeoutTask(this);
            timeoutTimer.schedule(timeoutTask, timeoutMillis);
        }
    }

    /**
     * Always queues the error callback; a null message becomes "server error", and the error log
     * entry is skipped for cancelled connections.
     */
    final void reportError(String errorMsg) {
        if (errorMsg == null) {
            errorMsg = "server error";
        }
        if (!canceled) {
            DebugUtil.LogErr("ExtHttpConnection", "Connection failed without initiative cancellation, errorMsg: " + errorMsg);
        }
        GameActivity.instance.glView.queueEvent(new ErrorTask(this, errorMsg));
    }

    /**
     * Marks the connection finished even when no timer was armed; a second call finds both fields
     * null and only logs.
     */
    final void cancelTimeout() {
        finished = true;
        DebugUtil.LogInfo("ExtHttpConnection", "Cancel TimeOut Timer " + connectionName);
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    private void dispatchDownloadDone() {
        GameActivity.instance.glView.queueEvent(new DownloadDoneTask(this));
    }

    private static native void initJNI();
    public static void openURL(String oriUrl){
        DebugUtil.LogDebug("ExtHttpConnection", "openURL: "+oriUrl);
        String urlStr = getValidUrlString(oriUrl);
        GameActivity.handler.post(new UrlOpener(urlStr));
    }
    static native void releaseJNI();

    /**
     * Disconnects first and then sets canceled, which reportError reads to decide whether to log
     * an error.
     */
    public void cancle() {
        connection.disconnect();
        DebugUtil.LogWarn("ExtHttpConnection", String.format("Canceling connection: Method: %s, URL: %s", connection.getRequestMethod(), connection.getURL().toExternalForm()));
        canceled = true;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public native void jniCallLuaBinaryCallback(int id, byte[] bytes);

    public native void jniCallLuaDownloadCallback(int id, String localPath);

    public native void jniCallLuaErrorCallback(int id, String error);

    public native void jniCallLuaJsonCallback(int id, String json);

    public native void jniCallLuaProgressCallback(float percentage, byte[] bytes);

    public native void jniCallLuaTextCallback(int id, String text);

    public native void jniLuaLError(String error);

    public void setHasAuthCallBack(boolean flag) {
        hasAuthCallBack = flag;
    }

    public void setHasCommonCallBack(boolean flag) {
        hasCommonCallBack = flag;
    }

    public void setHasProgressCallBack(boolean flag) {
        hasProgressCallBack = flag;
    }

    public void setHeaderValue(String key, String value) {
        DebugUtil.LogInfo("ExtHttpConnection", String.format("Connection Set Header: %s, Value: %s", key, value));
        connection.setRequestProperty(key, value);
    }

    public void setLocalPath(String path) {
        localPath = path;
        DebugUtil.LogInfo("ExtHttpConnection", "Connection Set LocalPath: " + localPath);
    }

    /**
     * Takes effect only when the method is already POST, so setRequestMethod must come first. The
     * fixed length is the byte count in the platform default charset, so "héllo" counts 6 bytes in
     * UTF-8.
     */
    public void setRequestBody(String body) {
        if (connection.getRequestMethod().equals("POST")) {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.getBytes().length);
            requestBody = body;
            DebugUtil.LogInfo("ExtHttpConnection", String.format("Connection set body: %s, length: %d", body, body.getBytes().length));
        }
    }

    /**
     * The name is upper-cased, so "post" works; a rejected method is reported through
     * jniLuaLError.
     */
    public void setRequestMethod(String method) {
        try {
            connection.setRequestMethod(method.toUpperCase());
            DebugUtil.LogInfo("ExtHttpConnection", "Connection set method: " + method.toUpperCase());
        } catch (ProtocolException e) {
            DebugUtil.LogException("ExtHttpConnection", e);
            jniLuaLError(e.getMessage());
        }
    }

    public void setRequestMode(int modeOrder) {
        this.mode = HttpMode.fromValue(modeOrder);
        DebugUtil.LogInfo("ExtHttpConnection", "Connection Set Mode: " + this.mode.name());
    }

    /**
     * Any format other than EXT_HTTP_UNKNOWN set here overrides Content-Type detection in
     * readResponse.
     */
    public void setRequsetFormat(int formatOrder) {
        this.format = ResponseFormat.fromValue(formatOrder);
        DebugUtil.LogInfo("ExtHttpConnection", "Connection Set Format: " + this.format.name());
    }

    public void setTimeOut(double seconds) {
        switch (mode) {
            case EXT_HTTP_MODE_NOT_ENCRYPT:
            case EXT_HTTP_MODE_NORMAL:
                // Seconds to milliseconds, fraction kept: 2.5 s becomes 2500 ms. The result depends
                // on mode, so setRequestMode must come first.
                timeoutMillis = (int) (seconds * 1000);
                break;
            // Zero makes startTimeout skip the timer, so downloads have no overall time limit.
            case EXT_HTTP_MODE_DOWNLOAD:
                timeoutMillis = 0;
                break;
        }
        DebugUtil.LogInfo("ExtHttpConnection", "Connection Set timeout: " + seconds);
    }

    /**
     * Headers must be in place before the ConnectionThread sends the request; the timer is armed
     * just after the thread starts and counts from that point.
     */
    public void start() {
        DebugUtil.LogDebug("ExtHttpConnection", "Start to connnect " + connectionName);
        // Above SDK level 13, the request asks the server to close the connection after the
        // response.
        if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
            connection.setRequestProperty("Connection", "close");
        }

        setHeaderValue("AndroidID", DeviceInfo.getAndroidId());
        setHeaderValue("DeviceID",DeviceInfo.getDeviceId());
        (new ConnectionThread(this, connectionName)).start();
        startTimeout();
    }
}
