/*
 * Starts a two-player game, then leaves it from the table menu and disconnects, answering yes to
 * each question. Arranque.salidas collects the exit codes, 999 after the first and 997 after the
 * second. cool.config is read after each one: the first keeps usuario=ana, and the second leaves
 * usuario and clave empty.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Salir del juego desde el menú de la mesa y desconectar olvidando el usuario, con sus preguntas. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SalidasTest extends ConServidor {

	@BeforeAll
	static void arrancar() throws Exception {
		partidaDeDos();
	}

	static String config() throws Exception {
		return Files.readString(Arranque.home.resolve("cool.config"));
	}

	@Test
	@Order(1)
	void saleDelJuegoDesconectandoYGuardaLosAjustes() throws Exception {
		// Turning the chat sound off gives a setting whose saving can be checked as
		// sonidoChat=false.
		Arranque.enEDT(() -> Menu.sonidos[3].doClick()); // sin sonido del chat
		Arranque.pulsar(Menu.salir);
		// responder answers with iSi and returns the question that was shown.
		assertEquals(f.i18n("mSeguraAbandonarJ"), Arranque.responder(f.i18n("iSi")));
		Arranque.esperar("la salida", () -> Arranque.salidas.contains(999));
		// luis is told that ana disconnected.
		luis.esperar("desconectar|ana");
		assertTrue(config().contains("sonidoChat=false") && config().contains("usuario=ana"));
	}

	@Test
	@Order(2)
	void desconectarOlvidaElUsuario() throws Exception {
		Arranque.pulsar(Menu.desconectar);
		// The disconnect question ends with the mYBorrar text.
		assertTrue(Arranque.responder(f.i18n("iSi")).endsWith(f.i18n("mYBorrar")));
		Arranque.esperar("la salida", () -> Arranque.salidas.contains(997));
		// Both values are written empty, each followed by a line break.
		assertTrue(config().contains("usuario=\n") && config().contains("clave=\n"));
	}
}
