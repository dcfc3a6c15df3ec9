/*
 * Opens the start window with a key file that points to a port where nothing listens, so the
 * client stays in its connecting state. Every https request gets a fake answer that reports
 * success but carries bytes that are not an image, so the internet logo fails to load. The tests
 * then check that the panels show, that the failed image does not stop the window, and that the
 * card colour buttons switch the card style.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * La ventana de inicio, con un fichero de claves que apunta a un servidor que aún no contesta, y un
 * logo de internet que dice estar pero no llega como imagen.
 */
class InicioTest {

	@BeforeAll
	static void arrancar() throws Exception {
		// The JVM accepts a URL handler factory only once, so this class must install it before
		// any https URL is opened. Returning null for other protocols keeps their default
		// handlers, which is how the local key file is still fetched over http.
		URL.setURLStreamHandlerFactory(protocolo -> !"https".equals(protocolo) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) {
				// This connection never opens a socket: connect does nothing, the code is always
				// 200 and the body is a fixed text.
				return new HttpURLConnection(u) {
					@Override
					public int getResponseCode() {
						return HTTP_OK;
					}

					@Override
					public InputStream getInputStream() {
						return new ByteArrayInputStream("no es una imagen".getBytes());
					}

					@Override
					public void connect() {
					}

					@Override
					public void disconnect() {
					}

					@Override
					public boolean usingProxy() {
						return false;
					}
				};
			}
		});
		// The socket is closed as soon as its port is read, so this free port has no listener when
		// the client tries it.
		int sinServidor;
		try (ServerSocket s = new ServerSocket(0)) {
			sinServidor = s.getLocalPort();
		}
		HttpServer claves = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The first line gives the game server address and the next lines follow it, all served as
		// the key file.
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
	void laVentanaSaleAunqueUnaImagenNoSePuedaCargar() {
		// A nonzero ERROR bit from checkImage shows the logo did fail, and the window is still
		// expected to show.
		assertNotEquals(0, Conti.ventanaInicio.checkImage(Interfaz.logoBajadas, null) & ImageObserver.ERROR, "el logo de internet falló");
		assertTrue(Conti.ventanaInicio.isShowing());
	}

	@Test
	void losBotonesDeColorCambianLasCartas() throws Exception {
		// Each click runs on the event thread; cartasHV turns on, and the classic button is no
		// longer selected until it is clicked.
		Arranque.enEDT(() -> PanelTitulo.cartasHV.doClick());
		assertTrue(Inicio.cartasHV);
		assertFalse(PanelTitulo.clasicas.isSelected());
		Arranque.enEDT(() -> PanelTitulo.clasicas.doClick());
		assertFalse(Inicio.cartasHV);
	}
}
