import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/** Otro jugador, con su propio cliente socket.io, que sigue el protocolo como lo haría su ventana. */
final class Jugador implements AutoCloseable {
	final String nombre;
	final Socket socket;
	/** Cada evento recibido, como "evento|datos". */
	final List<String> recibidos = new CopyOnWriteArrayList<>();
	/** Puesto en la partida y cartas de la mano, por su código, según lo recibido. */
	volatile int puesto = -1, nJug, turno = -1;
	final List<Integer> mano = new CopyOnWriteArrayList<>();

	Jugador(Servidor servidor, String nombre, String clave) throws Exception {
		this.nombre = nombre;
		// forceNew gives each Jugador its own connection instead of a shared one.
		socket = IO.socket("http://localhost:" + servidor.puerto, IO.Options.builder().setForceNew(true).build());
		socket.onAnyIncoming(args -> {
			// The hand is updated before the event is listed, so once a waiter sees the event,
			// mano already reflects it.
			seguirMano(args[0] + "", args.length > 1 ? args[1] + "" : "");
			recibidos.add(args[0] + "|" + (args.length > 1 ? args[1] : ""));
		});
		socket.connect();
		Arranque.esperar("la conexión de " + nombre, socket::connected);
		// The login message is the name, the screen size, the password and "NoDPR" in one string.
		socket.emit("userpw", nombre + " j1920x1080" + clave + " NoDPR");
		esperar("password|OK");
	}

	private void seguirMano(String evento, String d) {
		// The first character of the data is the seat digit, so only single-digit seats are
		// handled.
		boolean mio = !d.isEmpty() && d.charAt(0) - '0' == puesto;
		switch (evento) {
			case "NOMBRE": puesto = d.charAt(0) - '0'; nJug = d.charAt(1) - '0'; break;
			// After seat s discards, the turn passes to (s + 1) % nJug: seat 1 of 2 hands it to
			// seat 0. NOMBRE must arrive first, or nJug is 0 and the modulo throws.
			case "DESCAR": turno = (d.charAt(0) - '0' + 1) % nJug; break;
			case "REPART": mano.add(Integer.parseInt(d)); break;
			// A TOMARM carrying only the seat digit has no card code to add.
			case "TOMARM": if (mio && d.length() > 1) mano.add(Integer.parseInt(d.substring(1))); break;
			// The card code lies between the seat digit and the first space.
			case "TOMARP": if (mio) mano.add(Integer.parseInt(d.substring(1, d.indexOf(' ')))); break;
			// Two cards arrive, at characters 1 to 2 and 3 to 4.
			case "CONTRA": if (mio) { mano.add(Integer.parseInt(d.substring(1, 3))); mano.add(Integer.parseInt(d.substring(3, 5))); } break;
			// Groups of four characters start at index 2, and the last two of each group are a
			// card code.
			case "SUBIR ": if (mio) for (int i = 2; i + 4 <= d.length(); i += 4) mano.add(Integer.parseInt(d.substring(i + 2, i + 4))); break;
			case "SIGMNO": mano.clear(); break;
		}
	}

	/** Cuántos eventos ha recibido hasta ahora: esperarDesde(n, ...) mira solo los que lleguen después. */
	int recibidosYa() {
		return recibidos.size();
	}

	/** Su turno entero: coge del mazo y se descarta de la primera carta de la mano. */
	void jugarTurno() {
		int n = recibidosYa();
		enviar("COGERM", "");
		esperarDesde(n, "TOMARM|" + puesto);
		// The first tracked card is discarded, so mano must not be empty.
		enviar("SOLTAR", mano.remove(0) + "");
	}

	/** Espera, entre los eventos recibidos desde el n-ésimo, uno que empiece por ese texto. */
	String esperarDesde(int n, String inicio) {
		String[] hallado = new String[1];
		Arranque.esperar(nombre + " recibe " + inicio, () -> {
			// Only events from index n onward are checked. The list is copy-on-write, so iterating
			// while events arrive does not throw.
			for (String r : recibidos.subList(n, recibidos.size())) if (r.startsWith(inicio)) { hallado[0] = r; return true; }
			return false;
		});
		return hallado[0];
	}

	/** Manda al servidor las cartas que le quedan al acabar la mano, como hace el cliente. */
	void ensenarMano() {
		StringBuilder cartas = new StringBuilder();
		// Each card takes two digits: 7 becomes "07".
		for (int c : mano) cartas.append(String.format("%02d", c));
		enviar("MANOOK", puesto + cartas.toString());
	}

	void enviar(String evento, String datos) {
		socket.emit(evento, datos);
	}

	/** Espera un evento recibido que empiece por ese texto ("evento|datos") y lo devuelve. */
	String esperar(String inicio) {
		return esperarDesde(0, inicio);
	}

	@Override
	public void close() {
		socket.disconnect();
	}
}
