/**
 * Conjunto ordenado de cartas (la mano y las cartas que se mueven dentro de ella).
 * La carta 0 es la de la izquierda y el array cartas mide siempre nCartas.
 */
class ConjuntoCartas {
	Carta[] cartas = new Carta[0];
	int nCartas = 0;

	/** Pone la carta al principio. */
	void insertarIni(Carta c) {
		insertar(c, 0);
	}

	private void insertar(Carta c, int pos) {
		// Every insert and every removal copies into a new array of exactly the new size, which
		// keeps cartas.length equal to nCartas.
		Carta[] aux = new Carta[nCartas + 1];
		System.arraycopy(cartas, 0, aux, 0, pos);
		aux[pos] = c;
		System.arraycopy(cartas, pos, aux, pos + 1, nCartas - pos);
		cartas = aux;
		nCartas++;
	}

	/** Saca la carta de la posición i; null si no hay carta en esa posición. */
	Carta extraer(int i) {
		// An index out of range leaves the set unchanged.
		if (i < 0 || i >= nCartas) return null;
		Carta c = cartas[i];
		Carta[] aux = new Carta[nCartas - 1];
		System.arraycopy(cartas, 0, aux, 0, i);
		System.arraycopy(cartas, i + 1, aux, i, nCartas - i - 1);
		cartas = aux;
		nCartas--;
		return c;
	}

	boolean esVacio() {
		return nCartas == 0;
	}

	/** Puntos de las cartas del conjunto: el comodín 50, el as 20, las figuras 10 y las demás su valor. */
	int contar() {
		int puntos = 0;
		for (int i = 0; i < nCartas; i++) {
			// For example, a joker, an ace, a king and a 7 count 50+20+10+7 = 87.
			if (cartas[i].valor == 0) puntos += 50;
			else if (cartas[i].valor == 1) puntos += 20;
			else puntos += Math.min(cartas[i].valor, 10);
		}
		return puntos;
	}

	// origen tiene las cartas en orden inverso al de selección (previoMover las inserta al
	// principio), así que se recorre de modo que el bloque quede en el orden en que se eligieron.

	/** Pone las cartas de origen al principio de destino. */
	static void moverIni(ConjuntoCartas origen, ConjuntoCartas destino) {
		moverMed(origen, destino, 0);
	}

	/** Pone las cartas de origen al final de destino. */
	static void moverFin(ConjuntoCartas origen, ConjuntoCartas destino) {
		moverMed(origen, destino, destino.nCartas);
	}

	/** Pone las cartas de origen en destino delante de la posición pos. */
	static void moverMed(ConjuntoCartas origen, ConjuntoCartas destino, int pos) {
		// Each card goes in at the same pos and pushes the earlier ones right, so origen [A,B,C]
		// at 0 gives [C,B,A,...]. Origen keeps its cards.
		for (int i = 0; i < origen.nCartas; i++) destino.insertar(origen.cartas[i], pos);
	}
}
