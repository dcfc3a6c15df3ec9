/*
 * Plays a two-player game against the scripted connection luis, driving the real client with mouse
 * clicks and Alt keys. The tests run in order and share one game: each one ends by discarding or
 * by handing the turn back, so the next one starts on the expected turn. Click positions come from
 * layout values of Bajadas and MiMano, two of which are read by reflection.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Bajar y mover cartas, pedir que las validen, validar la bajada de otro, anular y robar de contra. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BajadasTest extends ConServidor {
	static int inicioY, desfase;

	@BeforeAll
	static void arrancar() throws Exception {
		partidaDeDos();
		inicioY = campo("inicioY");
		desfase = campo("desfase");
	}

	private static int campo(String nombre) throws Exception {
		java.lang.reflect.Field atributo = Bajadas.class.getDeclaredField(nombre);
		atributo.setAccessible(true);
		return atributo.getInt(null);
	}

	/** Pulsa en la casilla de esa fila de las bajadas. */
	static void clicBajada(int fila, int casilla) throws Exception {
		// Aims a few pixels into the slot: x steps by Bajadas.solape per slot from a 12-pixel
		// margin, and y steps by desfase per row from inicioY.
		Arranque.clic(Interfaz.bajadas, 12 + Bajadas.solape * casilla + 4, inicioY + desfase * fila + 40);
	}

	/** Selecciona esa carta de la mano con un clic. */
	static void clicMano(int i) throws Exception {
		// Card i is hit 3 pixels past solape·(i+1); for i = 0 that is solape + 3.
		Arranque.clic(Interfaz.mano, MiMano.solape * (i + 1) + 3, 30);
	}

	@Test
	@Order(1)
	void bajaYMueveCartasYOtroLasValida() throws Exception {
		cogerEnSuTurno(luis);
		int n = MiMano.miMano.nCartas;
		Carta[] elegidas = {MiMano.miMano.cartas[0], MiMano.miMano.cartas[1], MiMano.miMano.cartas[2]};
		for (int i = 0; i < 3; i++) clicMano(i);
		clicBajada(Conti.id, 0);
		Arranque.esperar("las cartas en la mesa", () -> Bajadas.bajadas[Conti.id][2] != null);
		assertEquals(n - 3, MiMano.miMano.nCartas);
		assertEquals(elegidas[0], Bajadas.bajadas[Conti.id][0]);
		// Clicking a laid card and then an empty slot moves the card, so the card in slot 2 must
		// end up in slot 6.
		clicBajada(Conti.id, 2);
		clicBajada(Conti.id, 6);
		Arranque.esperar("la carta movida", () -> Bajadas.bajadas[Conti.id][2] == null && elegidas[2].equals(Bajadas.bajadas[Conti.id][6]));
		Arranque.clic(Interfaz.mesa.mazo, 40, 50); // la pestaña de validar
		luis.esperar("MEBAJO|" + Conti.id);
		luis.enviar("VALIDA", "");
		Arranque.esperar("la bajada validada", () -> Bajadas.bajado[Conti.id] && Bajadas.fijas[Conti.id][6]);
		descartarse();
	}

	@Test
	@Order(2)
	void validaLaBajadaDeOtroJugador() throws Exception {
		// With two players the seats are 0 and 1, so this is luis's seat.
		int otro = 1 - Conti.id;
		// Counting from the messages already received keeps an older TOMARM from matching.
		int n = luis.recibidosYa();
		luis.enviar("COGERM", "");
		luis.esperarDesde(n, "TOMARM|" + otro);
		String grupo = "";
		// Each card is written as two digits of slot and then two of card number: slot 1 with card
		// 7 gives 0107.
		for (int i = 0; i < 3; i++) grupo += String.format("%02d%02d", i, luis.mano.remove(0));
		luis.enviar("BAJAR ", otro + "" + otro + grupo);
		luis.enviar("MEBAJO", "");
		Arranque.esperar("la petición de validar", () -> Mesa.validarVisible && Conti.validando);
		// Alt+V accepts the validation request from the keyboard.
		Arranque.teclaAlt(KeyEvent.VK_V);
		Arranque.esperar("la bajada de luis validada", () -> Bajadas.bajado[otro] && Bajadas.fijas[otro][0]);
		luis.enviar("SOLTAR", luis.mano.remove(0) + "");
		esMiTurno();
	}

	@Test
	@Order(3)
	void anulaSuBajadaYRecuperaLasCartas() throws Exception {
		cogerEnSuTurno(luis);
		int n = MiMano.miMano.nCartas;
		clicMano(0);
		clicBajada(Conti.id, 10);
		// El cliente pone la pestaña antes de marcar Conti.bajando, y sin ella no anula.
		Arranque.esperar("la carta en la mesa", () -> Bajadas.bajadas[Conti.id][10] != null && Mesa.validarVisible && Conti.bajando);
		Arranque.clic(Interfaz.mesa.pozo, 40, 50); // la pestaña de anular
		Arranque.esperar("la carta de vuelta", () -> MiMano.miMano.nCartas == n && Bajadas.bajadas[Conti.id][10] == null);
		descartarse();
	}

	@Test
	@Order(4)
	void robaDeContraLaCartaDelPozo() throws Exception {
		Carta delPozo = Mesa.primera;
		int n = MiMano.miMano.nCartas;
		luis.enviar("COGERM", "");
		Arranque.esperar("la carta robable", () -> Conti.cartaRobable);
		// Once luis draws from the deck, clicking the pile steals its card, and the hand grows by
		// two, delPozo among them.
		Arranque.clic(Interfaz.mesa.pozo, 40, 50);
		Arranque.esperar("las dos cartas robadas", () -> MiMano.miMano.nCartas == n + 2);
		assertTrue(java.util.Arrays.asList(MiMano.miMano.cartas).contains(delPozo));
	}
}
