/*
 * Checks card rules without a server: each code from 0 to 52 maps to its own card and back, the
 * ace ranks above the king and the joker below every card, and hand points add up per card. It
 * also checks how cards move inside a hand and how a saved hand is compared. The helpers build a
 * ConjuntoCartas from codes and read it back as codes, so each expected result is an array of
 * codes. The block-moving test resets the shared static MiMano state on every pass.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Las reglas de las cartas: códigos del servidor, orden, puntos y movimientos dentro de la mano. */
class CartasTest {

	/**
	 * Inserts at the front from the last code to the first, so the hand keeps the argument order;
	 * mano(5, 6, 7) reads back as {5, 6, 7}.
	 */
	private static ConjuntoCartas mano(int... codigos) {
		ConjuntoCartas c = new ConjuntoCartas();
		for (int i = codigos.length - 1; i >= 0; i--) c.insertarIni(Carta.deCodeJS(codigos[i]));
		return c;
	}

	private static int[] codigos(ConjuntoCartas c) {
		int[] r = new int[c.nCartas];
		for (int i = 0; i < c.nCartas; i++) r[i] = Carta.codeJS(c.cartas[i]);
		return r;
	}

	@Test
	void cadaCodigoEsUnaCartaDistintaYVuelveASuCodigo() {
		java.util.Set<Carta> vistas = new java.util.HashSet<>();
		// Codes run from 0 to 52 inclusive, 53 in all; a false add means two codes gave equal
		// cards.
		for (int codigo = 0; codigo <= 52; codigo++) {
			Carta c = Carta.deCodeJS(codigo);
			assertEquals(codigo, Carta.codeJS(c));
			assertTrue(vistas.add(c), "repetida: " + c);
		}
		assertEquals(new Carta(0, 0), Carta.deCodeJS(0));
		assertEquals("Comodín", Carta.deCodeJS(0).toString());
		assertEquals(new Carta(1, 0), Carta.deCodeJS(1));
		assertEquals(new Carta(13, 3), Carta.deCodeJS(52));
		assertEquals("Q de tréboles", Carta.deCodeJS(38).toString());
		// A code outside the range gives null, and null converts back to 99, so both conversions
		// have a value for a missing card.
		assertNull(Carta.deCodeJS(99));
		assertEquals(99, Carta.codeJS(null));
		// Dos barajas: cada carta recibida es un objeto propio, con su propia marca sin validar.
		assertNotSame(Carta.deCodeJS(7), Carta.deCodeJS(7));
	}

	@Test
	void elAsEsLaMasAltaYElComodinLaMasBajaEnCadaOrden() {
		assertTrue(Carta.deCodeJS(1).devOrden() > Carta.deCodeJS(13).devOrden());
		assertTrue(Carta.deCodeJS(0).devOrden() < Carta.deCodeJS(2).devOrden());
		assertTrue(Carta.deCodeJS(14).devOrdenPalos() > Carta.deCodeJS(13).devOrdenPalos());
		java.util.Set<Integer> ordenes = new java.util.HashSet<>();
		// Distinct values for all 53 codes mean this order never ties two cards.
		for (int codigo = 0; codigo <= 52; codigo++) assertTrue(ordenes.add(Carta.deCodeJS(codigo).devOrdenPalos()));
	}

	@Test
	void puntosDeLaMano() {
		// comodín 50, as 20, rey 10, siete 7
		assertEquals(87, mano(0, 27, 13, 7).contar());
		assertEquals(0, new ConjuntoCartas().contar());
	}

	@Test
	void extraerQuitaLaCartaYFueraDeRangoNoDevuelveNada() {
		ConjuntoCartas c = mano(5, 6, 7);
		assertEquals(6, Carta.codeJS(c.extraer(1)));
		assertArrayEquals(new int[] {5, 7}, codigos(c));
		// The backing array shrinks with each extraction, so its length equals nCartas here and
		// index 2 is past the end.
		assertEquals(2, c.cartas.length);
		assertNull(c.extraer(2));
		c.extraer(0);
		c.extraer(0);
		assertTrue(c.esVacio());
	}

	@Test
	void elBloqueMovidoConservaElOrdenDeSeleccion() {
		// Seleccionadas, por este orden, la 4.ª, la 1.ª y la 3.ª carta de la mano.
		int[][] esperado = {{40, 10, 30, 20, 50}, {20, 50, 40, 10, 30}, {20, 40, 10, 30, 50}};
		for (int destino = 0; destino < 3; destino++) {
			// Each pass rebuilds the hand and the selection, so the static state left by the
			// previous destination must be cleared first.
			MiMano.inicializar();
			MiMano.miMano = mano(10, 20, 30, 40, 50);
			// Indices 3, 0 and 2 pick codes 40, 10 and 30 in that order. previoMover takes them
			// out, leaving 20 and 50, and each mover puts the block back in selection order: at
			// the start, at the end, or after position 1.
			MiMano.tempI[0] = 3;
			MiMano.tempI[1] = 0;
			MiMano.tempI[2] = 2;
			MiMano.indice = 3;
			MiMano.previoMover();
			if (destino == 0) ConjuntoCartas.moverIni(MiMano.tempC, MiMano.miMano);
			else if (destino == 1) ConjuntoCartas.moverFin(MiMano.tempC, MiMano.miMano);
			else ConjuntoCartas.moverMed(MiMano.tempC, MiMano.miMano, 1);
			assertArrayEquals(esperado[destino], codigos(MiMano.miMano));
		}
	}

	@Test
	void laManoGuardadaSeReconoceAunqueEsteEnOtroOrden() {
		MiMano.miMano = mano(0, 7, 7, 52);
		MiMano.miManoPrevio = new Carta[] {Carta.deCodeJS(7), Carta.deCodeJS(52), Carta.deCodeJS(7), Carta.deCodeJS(0)};
		assertTrue(f.manosIguales());
		// Code 20 replaces one seven with a card of another suit, so the comparison checks suit as
		// well as value.
		MiMano.miManoPrevio[2] = Carta.deCodeJS(20); // el mismo valor en otro palo
		assertFalse(f.manosIguales());
		// Three cards against four: the counts differ, so the hands differ even though each of the
		// three cards is in the hand.
		MiMano.miManoPrevio = new Carta[] {Carta.deCodeJS(7), Carta.deCodeJS(52), Carta.deCodeJS(0)};
		assertFalse(f.manosIguales());
	}
}
