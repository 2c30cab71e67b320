/*
 * Holds network settings: security and retry flags, read and connection timeouts, connection pool
 * size and timeout, and a table mapping exception classes to NetworkErrorType. Values come from
 * Builder, which starts from fixed defaults and a base exception table. createConfiguration wraps
 * the builder for callers that pass every setting at once. The table is a HashMap keyed on exact
 * Class objects, so it matches only the listed or added classes and none of their subclasses.
 * headers are added to every request of the client built from it.
 */
package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.NetworkErrorType;

import java.io.SyncFailedException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public final class Configuration {
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public final int connectionPoolSize;
    public final int connectionPoolTimeOut;
    public final int connectionTimeOut;
    public final int readTimeOut;
    public final boolean retryOnConnectionFailure;
    public final boolean secure;
    /**
     * Not final, and it is the same map the Builder filled, so exceptions added through the
     * Builder after build() also show up here.
     */
    public Map<Class, NetworkErrorType> supportedExceptions;
    public final Map<String, String> headers;

    /**
     * The builder can only switch the flags on, so passing false keeps their default of false; the
     * exception table is always just the base set.
     */
    public static Configuration createConfiguration(boolean secure, boolean retryOnConnectionFailure, int readTimeOut, int connectionTimeOut, int connectionPoolSize, int connectionPoolTimeOut) {
        Builder builder = new Builder();
        if (secure) {
            builder.secure();
        }
        if (retryOnConnectionFailure) {
            builder.retryOnConnectionFailure();
        }
        builder.setReadTimeOut(readTimeOut);
        builder.setConnectionTimeOut(connectionTimeOut);
        builder.setConnectionPoolSize(connectionPoolSize);
        builder.setConnectionPoolTimeOut(connectionPoolTimeOut);
        return builder.build();
    }

    private Configuration(boolean secure, boolean retryOnConnectionFailure, int readTimeOut, int connectionTimeOut, int connectionPoolSize, int connectionPoolTimeOut, Map<Class, NetworkErrorType> supportedExceptions, Map<String, String> headers) {
        this.secure = secure;
        this.retryOnConnectionFailure = retryOnConnectionFailure;
        this.readTimeOut = readTimeOut;
        this.connectionTimeOut = connectionTimeOut;
        this.supportedExceptions = supportedExceptions;
        this.connectionPoolSize = connectionPoolSize;
        this.connectionPoolTimeOut = connectionPoolTimeOut;
        this.headers = headers;
    }

    /**
     * Setters return this for chaining; addException returns void and cannot be chained, while
     * supportException can.
     */
    public static final class Builder {
        private int connectionPoolSize;
        private int connectionPoolTimeOut;
        private int connectionTimeOut;
        private int readTimeOut;
        private boolean retryOnConnectionFailure;
        private boolean secure;
        private Map<Class, NetworkErrorType> supportedExceptions;
        private final Map<String, String> headers = new HashMap<>();

        /**
         * Defaults are read timeout 20000, connection timeout 10000, pool size 5, pool timeout
         * 300000, with both flags off.
         */
        public Builder() {
            this.readTimeOut = 20000;
            this.connectionTimeOut = 10000;
            this.secure = false;
            this.retryOnConnectionFailure = false;
            this.connectionPoolSize = 5;
            this.connectionPoolTimeOut = 300000;
            this.supportedExceptions = new HashMap<>();
            addingBaseExceptions();
        }

        private void addingBaseExceptions() {
            this.supportedExceptions.putAll(generateBaseExceptions());
        }

        /**
         * A later put replaces an earlier one for the same key, so the order of these loops
         * decides the final type. SSLException needs its own entry even though it is the parent of
         * the other SSL types, because map keys match only exact classes.
         */
        private static Map<Class, NetworkErrorType> generateBaseExceptions() {
            Map<Class, NetworkErrorType> exceptions = new HashMap<>();
            Class[] SSLImportantErrors = {SSLHandshakeException.class, SSLPeerUnverifiedException.class, SSLKeyException.class, SSLProtocolException.class, SSLException.class};
            Class[] CertificateExceptions = {CertificateNotYetValidException.class, CertificateExpiredException.class};
            Class[] SocketImportantErrors = {BindException.class, ConnectException.class, NoRouteToHostException.class, PortUnreachableException.class, SocketException.class};
            Class[] UnspecifiedExceptions = {ProtocolException.class, UnknownHostException.class, UnknownServiceException.class, IllegalStateException.class, SyncFailedException.class, MalformedURLException.class, HttpRetryException.class, InvalidPropertiesFormatException.class};
            for (Class exceptionClass : SSLImportantErrors) {
                exceptions.put(exceptionClass, NetworkErrorType.SSL_ERROR);
            }
            for (Class exceptionClass : CertificateExceptions) {
                exceptions.put(exceptionClass, NetworkErrorType.SSL_CERTIFICATE_LIFETIME_ERROR);
            }
            for (Class exceptionClass : SocketImportantErrors) {
                exceptions.put(exceptionClass, NetworkErrorType.SOCKET_ERROR);
            }
            for (Class exceptionClass : UnspecifiedExceptions) {
                exceptions.put(exceptionClass, NetworkErrorType.UNSPECIFIED_ERROR);
            }
            // SocketTimeoutException is not in SocketImportantErrors, so TIME_OUT is its only
            // mapping.
            exceptions.put(SocketTimeoutException.class, NetworkErrorType.TIME_OUT);
            // Overrides the generic mapping for UnknownHostException set above
            exceptions.put(UnknownHostException.class, NetworkErrorType.HOST_NOT_FOUND);
            return exceptions;
        }

        /**
         * Nothing is validated, so zero or negative values pass through unchanged.
         */
        public Configuration build() {
            return new Configuration(this.secure, this.retryOnConnectionFailure, this.readTimeOut, this.connectionTimeOut, this.connectionPoolSize, this.connectionPoolTimeOut, this.supportedExceptions, this.headers);
        }

        public Builder retryOnConnectionFailure() {
            this.retryOnConnectionFailure = true;
            return this;
        }

        public Builder secure() {
            this.secure = true;
            return this;
        }

        /**
         * An existing entry is never overwritten; for example, adding SocketTimeoutException.class
         * keeps TIME_OUT, and only new classes get UNSPECIFIED_ERROR.
         */
        public void addException(Class exceptionClass) {
            if (this.supportedExceptions.containsKey(exceptionClass)) {
                return;
            }
            this.supportedExceptions.put(exceptionClass, NetworkErrorType.UNSPECIFIED_ERROR);
        }

        public Builder setReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder setConnectionTimeOut(int connectionTimeOut) {
            this.connectionTimeOut = connectionTimeOut;
            return this;
        }

        public Builder setConnectionPoolSize(int size) {
            this.connectionPoolSize = size;
            return this;
        }

        public Builder setConnectionPoolTimeOut(int timeOut) {
            this.connectionPoolTimeOut = timeOut;
            return this;
        }

        /**
         * Registers the exception's runtime class, not its declared type; a null argument throws
         * NullPointerException at getClass.
         */
        public Builder supportException(Throwable exception) {
            addException(exception.getClass());
            return this;
        }
    }
}
