import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** La ventana de inicio, con un fichero de claves que apunta a un servidor que aún no contesta. */
class InicioTest {

	@BeforeAll
	static void arrancar() throws Exception {
		int sinServidor;
		try (ServerSocket s = new ServerSocket(0)) {
			sinServidor = s.getLocalPort();
		}
		HttpServer claves = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		byte[] fichero = ("http://localhost:" + sinServidor + "\nES: -\nEN: -\nVA: -\n").getBytes();
		claves.createContext("/claves", ex -> {
			ex.sendResponseHeaders(200, fichero.length);
			ex.getResponseBody().write(fichero);
			ex.close();
		});
		claves.start();
		Arranque.iniciar("http://localhost:" + claves.getAddress().getPort() + "/claves", null, null);
	}

	@Test
	void laVentanaDeInicioMuestraSusPanelesYQueEstaConectando() {
		assertTrue(Inicio.panelTitulo.isShowing());
		assertTrue(Inicio.panelLista.isShowing());
		assertTrue(Inicio.panelDatos.isShowing());
		assertTrue(Inicio.panelChat.isShowing());
		assertTrue(PanelBotones.botonRegEd.isShowing(), "el botón de nuevo usuario está en la ventana");
		Arranque.esperar("la línea de conexión", () -> Arranque.chat().contains(f.i18n("iConectando")));
		assertFalse(Cliente.conectado);
	}

	@Test
	void losBotonesDeColorCambianLasCartas() throws Exception {
		Arranque.enEDT(() -> PanelTitulo.cartasHV.doClick());
		assertTrue(Inicio.cartasHV);
		assertFalse(PanelTitulo.clasicas.isSelected());
		Arranque.enEDT(() -> PanelTitulo.clasicas.doClick());
		assertFalse(Inicio.cartasHV);
	}
}
