package engetron.supsdown;

import engetron.socket.GerenteSocket;

import java.io.IOException;

// The manager's service, on its own port for the shutdown clients.
public class SupsdownSocketServer extends GerenteSocket {

    private static final SupsdownSocketServer instance = new SupsdownSocketServer();

    private SupsdownSocketServer() { super(Integer.getInteger("gerente.portaSupsdown", 4003)); }

    public static SupsdownSocketServer getInstance() { return instance; }

    public void Init() throws IOException { IniciarEscuta(); }
}
