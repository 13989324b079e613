// Stand-in for android.net.http.AndroidHttpClient, gone from SDK 35: hands on to Apache httpclient
// 4.5 (only the members UploadTask calls). Plain http only: httpclient's TLS setup clashes with the
// older org.apache.http.conn.ssl classes that the Android framework itself carries.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
    private final HttpParams params = new BasicHttpParams();
    private final CloseableHttpClient delegate;

    private AndroidHttpClient(String userAgent) {
        // Only the user agent is set, unlike the framework's newInstance, which also sets timeouts
        // and turns redirects off; these stay at httpclient's defaults.
        delegate = HttpClientBuilder.create().setUserAgent(userAgent)
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                .build();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /**
     * Parameters (e.g. the protocol version) applied to each request executed.
     */
    public HttpParams getParams() {
        return params;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        request.setParams(params);
        return delegate.execute(request);
    }

    public void close() {
        try {
            delegate.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }
}
