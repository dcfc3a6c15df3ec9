/*
 * Keeps ana logged in and idle for a minute, checking that the client sends its "ECOECO" echo and
 * stays connected. After that it stops the server and waits for the slow-connection notice. The
 * order annotations matter: the second test stops the shared server, so the first one must run
 * before it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Seguir conectado un minuto sin nada que hacer, y el aviso cuando el servidor deja de contestar. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConexionTest extends ConServidor {
	/**
	 * The socket listener adds to this list on its own thread while the test thread reads it,
	 * which is why it uses a copy-on-write list.
	 */
	static final List<String> enviados = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void arrancar() throws Exception {
		entrarComoAna();
		Cliente.socket.onAnyOutgoing(args -> enviados.add(args[0] + ""));
	}

	@Test
	@Order(1)
	void sigueConectadaUnMinutoSinMovimiento() {
		f.esperar(60000);
		assertTrue(Cliente.conectado);
		assertTrue(enviados.contains("ECOECO"), "el cliente pregunta si le oyen");
		assertFalse(Arranque.chat().contains(f.i18n("mTuLento")));
	}

	@Test
	@Order(2)
	void avisaCuandoElServidorDejaDeContestar() throws Exception {
		// Once the server is stopped the echo gets no answer, so the notice is awaited with a
		// longer limit than the default.
		servidor.detener();
		Arranque.esperar("el aviso de conexión lenta", 40, () -> Arranque.chat().contains(f.i18n("mTuLento")));
	}
}
