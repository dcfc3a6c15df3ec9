/**
 * Una carta de la baraja: valor 1 (as) a 13 (rey) y palo 0 a 3; el comodín es (0, 0).
 */
class Carta {
	int valor;
	int palo;
	boolean sinValidar; // bajada en la mesa y aún sin validar

	private static final String[] palos = {"corazones", "diamantes", "tréboles", "picas"};
	private static final String[] valores = {"", "As", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};

	Carta(int valor, int palo) {
		this.valor = valor;
		this.palo = palo;
	}

	int devValor() { return valor; }

	int devPalo() { return palo; }

	/** Código de la carta en el servidor: 0 el comodín, 13*palo+valor las demás y 99 ninguna carta. */
	static int codeJS(Carta c) {
		if (c == null) return 99;
		if (c.valor == 0) return 0;
		// Real cards take codes 1 to 52 and never clash with the joker's 0. For example, the ace
		// of diamonds (1, 1) gives 13*1+1 = 14 and the king of spades (13, 3) gives 52.
		return 13 * c.palo + c.valor;
	}

	/** Carta nueva a partir de su código en el servidor; null si el código no es de ninguna carta. */
	static Carta deCodeJS(int codigo) {
		if (codigo < 0 || codigo > 52) return null;
		if (codigo == 0) return new Carta(0, 0);
		// Inverse of codeJS: 14 gives value (13 % 13)+1 = 1 and suit 13/13 = 1. The "no card" code
		// 99 falls outside 0-52 and returns null.
		return new Carta((codigo - 1) % 13 + 1, (codigo - 1) / 13);
	}

	/** Orden por valor: el comodín el más bajo, el as el más alto. */
	int devOrden() {
		if (valor == 1) return 14;
		return valor;
	}

	/** Orden por palos y, dentro de cada palo, por valor. */
	int devOrdenPalos() {
		// devOrden is at most 14, so suits never overlap. The queen of clubs (12, 2) gives 212 and
		// the ace of clubs 214.
		return palo * 100 + devOrden();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Carta && ((Carta) o).valor == valor && ((Carta) o).palo == palo;
	}

	/**
	 * Matches equals, because equal value and suit always give the same code.
	 */
	@Override
	public int hashCode() { return codeJS(this); }

	@Override
	public String toString() {
		if (valor == 0) return "Comodín";
		return valores[valor] + " de " + palos[palo];
	}
}
