/*
 * Appends a message with the current timestamp to table LOGAPP in the embedded Derby database
 * gerente. The database and table are created on first use.
 */
package engetron.singleton;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class LogApp {

    public static void Gravar(String mensagem) {
        try (Connection conexao = DriverManager.getConnection("jdbc:derby:gerente;create=true")) {
            // The name is uppercase because Derby stores unquoted identifiers that way.
            if (!conexao.getMetaData().getTables(null, null, "LOGAPP", null).next()) {
                conexao.createStatement().execute("CREATE TABLE LOGAPP (DATAHORA TIMESTAMP, MENSAGEM VARCHAR(1000))");
            }
            PreparedStatement insert = conexao.prepareStatement("INSERT INTO LOGAPP VALUES (CURRENT_TIMESTAMP, ?)");
            insert.setString(1, mensagem);
            insert.executeUpdate();
        } catch (SQLException e) {
            // Errors go to standard error and are not rethrown, so logging never interrupts the
            // caller.
            Debug.getInstance().GravarLog(e.getMessage());
        }
    }
}
