import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/** Sin poder leer el fichero de claves, el programa lo dice y termina con su propio código. */
class ClavesTest {

	@Test
	void sinFicheroDeClavesAvisaYTermina() throws Exception {
		// Binding port 0 and closing the socket leaves a port with nothing listening, so the keys
		// file cannot be fetched.
		int cerrado;
		try (ServerSocket s = new ServerSocket(0)) {
			cerrado = s.getLocalPort();
		}
		Arranque.iniciar("http://localhost:" + cerrado + "/claves", null, null);
		Arranque.esperar("el aviso de error", () -> Arranque.chat().contains(f.i18n("e1a")));
		Arranque.esperar("la salida", 45, () -> !Arranque.salidas.isEmpty());
		// -8999 is the exit code the program records when the keys file fails.
		assertEquals(-8999, Arranque.salidas.get(0));
	}
}
