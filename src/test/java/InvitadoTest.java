/*
 * Signs in five players around ana: luis and pepe share a started game, while eva and rosa join as
 * guests. Ana first watches that game as a guest and chats with eva, and luis turns the guest chat
 * off and on. Then she sits at eva's new game and toggles the guest chat from the Invitados menu
 * while rosa watches. The tests run in order because each one builds on the seat and game that the
 * previous test left.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Ver como invitada una partida de otros, chatear con otro invitado y que un jugador quite y devuelva ese chat;
 * luego, ya sentada en otra partida, quitarlo y devolverlo ella desde el menú Invitados.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InvitadoTest extends ConServidor {
	static Jugador pepe, eva, rosa;
	static String partida;

	@BeforeAll
	static void arrancar() throws Exception {
		entrarComoAna();
		conLuis();
		// Each of the three extra users gets the password "secreto" plus their own name, which is
		// what the constructors below send.
		for (String n : new String[] {"pepe", "eva", "rosa"}) servidor.usuarioPremium(n, "secreto" + n, "A01");
		pepe = new Jugador(servidor, "pepe", "secretopepe");
		eva = new Jugador(servidor, "eva", "secretoeva");
		rosa = new Jugador(servidor, "rosa", "secretorosa");
		luis.enviar("P_NEW ", "2");
		partida = luis.esperar("nuevaPartida|luis").split(" ")[1].substring(2);
		pepe.enviar("P_JOIN", partida);
		// Waiting for a first discard ensures the game between luis and pepe has started before
		// ana looks for it in the lobby.
		luis.esperar("DESCAR|");
	}

	@Test
	@Order(1)
	void veLaPartidaComoInvitadaYSusJugadas() {
		Arranque.pulsar(botonSala("Partida completa"));
		// The test treats seat id 5 as the guest view, together with the guest thread having
		// started and the guest panel showing.
		Arranque.esperar("la mesa de invitada", () -> Conti.id == 5 && HiloConti.invIniciado && Interfaz.panelInv.isShowing());
		// The player whose seat matches the tracked turn plays, so the discard comes from whoever
		// has the turn.
		Jugador quien = luis.turno == luis.puesto ? luis : pepe;
		int n = quien.recibidosYa();
		quien.jugarTurno();
		String descarte = quien.esperarDesde(n, "DESCAR|");
		// "DESCAR|" takes seven characters and the seat digit is the eighth, so the card's
		// two-digit code sits at positions 8 and 9.
		Carta soltada = Carta.deCodeJS(Integer.parseInt(descarte.substring(8, 10)));
		Arranque.esperar("el descarte a la vista", () -> soltada.equals(Mesa.primera));
	}

	@Test
	@Order(2)
	void chateaConOtroInvitado() throws Exception {
		eva.enviar("P_INV ", partida);
		// Eva's guest entry is confirmed before ana writes, so eva is listening when the chat line
		// arrives.
		eva.esperar("INVTDO|9");
		Arranque.escribir(Mensajes.mensaje, Mensajes.enviar, "hola eva");
		assertEquals("CHAT  |ana hola eva", eva.esperar("CHAT  |ana"));
		eva.enviar("CHAT  ", "eva hola ana");
		Arranque.esperar("la línea de eva", () -> Arranque.texto(Interfaz.mensajes).contains(": hola ana"));
	}

	@Test
	@Order(3)
	void unJugadorQuitaYDevuelveElChatDeInvitados() {
		// Ana's message field is turned off and then on again, only in response to luis's events.
		luis.enviar("INVCHT", "0");
		Arranque.esperar("el chat quitado", () -> !Mensajes.mensaje.isEnabled());
		luis.enviar("INVCHT", "1");
		Arranque.esperar("el chat devuelto", () -> Mensajes.mensaje.isEnabled());
	}

	@Test
	@Order(4)
	void sentadaQuitaYDevuelveElChatDeInvitadosDesdeElMenu() {
		// Ana goes back to the lobby so she can sit at a fresh game that eva creates.
		Arranque.pulsar(Menu.volverInicio);
		Arranque.esperar("la sala", () -> Conti.ventanaInicio.isShowing());
		eva.enviar("INICIO", "");
		eva.enviar("P_NEW ", "2");
		String suya = eva.esperar("nuevaPartida|eva").split(" ")[1].substring(2);
		Arranque.pulsar(botonSala("Unirme a partida de 2 jugadores"));
		Arranque.esperar("la mesa de jugadora", () -> Conti.id < 5 && Conti.enJuego && Mesa.primera != null);
		rosa.enviar("P_INV ", suya);
		rosa.esperar("INVTDO|9");
		JMenuItem chatInv = null;
		// The item is found by its translated text in the Invitados menu, so the test does not
		// depend on menu positions.
		for (Component menu : Menu.barraDeMenu.getComponents())
			if (menu instanceof JMenu && f.i18n("nInvitados").equals(((JMenu) menu).getText()))
				for (Component item : ((JMenu) menu).getMenuComponents())
					if (item instanceof JMenuItem && f.i18n("nChatInv").equals(((JMenuItem) item).getText())) chatInv = (JMenuItem) item;
		assertNotNull(chatInv, "Chat de invitados en el menú Invitados");
		// The first click sends INVCHT with 0 and the second with 1, and rosa must receive each
		// one before the next step.
		Arranque.pulsar(chatInv);
		rosa.esperar("INVCHT|0");
		Arranque.pulsar(chatInv);
		rosa.esperar("INVCHT|1");
		Arranque.esperar("los avisos en la mesa", () -> mensajes().contains(f.i18n("mChatInvOFF")) && mensajes().contains(f.i18n("mChatInvON")));
	}
}
