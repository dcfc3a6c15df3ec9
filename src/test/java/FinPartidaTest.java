/*
 * Plays a two-player game against luis through to its end. In each hand ana draws, lays down her
 * whole hand with Alt+B, and luis validates it and shows his cards. The tests share one game and
 * run in order: hand 0 closes and its score row is checked, the menu helps and options are used
 * during hand 1, hands 1 to 6 finish the game, closing the table saves the options, and logging in
 * again shows the statistics.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Cerrar manos hasta el final de la partida, los menús de la mesa y las estadísticas al volver a entrar. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FinPartidaTest extends ConServidor {

	@BeforeAll
	static void arrancar() throws Exception {
		partidaDeDos();
	}

	/** Puntos de las cartas que quedan en una mano: comodín 50, as 20, figuras 10, las demás su valor. */
	static int puntos(Iterable<Carta> cartas) {
		int total = 0;
		// Joker 50, ace 20, and min(valor, 10) for the rest, so J, Q and K count 10. For example,
		// joker, ace, queen and three give 50 + 20 + 10 + 3 = 83.
		for (Carta c : cartas) total += c.valor == 0 ? 50 : c.valor == 1 ? 20 : Math.min(c.valor, 10);
		return total;
	}

	/** Ana coge, se baja entera con Alt+B, luis se lo valida y enseña su mano. */
	static void cerrarMano(int contrato) throws Exception {
		// The contract number and a pool card must both be present, so the draw never starts while
		// the previous hand is still being scored or dealt.
		Arranque.esperar("el contrato " + contrato, 30, () -> Conti.juego == contrato && Conti.enJuego && Mesa.primera != null);
		cogerEnSuTurno(luis);
		// The count is taken before Alt+B, so the waits below skip the MEBAJO and PUNTOS events of
		// earlier hands that are already in luis's list.
		int n = luis.recibidosYa();
		Arranque.teclaAlt(KeyEvent.VK_B);
		luis.esperarDesde(n, "MEBAJO|" + Conti.id);
		luis.enviar("VALIDA", "");
		luis.esperarDesde(n, "PUNTOS|" + contrato);
		luis.ensenarMano();
	}

	@Test
	@Order(1)
	void alCerrarUnaManoSeApuntanLosPuntosSeVenLasManosYSeReparteLaSiguiente() throws Exception {
		java.util.List<Carta> deLuis = new java.util.ArrayList<>();
		cerrarMano(0);
		// Copies luis's cards right after he shows them, while his tracked hand still holds what
		// he had left.
		for (int c : luis.mano) deLuis.add(Carta.deCodeJS(c));
		Arranque.esperar("la mano de luis a la vista", () -> Bajadas.mostrarManos && Bajadas.bajadas[1 - Conti.id][deLuis.size() - 1] != null);
		// In the first score row, column 2 + 2 × seat holds that seat's points, so ana's column
		// must be 0 and luis's must equal his remaining cards.
		String[] fila = Puntos.puntos[0].split(" ");
		assertEquals("0", fila[2 + 2 * Conti.id], "quien cierra no suma");
		assertEquals(puntos(deLuis) + "", fila[2 + 2 * (1 - Conti.id)]);
		assertTrue(Arranque.texto(Interfaz.mensajes).contains(f.i18n("mHasCerrYVasGan")));
		Arranque.esperar("la mano siguiente", 30, () -> Conti.juego == 1 && Conti.enJuego && MiMano.miMano.nCartas >= 8);
	}

	@Test
	@Order(2)
	void lasAyudasDelMenuDicenLaManoElTurnoYLosPuntos() throws Exception {
		// Ana's hand points are computed before the clicks, to compare with what the hand-points
		// help prints.
		int enMano = puntos(java.util.Arrays.asList(MiMano.miMano.cartas));
		for (int i = 0; i < 5; i++) {
			int j = i;
			// The loop copies i into an effectively final j so the lambda can index the five help
			// items.
			Arranque.enEDT(() -> Menu.ayuda[j].doClick());
		}
		String texto = Arranque.texto(Interfaz.mensajes);
		assertTrue(texto.contains(f.i18n("nMano") + ": " + f.i18n("mTEL") + "."));
		assertTrue(texto.contains(f.i18n("nRonda") + ": "));
		assertTrue(texto.contains(f.i18n("mPuntosMano") + ": " + enMano + " " + f.i18n("mPuntos")));
		assertTrue(texto.contains(f.i18n("mDuradoPartida")));
	}

	@Test
	@Order(3)
	void lasOpcionesDeSonidoYPantallaCambian() throws Exception {
		// Both clicks run on the Swing event thread, and the flags are read only after the call
		// returns.
		Arranque.enEDT(() -> {
			Menu.sonidos[1].doClick();
			Menu.opciones[3].doClick();
		});
		assertFalse(Inicio.musica);
		assertFalse(Inicio.mostrarOrigen);
		assertTrue(Arranque.texto(Interfaz.mensajes).contains(f.i18n("mMusicaOFF")));
	}

	@Test
	@Order(4)
	void unaPartidaHastaElFinalNombraAlGanador() throws Exception {
		// Hand 0 was closed in the first test, so contracts 1 to 6 finish the game and Conti.juego
		// ends at 7.
		for (int contrato = 1; contrato <= 6; contrato++) cerrarMano(contrato);
		Arranque.esperar("el final", 30, () -> Arranque.texto(Interfaz.mensajes).contains(f.i18n("mFinPartida") + ". " + f.i18n("mHasGanado")));
		assertEquals(7, Conti.juego);
		luis.esperar("finPartida|");
	}

	@Test
	@Order(5)
	void alSalirDeLaMesaSeGuardanLasOpciones() throws Exception {
		// The closing event is sent on the event thread, and cool.config is read only once the
		// start window is visible again.
		javax.swing.SwingUtilities.invokeLater(() -> Conti.ventana.dispatchEvent(new WindowEvent(Conti.ventana, WindowEvent.WINDOW_CLOSING)));
		Arranque.esperar("la ventana de inicio", () -> Conti.ventanaInicio.isShowing());
		String config = Files.readString(Arranque.home.resolve("cool.config"));
		assertTrue(config.contains("musica=false") && config.contains("mostrarOrigen=false"));
	}

	@Test
	@Order(6)
	void alVolverAEntrarVeSusEstadisticas() {
		Arranque.pulsar(PanelBotones.botonCambiar);
		VentanaCambiar v = Arranque.ventana(VentanaCambiar.class);
		v.textoUsuario.setText("ana");
		v.textoClave.setText("secreto1");
		Arranque.pulsar(v.boton);
		// The wait needs all three texts: the last-24-hours header, the finished-game entry and
		// ana's line.
		Arranque.esperar("las estadísticas", () -> Arranque.chat().contains(f.i18n("sUltimas24h")) && Arranque.chat().contains(f.i18n("sFinalizada")) && Arranque.chat().contains("ana: 0"));
	}
}
