/*
 * Logs ana in with her saved user and checks the lobby: the welcome, the player list, and chat
 * both ways, including smiley icons. Luis is registered in setup but only connects in the second
 * test, so his arrival can be seen; the later tests then watch him leave and check the exit
 * prompt. The ordered tests share one session, and the last test only checks the helper that finds
 * a name in a space-separated list.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Entrar con el usuario guardado y estar en la sala: lista de jugadores, avisos y chat con otro usuario. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LobbyTest extends ConServidor {

	@BeforeAll
	static void arrancar() throws Exception {
		entrarComoAna();
		// Only the account is created here; connecting luis is itself the event that the second
		// test checks.
		servidor.usuarioPremium("luis", "secreto2", "A02");
	}

	@Test
	@Order(1)
	void entraConElUsuarioGuardado() {
		Arranque.esperar("la bienvenida", () -> Arranque.chat().contains("ana, " + f.i18n("iBienvenidaPremium")));
		assertTrue(Inicio.login);
		// The flag follows the avatar stored with the account when it was created.
		assertTrue(Inicio.femenino, "su avatar es femenino");
		Arranque.esperar("la lista de jugadores", () -> Arranque.texto(Inicio.panelLista).contains("ana"));
		Arranque.esperar("los mensajes de inicio", () -> Inicio.mensajesYa);
		assertTrue(PanelChat.mensaje.isEnabled());
	}

	@Test
	@Order(2)
	void veLlegarAOtroUsuarioYLoVeEnLaLista() throws Exception {
		luis = new Jugador(servidor, "luis", "secreto2");
		Arranque.esperar("el aviso de llegada", () -> Arranque.chat().contains(">>> luis (de Madrid, España) ha entrado en el juego"));
		Arranque.esperar("luis en la lista", () -> Arranque.texto(Inicio.panelLista).contains("luis"));
		assertEquals(2, Conti.nConectados);
	}

	@Test
	@Order(3)
	void chateaConElOtroUsuarioConSmileys() throws Exception {
		Arranque.escribir(PanelChat.mensaje, PanelChat.boton, "hola luis :)");
		// The event name and the sender's name come before the message text, so the whole string
		// is compared.
		assertEquals("CHATIN|ana hola luis :)", luis.esperar("CHATIN|ana"));
		Arranque.esperar("su propia línea", () -> Arranque.chat().contains("ana " + f.i18n("mDice")));
		luis.enviar("CHATIN", "luis qué tal ;)");
		Arranque.esperar("la línea de luis", () -> Arranque.chat().contains("luis " + f.i18n("mDice")) && Arranque.chat().contains(": qué tal"));
		// Looks up the lobby's text pane to read the style attributes of the chat text.
		StyledDocument doc = Arranque.componente(Inicio.panelChat, javax.swing.JTextPane.class).getStyledDocument();
		Arranque.esperar("el icono del smiley", () -> {
			// Checks the last ";)" in the chat; i > 0 rules out a missing smiley, and an icon
			// attribute on that character shows it is drawn as an image.
			int i = Arranque.chat().lastIndexOf(";)");
			Element e = doc.getCharacterElement(i);
			return i > 0 && StyleConstants.getIcon(e.getAttributes()) != null;
		});
	}

	@Test
	@Order(4)
	void veIrseAlOtroUsuario() {
		// Closing disconnects luis's socket, which the lobby reports as his departure.
		luis.close();
		Arranque.esperar("el aviso de salida", () -> Arranque.chat().contains("<<< luis abandonó el juego"));
		Arranque.esperar("la lista sin luis", () -> !Arranque.texto(Inicio.panelLista).contains("luis"));
	}

	@Test
	@Order(5)
	void cerrarLaVentanaDeInicioPreguntaAntesDeSalir() throws Exception {
		Runnable cerrar = () -> Conti.ventanaInicio.dispatchEvent(new java.awt.event.WindowEvent(Conti.ventanaInicio, java.awt.event.WindowEvent.WINDOW_CLOSING));
		javax.swing.SwingUtilities.invokeLater(cerrar);
		// Answering No must leave the window open; the short pause gives a wrong exit time to show
		// up in salidas.
		assertEquals(f.i18n("mSeguraAbandonarJ"), Arranque.responder(f.i18n("iNo")));
		f.esperar(500);
		assertTrue(Conti.ventanaInicio.isShowing());
		assertTrue(Arranque.salidas.isEmpty());
		javax.swing.SwingUtilities.invokeLater(cerrar);
		Arranque.responder(f.i18n("iSi"));
		// After Yes, the recorded exit code must be 9999, and the saved config must keep ana as
		// the user.
		Arranque.esperar("la salida", () -> Arranque.salidas.contains(9999));
		assertTrue(java.nio.file.Files.readString(Arranque.home.resolve("cool.config")).contains("usuario=ana"));
	}

	@Test
	@Order(6)
	void unNombreSeEncuentraEnUnaListaSeparadaPorEspacios() {
		// Matching ignores case and tolerates a double space, and the third check shows a name
		// only matches whole, not as a prefix.
		assertTrue(f.enPartidaEspacio("Luis", "ana luis  eva"));
		assertTrue(f.enPartidaEspacio("eva", "ana luis eva"));
		assertFalse(f.enPartidaEspacio("lu", "ana luis eva"));
	}
}
