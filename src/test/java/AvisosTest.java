/*
 * Checks, in a fixed order, with Ana logged in and luis as a second connection, that server
 * notices reach the lobby chat, then the table messages, and finally, on shutdown, the client
 * exit.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Los avisos que manda el servidor: a la sala, a la mesa, y que se ha reiniciado. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AvisosTest extends ConServidor {

	@BeforeAll
	static void arrancar() throws Exception {
		entrarComoAna();
		conLuis();
	}

	@Test
	@Order(1)
	void elAvisoDeOtroSaleEnLaSalaYElDeUnoMismoNo() {
		// The second notice is waited for first, so the first one, sent earlier, has had its
		// chance to appear before its absence is checked.
		luis.enviar("INFOinicio", "ana se anuncia");
		luis.enviar("INFOinicio", "luis busca pareja");
		Arranque.esperar("el aviso de luis", () -> Arranque.chat().contains("luis busca pareja"));
		assertFalse(Arranque.chat().contains("ana se anuncia"));
	}

	@Test
	@Order(2)
	void elAvisoDeLaPartidaSaleEnLaMesa() {
		unirseALuis();
		luis.enviar("INFO", "luis vuelve enseguida");
		Arranque.esperar("el aviso en la mesa", () -> mensajes().contains("luis vuelve enseguida"));
	}

	@Test
	@Order(3)
	void siElServidorSeReiniciaLoDiceYSale() throws Exception {
		servidor.apagar();
		Arranque.esperar("el aviso", () -> mensajes().contains("SE REINICIÓ EL SERVIDOR"));
		// Exit code 555 is recorded by Arranque instead of closing the JVM; this wait gets 30
		// seconds instead of the default 20.
		Arranque.esperar("la salida", 30, () -> Arranque.salidas.contains(555));
	}
}
