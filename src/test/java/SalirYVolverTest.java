/*
 * Leaves a game in progress for the sala and comes back to it, in order, since test 2 needs the
 * hand saved in test 1. Test 1 sorts by suit, copies the hand into orden, closes the table window
 * and confirms, then waits for luis to be told. Test 2 comes back through the sala button and
 * compares the restored hand with orden, position by position.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Dejar una partida en juego para volver a la sala y reincorporarse con la misma mano, en el mismo orden. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SalirYVolverTest extends ConServidor {
	static Carta[] orden;

	@BeforeAll
	static void arrancar() throws Exception {
		partidaDeDos();
	}

	@Test
	@Order(1)
	void cerrarLaMesaPreguntaYVuelveALaSala() throws Exception {
		Arranque.enEDT(Menu.botonOrdenarPalos::doClick); // su propio orden: por palos
		// The array is copied because MiMano.miMano.cartas itself changes on leaving and
		// returning.
		orden = MiMano.miMano.cartas.clone();
		// Posted with invokeLater instead of run and awaited, so the test thread is free to answer
		// the confirmation that appears.
		SwingUtilities.invokeLater(() -> Conti.ventana.dispatchEvent(new WindowEvent(Conti.ventana, WindowEvent.WINDOW_CLOSING)));
		assertEquals(f.i18n("mSeguraAbandonar"), Arranque.responder(f.i18n("iSi")));
		Arranque.esperar("la sala", () -> Conti.ventanaInicio.isShowing() && !Conti.ventana.isShowing());
		luis.esperar("abandonaPartida|");
		// Waits for luis to receive a message that starts abandonaPartida|2ana.
		Arranque.esperar("la mesa de luis detenida", () -> luis.recibidos.stream().anyMatch(r -> r.startsWith("abandonaPartida|2ana")));
	}

	@Test
	@Order(2)
	void vuelveConElBotonYTieneLaMismaManoEnElMismoOrden() {
		Arranque.pulsar(botonSala("VUELVE A TU PARTIDA"));
		// Besides the window showing, nAct must be 2 and the logo gone before the hand is
		// compared.
		Arranque.esperar("la mesa", () -> Conti.ventana.isShowing() && Conti.nAct == 2 && !Mesa.mostrarLogo);
		// Arrays.equals also compares order, so a hand re-sorted any other way fails.
		Arranque.esperar("la mano de antes", () -> java.util.Arrays.equals(orden, MiMano.miMano.cartas));
		Arranque.esperar("el aviso de reincorporación", () -> Arranque.texto(Interfaz.mensajes).contains(f.i18n("mAcabasReincorp")));
	}
}
