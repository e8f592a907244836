/*
 * Runs a background service from the command line. The argument "start" launches an embedded
 * Apache Derby network server rooted in the working directory, then starts three named threads: a
 * socket listener, the communication polling loop and a second socket server. "stop" asks each of
 * those three to stop. Any other or missing argument prints whether the service is running. One
 * lazily created instance holds a synchronized running flag that start, stop and the status check
 * all share.
 */
package velvara.gerente;

import engetron.ciclogerenciamento.GerenciadorComunicacao;
import engetron.singleton.AplicacaoAtual;
import engetron.singleton.Debug;
import engetron.singleton.LogApp;
import engetron.socket.GerenteSocket;
import engetron.supsdown.SupsdownSocketServer;

import java.io.PrintWriter;

import org.apache.derby.impl.drda.NetworkServerControlImpl;

public class VelvaRaGerente {

    /**
     * Created on the first call to getServiceInstance and never replaced, so within one JVM every
     * command acts on the same object.
     */
    private static VelvaRaGerente serviceInstance = null;

    private boolean emExecucao = false;

    /**
     * When true, main discards the real arguments and always starts the service.
     */
    private static boolean DEBUG = false;

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        if (DEBUG) { args = new String[] {"start"};         }
        // A missing argument becomes the empty string, so it reaches the status branch instead of
        // throwing ArrayIndexOutOfBoundsException.
        switch (args.length > 0 ? args[0] : "") {
            case "start":
                serviceStart();
                break;
            case "stop":
                serviceStop();
                break;
            default:
                if (getServiceInstance().estaExecutando())
                    System.out.println("Serviço em execução");
                else
                    System.out.println("Serviço parado");
                break;
        }
    }

    public static void serviceStart() {
        getServiceInstance().execute();
    }

    public static void serviceStop() {
        Debug.getInstance().GravarLog("Parando o serviço do Gerenciamento do PowerSups One...");
        getServiceInstance().abort();
    }

    /**
     * Synchronized so that two concurrent first calls cannot create two instances.
     */
    private static synchronized VelvaRaGerente getServiceInstance() {
        if (serviceInstance == null) serviceInstance = new VelvaRaGerente();
        return serviceInstance;
    }

    private VelvaRaGerente() {
        setEmExecucao(false);
    }

    /**
     * Both accessors are synchronized, so a flag written by one thread is seen by the others.
     */
    private synchronized void setEmExecucao(boolean executar) {emExecucao = executar; }
    private synchronized boolean estaExecutando() { return emExecucao;  }

    private void execute() {
        try {
            System.out.println("Iniciando execução do serviço");
            // The flag is set before setup begins, and the catch block clears it again if any step
            // throws.
            setEmExecucao(true);
            final String diretorioAtual = System.getProperty("user.dir");
            AplicacaoAtual.setDiretorioAtual(diretorioAtual);
            AplicacaoAtual.setNomeAplicacao("Gerente");
            AplicacaoAtual.setServidorBancoAtivo(false);

            // This must be set before the Derby server is created, so that the server uses the
            // working directory as its system home.
            System.setProperty("derby.system.home", diretorioAtual);

            final NetworkServerControlImpl networkServer = new NetworkServerControlImpl();
            if (!networkServer.isServerStarted()) {
                networkServer.start(new PrintWriter(System.out));
            }
            // The flag is only marked active after start returns without throwing.
            AplicacaoAtual.setServidorBancoAtivo(true);
            Debug.getInstance().GravarLog("Iniciando o serviço do Gerenciamento do PowerSups One...");
            LogApp.Gravar("Aplicação Iniciada");
            // Each Runnable catches its own exceptions and prints only the message. A failure in
            // one thread leaves the other two running and the running flag still set.
            new Thread(servidorSocket).start();
            new Thread(gerenciadorPolling).start();
            new Thread(gerenciadorSupsdown).start();

            System.out.println("Serviço iniciado.");
        } catch (Exception e) {
            setEmExecucao(false);
            e.printStackTrace();
        }
    }

    private void abort() {
        GerenteSocket.getInstancia().PararEscuta();
        GerenciadorComunicacao.getInstance().pararComunicacao();
        SupsdownSocketServer.getInstance().PararEscuta();
        setEmExecucao(false);
    }

    /**
     * Each thread names itself on entry, so its output can be traced to it.
     */
    public final Runnable servidorSocket = () -> {
        try {
            Thread.currentThread().setName("ServidorSocket");
            GerenteSocket.getInstancia().IniciarEscuta();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    };

    public final Runnable gerenciadorPolling = () -> {
        try {
            Thread.currentThread().setName("GerenciadorComunicacao");
            GerenciadorComunicacao.getInstance().iniciarComunicacao();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    };

    public final Runnable gerenciadorSupsdown = () -> {
        try {
            Thread.currentThread().setName("GerenciadorSupsdown");
            SupsdownSocketServer.getInstance().Init();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    };
}
