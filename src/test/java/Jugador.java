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

	Jugador(Servidor servidor, String nombre, String clave) throws Exception {
		this.nombre = nombre;
		socket = IO.socket("http://localhost:" + servidor.puerto, IO.Options.builder().setForceNew(true).build());
		socket.onAnyIncoming(args -> recibidos.add(args[0] + "|" + (args.length > 1 ? args[1] : "")));
		socket.connect();
		Arranque.esperar("la conexión de " + nombre, socket::connected);
		socket.emit("userpw", nombre + " j1920x1080" + clave + " NoDPR");
		esperar("password|OK");
	}

	void enviar(String evento, String datos) {
		socket.emit(evento, datos);
	}

	/** Espera un evento recibido que empiece por ese texto ("evento|datos") y lo devuelve. */
	String esperar(String inicio) {
		String[] hallado = new String[1];
		Arranque.esperar(nombre + " recibe " + inicio, () -> {
			for (String r : recibidos) if (r.startsWith(inicio)) { hallado[0] = r; return true; }
			return false;
		});
		return hallado[0];
	}

	@Override
	public void close() {
		socket.disconnect();
	}
}
