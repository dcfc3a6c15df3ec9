/*
 * Starts a demo game from the lobby, plays one hand against Duke and then chats from the table.
 * The second test relies on the first one leaving ana seated at the demo table with the next hand
 * dealt.
 */
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Una partida DEMO contra Duke. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DemoTest extends ConServidor {

	@BeforeAll
	static void arrancar() throws Exception {
		entrarComoAna();
	}

	@Test
	@Order(1)
	void juegaUnaManoEnteraContraDuke() throws Exception {
		Arranque.pulsar(botonSala("Partida DEMO"));
		Arranque.esperar("la mesa contra Duke", () -> Conti.ventana != null && Conti.ventana.isShowing() && "Duke".equals(Conti.nombre[1]));
		// The first pool card marks a dealt hand, so the turn check that follows only runs once
		// cards are on the table.
		Arranque.esperar("la primera carta del pozo", 30, () -> Conti.enJuego && Mesa.primera != null);
		esMiTurno();
		Arranque.teclaAlt(KeyEvent.VK_W);
		Arranque.esperar("la carta del mazo", () -> Conti.tocaSoltar);
		// Alt+B after drawing lays down the hand; the test then waits for both the first score row
		// and the closing message before waiting for hand 1.
		Arranque.teclaAlt(KeyEvent.VK_B);
		Arranque.esperar("el final de la mano", () -> Puntos.puntos[0] != null && Arranque.texto(Interfaz.mensajes).contains(f.i18n("mHasCerrYVasGan")));
		Arranque.esperar("la mano siguiente", 30, () -> Conti.juego == 1 && Conti.enJuego);
	}

	@Test
	@Order(2)
	void enLaDemoElChatVaALaSala() throws Exception {
		// The message is sent from the table's chat field, and its text comes back in the table's
		// message area.
		Arranque.escribir(Mensajes.mensaje, Mensajes.enviar, "hola sala");
		Arranque.esperar("el mensaje de vuelta", () -> Arranque.texto(Interfaz.mensajes).contains(": hola sala"));
	}
}
