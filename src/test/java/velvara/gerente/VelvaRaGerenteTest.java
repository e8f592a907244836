/*
 * Drives the application through its command-line entry point and checks the Derby log entry. It
 * then reads the reading served on ports 4002 and 4003, first with no device, then with a fake
 * device on 4001, then after it closes. Last it runs stop and status. Standard output is captured
 * so the order of the status messages can be asserted at the end.
 */
package velvara.gerente;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.sql.*;
import java.util.Objects;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.Test;

public class VelvaRaGerenteTest {

    // Reads the port until it answers the expected line (null: refused), for up to five seconds.
    private static void aguardar(int porta, String esperado) throws Exception {
        String linha;
        int tentativas = 0;
        do {
            Thread.sleep(100);
            try (Socket socket = new Socket("localhost", porta)) {
                linha = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            } catch (IOException e) {
                linha = null;
            }
        } while (!Objects.equals(esperado, linha) && ++tentativas < 50);
        assertEquals(esperado, linha);
    }

    @Test
    public void startStatusStop() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        System.setOut(new PrintStream(saida, true));
        VelvaRaGerente.main(new String[] {"status"});
        VelvaRaGerente.main(new String[] {"start"});
        VelvaRaGerente.main(new String[] {"status"});

        // ping throws unless a Derby network server answers, so start must have launched one.
        new NetworkServerControl().ping();
        PreparedStatement log = DriverManager.getConnection("jdbc:derby:gerente")
                .prepareStatement("SELECT COUNT(*) FROM LOGAPP WHERE MENSAGEM = ?");
        log.setString(1, "Aplicação Iniciada");
        ResultSet linhas = log.executeQuery();
        assertTrue(linhas.next() && linhas.getInt(1) > 0);

        // Nothing listens on 4001 yet, so the poller reports no reading.
        aguardar(4002, "SEM COMUNICACAO");
        // Closing this socket makes accept throw, which ends the fake device thread.
        try (ServerSocket nobreak = new ServerSocket(4001)) {
            new Thread(() -> {
                while (true) {
                    try (Socket cliente = nobreak.accept()) {
                        new PrintWriter(cliente.getOutputStream(), true).println("220V 100% NORMAL");
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            aguardar(4002, "220V 100% NORMAL");
            // Port 4003 serves the same shared reading through the subclass.
            aguardar(4003, "220V 100% NORMAL");
        }
        // A device that stops answering leaves no stale reading.
        aguardar(4002, "SEM COMUNICACAO");

        VelvaRaGerente.main(new String[] {"stop"});
        VelvaRaGerente.main(new String[] {"status"});
        // After stop, connections are refused, so null is expected on both ports.
        aguardar(4002, null);
        aguardar(4003, null);
        System.setOut(console);
        // (?s) lets .* span lines. The messages must show stopped before start, running after it,
        // and stopped after stop.
        assertTrue(saida.toString().matches("(?s)Serviço parado.*Serviço em execução.*Serviço parado\\s*"));
    }
}
