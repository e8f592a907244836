/*
 * Serves the latest device reading over TCP: each client gets one line, then its connection
 * closes. IniciarEscuta blocks its thread in the accept loop. PararEscuta, called from another
 * thread, closes the server socket so that accept throws and the loop ends.
 */
package engetron.socket;

import engetron.ciclogerenciamento.GerenciadorComunicacao;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class GerenteSocket {

    /**
     * The port comes from property gerente.porta, default 4002, when the class loads.
     */
    private static final GerenteSocket instancia = new GerenteSocket(Integer.getInteger("gerente.porta", 4002));

    private final int porta;
    /**
     * Volatile so PararEscuta sees the socket that the listening thread created.
     */
    private volatile ServerSocket servidor;

    /**
     * Protected so a subclass can run the same service on another port.
     */
    protected GerenteSocket(int porta) { this.porta = porta; }

    public static GerenteSocket getInstancia() { return instancia; }

    // Answers each client with the last UPS reading until PararEscuta closes the socket.
    public void IniciarEscuta() throws IOException {
        servidor = new ServerSocket(porta);
        while (!servidor.isClosed()) {
            try (Socket cliente = servidor.accept()) {
                new PrintWriter(cliente.getOutputStream(), true).println(GerenciadorComunicacao.getInstance().getUltimaLeitura());
            } catch (IOException e) {
                // Closed by PararEscuta, or the client left
            }
        }
    }

    public void PararEscuta() {
        try {
            // Stays null until IniciarEscuta runs, and then there is nothing to close.
            if (servidor != null) servidor.close();
        } catch (IOException e) {
            // Already closed
        }
    }
}
