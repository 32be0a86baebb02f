/*
 * Base for TCP protocol clients: it holds one socket with its streams, timeouts, buffer sizes and
 * port, and lets subclasses report commands and replies to listeners. connect creates a socket
 * from the factory, applies any set buffer sizes, connects within defaultTimeout and then opens
 * the streams. disconnect closes all of them and nulls the fields. setSoTimeout, getSoTimeout and
 * the address getters act on the live socket, so they need a connect first or throw
 * NullPointerException.
 */
package net.garrobex;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

import org.apache.commons.net.ProtocolCommandSupport;

public abstract class SocketClient {
    private static final ServerSocketFactory DEFAULT_SERVER_SOCKET_FACTORY;
    private static final SocketFactory DEFAULT_SOCKET_FACTORY;
    private ProtocolCommandSupport logger;
    private Charset charset;
    protected InputStream input;
    protected int soTimeout;
    protected OutputStream output;
    protected int port;
    /**
     * -1 means the platform default is kept; connect applies any other value.
     */
    private int receiveBufferSize;
    protected ServerSocketFactory serverSocketFactory;
    protected Socket socket;
    protected SocketFactory socketFactory;
    private int sendBufferSize;
    protected int defaultTimeout;

    static
    {
        DEFAULT_SOCKET_FACTORY = SocketFactory.getDefault();
        DEFAULT_SERVER_SOCKET_FACTORY = ServerSocketFactory.getDefault();
    }

    public SocketClient()
    {
        receiveBufferSize = -1;
        sendBufferSize = -1;
        charset = Charset.defaultCharset();
        socket = null;
        input = null;
        output = null;
        soTimeout = 0;
        defaultTimeout = 0;
        port = 0;
        socketFactory = DEFAULT_SOCKET_FACTORY;
        serverSocketFactory = DEFAULT_SERVER_SOCKET_FACTORY;
    }

    /**
     * Close errors are swallowed so disconnect can go on to release every resource.
     */
    private static void closeQuietly(Closeable closeable)
    {
        if(closeable != null)
            try
            {
                closeable.close();
                return;
            }
            catch(IOException ioexception) { }
    }

    protected void openStreams() throws IOException
    {
        // soTimeout limits later reads on these streams; 0 means a read blocks without limit, as
        // defined by Socket.
        socket.setSoTimeout(soTimeout);
        input = socket.getInputStream();
        output = socket.getOutputStream();
    }

    public final void setSoTimeout(int i) throws SocketException
    {
        socket.setSoTimeout(i);
    }

    protected final void logWithCode(int i, String s)
    {
        // Skips the event when no listener is registered.
        if(getLogger().getListenerCount() > 0)
            getLogger().fireReplyReceived(i, s);
    }

    protected final void logText(String s, String s1)
    {
        if(getLogger().getListenerCount() > 0)
            getLogger().fireCommandSent(s, s1);
    }

    public final void connect(InetAddress inetaddress) throws IOException
    {
        int i = port;
        Socket socket1 = socketFactory.createSocket();
        // Stored before connecting, so if connect throws, the field holds an unconnected socket
        // and isConnected returns false.
        socket = socket1;
        if(receiveBufferSize != -1)
            socket.setReceiveBufferSize(receiveBufferSize);
        if(sendBufferSize != -1)
            socket.setSendBufferSize(sendBufferSize);
        // Uses the port set beforehand, for example 21 after useDefaultPort; a defaultTimeout of 0
        // lets the connect wait without limit.
        socket.connect(new InetSocketAddress(inetaddress, i), defaultTimeout);
        openStreams();
    }

    public final boolean isConnectedTo(Socket socket1)
    {
        // Compares remote addresses only; ports are not checked.
        return socket1.getInetAddress().equals(socket.getInetAddress());
    }

    public void disconnect()
    {
        Socket socket1 = socket;
        if(socket1 != null)
            try
            {
                socket1.close();
            }
            catch(IOException ioexception) { }
        closeQuietly(input);
        closeQuietly(output);
        // Nulled so isConnected turns false, because Socket.isConnected stays true after a close.
        socket = null;
        input = null;
        output = null;
    }

    public final boolean isConnected()
    {
        return socket != null ? socket.isConnected() : false;
    }

    public final void useDefaultPort()
    {
        port = 21;
    }

    public final int getSoTimeout() throws SocketException
    {
        return socket.getSoTimeout();
    }

    public final InetAddress getLocalAddress()
    {
        return socket.getLocalAddress();
    }

    public final InetAddress getRemoteAddress()
    {
        return socket.getInetAddress();
    }

    protected ProtocolCommandSupport getLogger()
    {
        // Returns the field as it is; subclasses may override this to supply their own listener
        // support.
        return logger;
    }

}
