/*
 * Writes timestamped diagnostic messages to standard error through one shared instance.
 */
package engetron.singleton;

import java.time.LocalDateTime;

public class Debug {

    private static final Debug instance = new Debug();

    public static Debug getInstance() { return instance; }

    public void GravarLog(String mensagem) {
        System.err.println(LocalDateTime.now() + " " + mensagem);
    }
}
