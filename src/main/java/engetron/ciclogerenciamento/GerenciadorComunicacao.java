/*
 * Polls a device over TCP once a second and keeps the last line it sent in a volatile field, which
 * other threads read through the shared instance. iniciarComunicacao blocks its caller in the loop
 * until another thread calls pararComunicacao. The flag is checked only between polls, so stopping
 * takes effect at the next check.
 */
package engetron.ciclogerenciamento;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class GerenciadorComunicacao {

    private static final GerenciadorComunicacao instance = new GerenciadorComunicacao();

    private volatile boolean comunicando;
    /**
     * Starts as the no-reading text, so readers see it before the first poll finishes.
     */
    private volatile String ultimaLeitura = "SEM COMUNICACAO";

    public static GerenciadorComunicacao getInstance() { return instance; }

    public String getUltimaLeitura() { return ultimaLeitura; }

    // Once a second, reads the status line that the UPS at gerente.nobreak (host:porta) sends.
    public void iniciarComunicacao() throws InterruptedException {
        comunicando = true;
        // The property must have the form host:port, or indexing or parsing the port fails.
        String[] nobreak = System.getProperty("gerente.nobreak", "localhost:4001").split(":");
        while (comunicando) {
            String linha = null;
            try (Socket socket = new Socket(nobreak[0], Integer.parseInt(nobreak[1]))) {
                socket.setSoTimeout(1000);
                linha = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            } catch (IOException e) {
                // Unreachable or silent: no reading
            }
            // The line is null when the connect fails or the one-second read timeout expires, so a
            // silent device falls back to the placeholder instead of keeping a stale reading.
            ultimaLeitura = linha == null ? "SEM COMUNICACAO" : linha;
            Thread.sleep(1000);
        }
    }

    public void pararComunicacao() { comunicando = false; }
}
