/*
 * Holds process-wide application settings in static fields that callers assign through static
 * setters, with no instance needed.
 */
package engetron.singleton;

public class AplicacaoAtual {

    private static String diretorioAtual;
    private static String nomeAplicacao;
    private static boolean servidorBancoAtivo;

    public static void setDiretorioAtual(String diretorio) { diretorioAtual = diretorio; }
    public static void setNomeAplicacao(String nome) { nomeAplicacao = nome; }
    public static void setServidorBancoAtivo(boolean ativo) { servidorBancoAtivo = ativo; }
}
