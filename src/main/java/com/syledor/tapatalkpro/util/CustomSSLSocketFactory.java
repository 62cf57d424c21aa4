/*
 * Wraps a TLS socket factory built on CustomTrustManager and passes every socket it creates
 * through enable, which changes only the enabled protocol list. The cipher-suite queries go
 * straight to the wrapped factory. Construction throws GeneralSecurityException when the platform
 * has no TLS context or no X509 trust manager.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Socket factory for forum connections that switches on every TLS version the device supports,
 * because older Android versions leave TLS 1.1 and 1.2 off and many forums accept nothing else.
 */
public final class CustomSSLSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public CustomSSLSocketFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and a null random source leave those to the platform defaults, while
        // server checks go to CustomTrustManager.
        context.init(null, new TrustManager[]{new CustomTrustManager()}, null);
        delegate = context.getSocketFactory();
    }

    private Socket enable(Socket socket) {
        // Sockets that are not SSLSockets come back unchanged.
        if (socket instanceof SSLSocket) {
            java.util.List<String> tls = new java.util.ArrayList<String>();
            // The new list holds every supported protocol whose name starts with TLS and replaces
            // the default list outright; e.g. supported SSLv3, TLSv1 and TLSv1.2 end up enabled as
            // TLSv1 and TLSv1.2.
            for (String protocol : ((SSLSocket) socket).getSupportedProtocols()) {
                // SSLv3 stays off.
                if (protocol.startsWith("TLS")) {
                    tls.add(protocol);
                }
            }
            ((SSLSocket) socket).setEnabledProtocols(tls.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered form wraps an already connected socket s; autoClose decides whether closing
        // the TLS socket also closes s.
        return enable(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enable(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enable(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enable(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enable(delegate.createSocket(address, port, localAddress, localPort));
    }
}
