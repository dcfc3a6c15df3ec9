/*
 * Plays a two-player game as ana against a scripted second client, luis, in a fixed order: each
 * test leaves the turn, the hand and the table where the next test expects them. Setup logs ana in
 * and records the first argument of every outgoing socket event in enviados, then brings luis in.
 * The tests create and cancel a game, join luis's game, select cards by dragging and clicking,
 * draw from the deck and the pile by mouse and keyboard, discard, sort and chat. turnoDeLuis first
 * checks that ana is refused a draw out of turn without the server being asked, then plays luis's
 * turn.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Crear, cancelar y unirse a una partida; seleccionar, coger, descartarse y ordenar la mano; el chat de la mesa. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PartidaTest extends ConServidor {
	/**
	 * Event names as strings, appended from the socket listener and counted by enviadosDe.
	 */
	static final List<String> enviados = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void arrancar() throws Exception {
		entrarComoAna();
		// Concatenating with "" turns the event name into a String, whatever its type.
		Cliente.socket.onAnyOutgoing(args -> enviados.add(args[0] + ""));
		conLuis();
	}

	@Test
	@Order(1)
	void creaUnaPartidaDeDosYLaCancela() {
		Arranque.pulsar(botonSala("Nueva partida de 2"));
		Arranque.pulsar(botonSala("Esperando a un jugador"));
		Arranque.esperar("la cancelación", () -> Arranque.chat().contains("Cancelaste tu partida"));
		assertEquals(8, HiloConti.idPartida);
	}

	@Test
	@Order(2)
	void seUneALaPartidaDeOtroYSeReparten() throws Exception {
		// luis opens a two-player game, and ana joins it through the sala button that appears.
		luis.enviar("P_NEW ", "2");
		Arranque.pulsar(botonSala("Unirme a partida de 2 jugadores"));
		Arranque.esperar("la mesa", () -> Conti.ventana != null && Conti.ventana.isShowing());
		// Antes de la primera mano (el servidor reparte a los 3 s), «Mano actual» dice que se espere.
		Arranque.enEDT(Menu.ayuda[0]::doClick);
		assertTrue(mensajes().contains(f.i18n("mEsperaSigMano")));
		// After the deal each player holds 7 cards.
		Arranque.esperar("el reparto", () -> MiMano.miMano.nCartas == 7 && luis.mano.size() == 7);
		// With two seats, 0 and 1, the expression 1 - Conti.id is the other seat, which must be
		// luis.
		assertEquals("luis", Conti.nombre[1 - Conti.id]);
	}

	@Test
	@Order(3)
	void arrastrarDesdeUnaCartaHastaFueraPorLaIzquierdaSeleccionaHastaLaPrimera() throws Exception {
		// La mesa sale pegada al borde de la pantalla: movida a la derecha, como la movería el usuario,
		// deja sitio para soltar el ratón a la izquierda de la mano.
		java.awt.Point donde = Conti.ventana.getLocation();
		Arranque.enEDT(() -> Conti.ventana.setLocation(donde.x + 4 * MiMano.solape, donde.y));
		// The drag below ends at -solape - 10 relative to the hand, so the hand must be far enough
		// from the screen edge for that point to stay on screen; for example, with solape 20 the
		// drag runs from x 63 to x -30.
		Arranque.esperar("la mesa movida", () -> Interfaz.mano.getLocationOnScreen().x > 2 * MiMano.solape);
		// x = solape*3+3 lands on cartas[2], the same point test 4 uses to pick cartas[2];
		// dragging left past the hand selects cards 0 to 2, hence indice 3.
		Arranque.arrastrar(Interfaz.mano, MiMano.solape * 3 + 3, 30, -MiMano.solape - 10, 30);
		assertEquals(3, MiMano.indice);
		for (int i = 0; i < MiMano.indice; i++) assertTrue(MiMano.tempI[i] >= 0);
		// Pulsadas otra vez, dejan de estar seleccionadas.
		for (int i = 1; i <= 3; i++) Arranque.clic(Interfaz.mano, MiMano.solape * i + 3, 30);
		assertEquals(0, MiMano.indice);
		// The table is put back where it was so that the later tests click the same positions.
		Arranque.enEDT(() -> Conti.ventana.setLocation(donde));
	}

	/**
	 * Counts exact matches only, so an event is counted once per emission.
	 */
	static long enviadosDe(String evento) {
		return enviados.stream().filter(evento::equals).count();
	}

	/** Si empieza luis, juega él su turno; antes, ana intenta coger y se le dice que no es su turno. */
	static void turnoDeLuis() throws Exception {
		// The wait is up to 30 because the first deal and luis's play can take a while.
		Arranque.esperar("el turno de luis", 30, () -> Conti.enJuego && Mesa.turnoActual != Conti.id);
		long cogidas = enviadosDe("COGERM");
		// Alt+W is the draw attempt; the COGERM count before and after must match.
		Arranque.teclaAlt(KeyEvent.VK_W);
		Arranque.esperar("el aviso de turno", () -> mensajes().contains(f.i18n("mNoTurno")));
		assertEquals(cogidas, enviadosDe("COGERM"), "no se pregunta al servidor");
		luis.jugarTurno();
	}

	@Test
	@Order(4)
	void cogeDelMazoConUnClicYSeDescarta() throws Exception {
		// The game is on once Mesa.primera, the top of the pile, exists; if luis starts, his turn
		// is played first.
		Arranque.esperar("la primera carta del pozo", 30, () -> Conti.enJuego && Mesa.primera != null);
		if (Mesa.turnoActual != Conti.id) turnoDeLuis();
		esMiTurno();
		Arranque.clic(Interfaz.mesa.mazo, 40, 50);
		Arranque.esperar("la carta del mazo", () -> MiMano.miMano.nCartas == 8 && Conti.tocaSoltar);
		// The second click on the deck comes while tocaSoltar is set, so it only warns; COGERM
		// stays at exactly 1 in all of enviados, which holds because turnoDeLuis never sends one.
		Arranque.clic(Interfaz.mesa.mazo, 40, 50);
		Arranque.esperar("el aviso de ya cogida", () -> mensajes().contains(f.i18n("mTeTocaSoltarYaRobado")));
		assertEquals(1, enviadosDe("COGERM"));
		// Taken before the click so that it can be compared with the top of the pile after the
		// discard.
		Carta elegida = MiMano.miMano.cartas[2];
		Arranque.clic(Interfaz.mano, MiMano.solape * 3 + 3, 30);
		Arranque.clic(Interfaz.mesa.pozo, 40, 50);
		Arranque.esperar("el descarte", 10, () -> Mesa.turnoActual != Conti.id && elegida.equals(Mesa.primera));
		assertEquals(7, MiMano.miMano.nCartas);
		// luis plays, which leaves ana's turn ready for test 5.
		turnoDeLuis();
	}

	@Test
	@Order(5)
	void cogeDelPozoConElTecladoYSeDescartaDeLaMasAlta() throws Exception {
		esMiTurno();
		Carta delPozo = Mesa.primera;
		// Alt+Q takes the top of the pile, and Alt+D discards the card with the highest devOrden,
		// as the mSoltarMayor message confirms.
		Arranque.teclaAlt(KeyEvent.VK_Q);
		Arranque.esperar("la carta del pozo", () -> MiMano.miMano.nCartas == 8);
		assertTrue(java.util.Arrays.asList(MiMano.miMano.cartas).contains(delPozo));
		// The maximum is taken over all 8 cards, before the discard.
		int mayor = java.util.Arrays.stream(MiMano.miMano.cartas).mapToInt(Carta::devOrden).max().getAsInt();
		Arranque.teclaAlt(KeyEvent.VK_D);
		Arranque.esperar("el descarte", 10, () -> Mesa.turnoActual != Conti.id);
		assertEquals(mayor, Mesa.primera.devOrden());
		assertTrue(mensajes().contains(f.i18n("mSoltarMayor")));
	}

	static int[] ordenes(java.util.function.ToIntFunction<Carta> orden) {
		return java.util.Arrays.stream(MiMano.miMano.cartas).mapToInt(orden).toArray();
	}

	@Test
	@Order(6)
	void ordenaLaManoArrastrandoUnaCartaYConLosTresBotones() throws Exception {
		// n is 7 again after test 5's discard.
		int n = MiMano.miMano.nCartas;
		Carta movida = MiMano.miMano.cartas[1];
		Arranque.clic(Interfaz.mano, MiMano.solape * 2 + 3, 30);
		// The drag starts on cartas[1] and ends at solape*(n+6), well past the last card, so the
		// card moves to index n-1.
		Arranque.arrastrar(Interfaz.mano, MiMano.solape * 2 + 3, 30, MiMano.solape * (n + 6), 30);
		Arranque.esperar("la carta al final", () -> MiMano.miMano.cartas[n - 1] == movida);
		// botonOrdenar sorts devOrden from high to low, botonOrdenarAsc from low to high, and
		// botonOrdenarPalos by devOrdenPalos from low to high.
		Arranque.enEDT(Menu.botonOrdenar::doClick);
		int[] mayorAMenor = ordenes(Carta::devOrden);
		for (int i = 1; i < n; i++) assertTrue(mayorAMenor[i - 1] >= mayorAMenor[i]);
		Arranque.enEDT(Menu.botonOrdenarAsc::doClick);
		int[] menorAMayor = ordenes(Carta::devOrden);
		for (int i = 1; i < n; i++) assertTrue(menorAMayor[i - 1] <= menorAMayor[i]);
		Arranque.enEDT(Menu.botonOrdenarPalos::doClick);
		int[] porPalos = ordenes(Carta::devOrdenPalos);
		for (int i = 1; i < n; i++) assertTrue(porPalos[i - 1] <= porPalos[i]);
		assertTrue(mensajes().contains(f.i18n("mOrdenadasPalosMen2M")));
	}

	@Test
	@Order(7)
	void chateaEnLaMesa() throws Exception {
		Arranque.escribir(Mensajes.mensaje, Mensajes.enviar, "buena :D");
		// luis receives the line with ana's name put before the text she typed.
		assertEquals("CHAT  |ana buena :D", luis.esperar("CHAT  |ana"));
		luis.enviar("CHAT  ", "luis gracias");
		// The received line shows the sender's name and the translated mDice before the text, so
		// the two parts are checked separately.
		Arranque.esperar("la línea de luis", () -> mensajes().contains("luis " + f.i18n("mDice")) && mensajes().contains(": gracias"));
	}
}
