/*
 * Runs one HTTP or HTTPS request at a time in steps: connect creates the connection object,
 * sendRequest sets method, timeouts and headers and connects, write and endWrite send a POST or
 * PUT body, getResponseHeader rebuilds status line and headers as text, read returns body chunks,
 * and disconnect releases everything. mIsHttps, set by connect, picks which connection field each
 * later step uses. getResponseHeader must precede read, because it sets mIsGzip. For HTTPS,
 * connect installs process-wide defaults that keep the platform checks and add a date check on the
 * server's leaf certificate.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class HttpConnection {
    private final static String TAG = "[HttpConnection]";
    /* platform hostname verifier, captured before this class replaces the default */
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    private final Context mContext = NativeEnv.getContext();
    
    /**
     * Default 10 s, used as both connect and read timeout in ms; a value of 0 or less leaves the
     * connection's own defaults.
     */
    private int mTimeout = 10000;
    
    private HttpURLConnection mHttpConnection = null;
    private HttpsURLConnection mHttpsConnection;
    /**
     * Cache of the rebuilt header text; reset by connect and filled once by getResponseHeader.
     */
    private String mRawResponseHeader = null;
    private BufferedOutputStream mBufferedOutputStream = null;
    private BufferedInputStream mBufferedInputStream = null;
    private String mUrl = null;
    private boolean mIsHttps = false;
    /**
     * True only after sendRequest for POST or PUT; write refuses to run otherwise.
     */
    private boolean mIsWritable;
    /**
     * Set from the Content-Encoding header by getResponseHeader and consulted when read first
     * opens the input stream; cleared by disconnect.
     */
    private boolean mIsGzip;

    private void setTimeout(int timeout) {
        /* in ms */
        mTimeout = timeout;
    }
    
    private boolean connect(String url) {
        // An earlier URL or connection is only logged, not closed; the fields are overwritten
        // below, so disconnect should come first when reusing this object.
        if ((mUrl != null) || (mHttpsConnection != null) || (mHttpConnection != null)) {
            Logger.d(TAG, "[connect] old url is " + mUrl);
        }
        mUrl = url;
        
        if (url.startsWith("https")) {
            try {
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates; its first manager becomes the delegate inside MyTrustManager.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] tm = {new MyTrustManager((X509TrustManager) trustManagerFactory.getTrustManagers()[0])};
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tm, new java.security.SecureRandom());

                // These are static defaults, so they apply to every HttpsURLConnection opened
                // afterwards in the process, not only this one.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new MyhostnameVerifier());
                
                URL httpsUrl = new URL(url);
                // openConnection only creates the object; no network traffic happens until
                // sendRequest calls connect.
                mHttpsConnection = (HttpsURLConnection)httpsUrl.openConnection();

                mIsHttps = true;

                mRawResponseHeader = null;
                return true;
            }catch (Exception e) {
                // Any failure, such as a malformed URL or an unavailable TLS algorithm, returns
                // false; mIsHttps and the connection fields keep their previous values.
                mRawResponseHeader = null;
                return false;
            }
        } else if (url.startsWith("http")) {
            try {
                URL httpUrl = new URL(url);
                mHttpConnection = (HttpURLConnection)httpUrl.openConnection();
                
                mIsHttps = false;
                
                mRawResponseHeader = null;
                return true;
            } catch (Exception e) {
                mRawResponseHeader = null;
                return false;
            }
        }
        else {
            mRawResponseHeader = null;
            return false;
        }
    }

    private boolean sendHttpRequest(String method, String msg) {
        if (mHttpConnection == null) {
            return false;
        }
        try {
            // Upper-cased for the request line, but the POST/PUT test below compares the argument
            // as given, so those two must be passed in upper case to enable a body.
            mHttpConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
            mHttpConnection.setDoInput(true);

            if (method.equals("POST") || method.equals("PUT")) {
                mHttpConnection.setDoOutput(true);
                mIsWritable = true;
            } else {
                mHttpConnection.setDoOutput(false);
                mIsWritable = false;
            }

            mHttpConnection.setUseCaches(false);
            if (mTimeout > 0) {
                mHttpConnection.setReadTimeout(mTimeout);
                mHttpConnection.setConnectTimeout(mTimeout);
            }

            if ((null !=  msg) && !TextUtils.isEmpty(msg)) {
                String[] fields = msg.split("\r\n");
                for (String field : fields) {
                    String[] keyValue = field.split(":", 2);
                    if (keyValue.length == 2) {
                        mHttpConnection.setRequestProperty(keyValue[0], keyValue[1]);
                    }
                }
            }

            // Headers have to be set before this call, since HttpURLConnection rejects request
            // property changes once connected; a failed connect returns false.
            mHttpConnection.connect();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean sendHttpsRequest(String method, String msg) {
        if (mHttpsConnection == null) {
            return false;
        }
        try {
            // Same steps as sendHttpRequest, applied to the HTTPS connection object.
            mHttpsConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
            mHttpsConnection.setDoInput(true);

            if (method.equals("POST") || method.equals("PUT")) {
                mHttpsConnection.setDoOutput(true);
                mIsWritable = true;
            } else {
                mHttpsConnection.setDoOutput(false);
                mIsWritable = false;
            }

            mHttpsConnection.setUseCaches(false);
            if (mTimeout > 0) {
                mHttpsConnection.setReadTimeout(mTimeout);
                mHttpsConnection.setConnectTimeout(mTimeout);
            }

            if ((null !=  msg) && !TextUtils.isEmpty(msg)) {
                String[] fields = msg.split("\r\n");
                for (String field : fields) {
                    String[] keyValue = field.split(":", 2);
                    if (keyValue.length == 2) {
                        mHttpsConnection.setRequestProperty(keyValue[0], keyValue[1]);
                    }
                }
            }

            mHttpsConnection.connect();

            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    private boolean sendRequest(String method, String msg) {
        // Dispatches on the scheme recorded by the last successful connect.
        if (mIsHttps) {
            return sendHttpsRequest(method, msg);
        } else {
            return sendHttpRequest(method, msg);
        }
    }
    
    private int write(byte[] bytes) {
        // Only POST or PUT requests get an output stream; other methods return -1 at once.
        if (!mIsWritable) {
            return -1;
        }
        try {
            // The output stream is opened on the first write and reused for later chunks; with no
            // connection it stays null and the resulting exception yields -1.
            if (mBufferedOutputStream == null) {
                if (mIsHttps) {
                    if (mHttpsConnection != null) {
                        mBufferedOutputStream = new BufferedOutputStream(mHttpsConnection.getOutputStream());
                    }
                } else {
                    if (mHttpConnection != null) {
                        mBufferedOutputStream = new BufferedOutputStream(mHttpConnection.getOutputStream());
                    }
                }
            }
            mBufferedOutputStream.write(bytes);
            // Success reports the whole array length, since BufferedOutputStream.write either
            // takes all bytes or throws.
            return bytes.length;
        } catch (Exception e) {
            return -1;
        }
    }
    
    private boolean endWrite() {
        // Flushing before close pushes buffered bytes to the connection; without a prior write
        // there is no stream and false is returned. The field is not cleared, so later writes hit
        // the closed stream and return -1.
        if (mBufferedOutputStream != null) {
            try {
                mBufferedOutputStream.flush();
                mBufferedOutputStream.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }
    
    private byte[] read(int bytesToRead) {
        byte[] result = null;
        try {
            if (mBufferedInputStream == null) {
                if (mIsHttps) {
                    // the response header must be read first so that mIsGzip is known
                    if (mHttpsConnection != null) {
                        if (mIsGzip) {
                            mBufferedInputStream = new BufferedInputStream(
                                    new GZIPInputStream(mHttpsConnection.getInputStream()));
                        } else {
                            mBufferedInputStream = new BufferedInputStream(
                                    mHttpsConnection.getInputStream());
                        }
                    }
                } else {
                    if (mHttpConnection != null) {
                        if (mIsGzip) {
                            mBufferedInputStream = new BufferedInputStream(
                                    new GZIPInputStream(mHttpConnection.getInputStream()));
                        } else {
                            mBufferedInputStream = new BufferedInputStream(
                                    mHttpConnection.getInputStream());
                        }
                    }
                }
            }
            // One read call takes at most bytesToRead bytes, so a chunk can be shorter than asked
            // even before the end.
            byte[] buffer = new byte[bytesToRead];
            int read = mBufferedInputStream.read(buffer);
            // End of stream, or a bytesToRead of 0 that makes read return 0, closes the stream and
            // returns an empty array.
            if (read <= 0) {
                result = new byte[0];
                mBufferedInputStream.close();
                return result;
            } else if (read < bytesToRead) {
                byte[] newBuffer = new byte[read];
                System.arraycopy(buffer, 0, newBuffer, 0, read);
                return newBuffer;
            } else {
                return buffer;
            }
        } catch (Exception e) {
            // Null signals failure, distinct from the empty array at end of data; this covers a
            // negative bytesToRead, no connection, or an error status for which getInputStream
            // throws.
            return result;
        }
    }
    
    private void disconnect() {
        // On the main thread HttpURLConnection.disconnect runs on a DisconnectThread, and the
        // fields are cleared at once so this object can take a new connect right away.
        if (Thread.currentThread().getId() == NativeEnv.getMainThreadId()) {
            new DisconnectThread(mUrl, mIsHttps ? mHttpsConnection : mHttpConnection).start();
            
            mHttpConnection = null;
            mHttpsConnection = null;
            mBufferedInputStream = null;
            mBufferedOutputStream = null;
            mUrl = null;
            mIsGzip = false;
        } else {
            disconnectProcess();
        }
    }
    
    private void disconnectProcess() {
        // Only the connection matching mIsHttps is disconnected and nulled; mRawResponseHeader and
        // mIsHttps are left for the next connect to reset.
        if (mIsHttps) {
            if (mHttpsConnection != null) {
                mHttpsConnection.disconnect();
                mHttpsConnection = null;
            }
        } else {
            if (mHttpConnection != null) {
                mHttpConnection.disconnect();
                mHttpConnection = null;
            }
        }
        mBufferedInputStream = null;
        mBufferedOutputStream = null;
        mUrl = null;
        mIsGzip = false;
    }
    
    private String getResponseHeader() {
        if (mIsHttps) {
            if (mHttpsConnection != null) {
                try {
                    // Built once per connection: while mRawResponseHeader is set, later calls
                    // return the cached text untouched. getHeaderFields makes the connection send
                    // the request and read the response if that has not happened yet.
                    if ((mRawResponseHeader == null)
                            && (mHttpsConnection.getHeaderFields() != null)) {
                        Set<String> fieldNames = mHttpsConnection.getHeaderFields().keySet();
                        StringBuilder simpleHeader = new StringBuilder();
                        String fieldName;
                        boolean isStartLine = false;
                        for (Iterator<String> it = fieldNames.iterator(); it.hasNext();) {
                            fieldName = it.next();
                            // In HttpURLConnection's header map the null key holds the status
                            // line, e.g. "HTTP/1.1 200 OK"; it is copied where the iteration meets
                            // it.
                            if (fieldName == null) {
                                simpleHeader.append(mHttpsConnection.getHeaderField(fieldName));
                                simpleHeader.append("\r\n");
                                isStartLine = true;
                            } else {
                                // Each value of a repeated header gets its own Name:Value line,
                                // e.g. two Set-Cookie values give two lines.
                                for (String value : mHttpsConnection.getHeaderFields().get(fieldName)) {
                                    // The name is matched without regard to case.
                                    if (fieldName.equalsIgnoreCase("Content-Encoding")) {
                                        mIsGzip = value.contains("gzip");
                                    }
                                    simpleHeader.append(fieldName);
                                    simpleHeader.append(":");
                                    simpleHeader.append(value);
                                    simpleHeader.append("\r\n");
                                }
                            }
                        }
                        // With no null key seen, the status line comes from header field 0,
                        // failing that from the response code and message; if even that throws, a
                        // 404 status line is put in front.
                        if (isStartLine) {
                            mRawResponseHeader = simpleHeader.toString();
                        } else {
                            String startLine = mHttpsConnection.getHeaderField(0);
                            if (startLine != null) {
                                mRawResponseHeader = startLine + "\r\n" + simpleHeader.toString();
                            } else {
                                try {
                                    StringBuilder headerStartLine = new StringBuilder();
                                    headerStartLine.append("HTTP/1.1 ")
                                            .append(mHttpsConnection.getResponseCode()).append(" ")
                                            .append(mHttpsConnection.getResponseMessage())
                                            .append("\r\n").append(simpleHeader.toString());
                                    mRawResponseHeader = headerStartLine.toString();
                                } catch (IOException e) {
                                    simpleHeader.insert(0, "HTTP/1.1 404 Not Found\r\n");
                                    mRawResponseHeader = simpleHeader.toString();
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Same construction as the HTTPS branch above, for the plain HTTP connection.
            if (mHttpConnection != null) {
                try {
                    if ((mRawResponseHeader == null)
                            && (mHttpConnection.getHeaderFields() != null)) {
                        Set<String> fieldNames = mHttpConnection.getHeaderFields().keySet();
                        StringBuilder simpleHeader = new StringBuilder();
                        String fieldName;
                        boolean isStartLine = false;
                        for (Iterator<String> it = fieldNames.iterator(); it.hasNext();) {
                            fieldName = it.next();
                            if (fieldName == null) {
                                simpleHeader.append(mHttpConnection.getHeaderField(fieldName));
                                simpleHeader.append("\r\n");
                                isStartLine = true;
                            } else {
                                for (String value : mHttpConnection.getHeaderFields().get(fieldName)) {
                                    if (fieldName.equalsIgnoreCase("Content-Encoding")) {
                                        mIsGzip = value.contains("gzip");
                                    }
                                    simpleHeader.append(fieldName);
                                    simpleHeader.append(":");
                                    simpleHeader.append(value);
                                    simpleHeader.append("\r\n");
                                }
                            }
                        }
                        if (isStartLine) {
                            mRawResponseHeader = simpleHeader.toString();
                        } else {
                            String startLine = mHttpConnection.getHeaderField(0);
                            if (startLine != null) {
                                mRawResponseHeader = startLine + "\r\n" + simpleHeader.toString();
                            } else {
                                try {
                                    StringBuilder headerStartLine = new StringBuilder();
                                    headerStartLine.append("HTTP/1.1 ")
                                            .append(mHttpConnection.getResponseCode()).append(" ")
                                            .append(mHttpConnection.getResponseMessage())
                                            .append("\r\n").append(simpleHeader.toString());
                                    mRawResponseHeader = headerStartLine.toString();
                                } catch (IOException e) {
                                    simpleHeader.insert(0, "HTTP/1.1 404 Not Found\r\n");
                                    mRawResponseHeader = simpleHeader.toString();
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when there is no connection, the header map was null, or building the text threw
        // before the cache was set.
        return mRawResponseHeader;
    }

    /*for https*/
    private class MyTrustManager implements X509TrustManager {
        private final X509TrustManager mDefaultTrustManager;

        MyTrustManager(X509TrustManager defaultTrustManager) {
            mDefaultTrustManager = defaultTrustManager;
        }

        public X509Certificate[] getAcceptedIssuers() {
            return mDefaultTrustManager.getAcceptedIssuers();
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // checkValidity tests the leaf certificate's dates against the current time; an empty
            // chain also fails, because chain[0] throws inside the try and is rethrown as
            // CertificateException.
            try {
                chain[0].checkValidity();
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid!");
            }
            // the chain must also be trusted by the platform
            mDefaultTrustManager.checkServerTrusted(chain, authType);
        }
    }

    private class MyhostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Uses the verifier captured at class load rather than the current default, which
            // after connect is this class, so verification does not call back into itself.
            return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    }
    
    /* 加一个线程来处理HttpConnection.disconnect(), 不阻滞UI主线程 */
    static class DisconnectThread extends Thread {
        private String mUrl;
        private HttpURLConnection mConnection;
        
        /**
         * Typed as HttpURLConnection so either an HTTP or an HTTPS connection can be handed over.
         */
        public DisconnectThread(String url, HttpURLConnection connn) {
            mUrl = url;
            mConnection = connn;
        }
        
        public void run() {
            // A null connection, e.g. disconnect called without a prior connect, makes this a
            // no-op.
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }
    }
}
