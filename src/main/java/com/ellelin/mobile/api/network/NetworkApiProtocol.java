/*
 * Each add or download method that takes a listener has a remove method for that listener type,
 * taking the same listener.
 */
package com.ellelin.mobile.api.network;

import java.util.Map;

/**
 * The network services the engine calls through AndroidNetworkApiProtocol.
 */
public interface NetworkApiProtocol {
    void addNetworkStateListener(NetworkStateListener listener);

    /**
     * The memory variant: its listener receives the data itself rather than a byte count.
     */
    void download(String url, long offset, long contentLength, DownloadProgressListener listener);

    /**
     * The file variant: hash holds the algorithm and the expected value for the written file.
     */
    void download(String url, String destination, HashEntry hash, long limit, DownloadToFileListener listener);

    ConnectionType getConnectionType();

    boolean isNetworkAvailable();

    boolean openURI(String uri);

    void removeDownloadProgressListener(DownloadProgressListener listener);

    void removeDownloadToFileListener(DownloadToFileListener listener);

    void removeNetworkStateListener(NetworkStateListener listener);

    void resolveDNS(String hostName, HostDNSResolverListener listener);

    void sendHttpRequest(HttpRequest request, HttpResponseHandler responseHandler);

    void updateDownloaderConfig(boolean cellular, int connectionTimeout, int socketTimeout, Map<String, String> params);
}
