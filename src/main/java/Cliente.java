import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;

/**
 * Conexión socket.io con el servidor del juego.
 */
final class Cliente {
	static Socket socket;
	static volatile boolean conectado = false;
	static volatile int nIntentoReconex = 0; // Intentos de reconexión seguidos; con 20 se abandona
	static String ipServidor; // Primera línea del fichero de claves
	static HiloTemporizador temporizador; // Vigila que sigan llegando datos del servidor

	/** Crea el socket hacia el servidor, sin conectarlo todavía. */
	static void crear() throws URISyntaxException {
		socket = IO.socket(ipServidor.contains("://") ? ipServidor : "http://" + ipServidor);
		socket.on(Socket.EVENT_CONNECT, args -> {
			conectado = true;
			nIntentoReconex = 0;
			// Every connection and reconnection replaces the watchdog, and the previous one is
			// stopped first so only one runs.
			if (temporizador != null) temporizador.stop();
			temporizador = new HiloTemporizador();
			// Tras una reconexión el servidor ya no nos conoce: se vuelve a enviar la clave, como en HiloInicio.
			if (Inicio.login) new Thread(Cliente::reenviarClave).start();
		});
		socket.on(Socket.EVENT_DISCONNECT, args -> {
			conectado = false;
			// Si se esperaba la respuesta a la clave, ya no llegará: quien espera la da por fallida por la conexión.
			if (!Inicio.login && !Inicio.clave.equals("")) {
				Inicio.clave = "";
				Inicio.avatar = "NPExcept";
				Conti.claveValidada = true;
			}
		});
		// Cualquier dato recibido vuelve a poner en marcha la vigilancia del temporizador.
		socket.onAnyIncoming(args -> {
			HiloConti.tUltRecepcion = System.currentTimeMillis();
			if (temporizador != null) temporizador.reiniciar = true;
		});
		socket.io().on(Manager.EVENT_RECONNECT_ATTEMPT, args -> nIntentoReconex++);
	}

	/**
	 * Runs on its own thread because it waits for the answer, which waiting inside the connect
	 * callback could hold up.
	 */
	private static void reenviarClave() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		String aux = "j" + screenSize.width + "x" + screenSize.height;
		// Pads the screen field to 10 characters. "j1920x1080" already has 10 and gets nothing,
		// while "j800x600" gets two spaces.
		for (int i = aux.length(); i < 10; i++) aux += " ";
		f.enviar("userpw", Inicio.nombre + " " + aux + Inicio.clave + " NoDPR");
		while (!Conti.claveValidada) f.esperar(50);
		// Clears the flag once the wait ends, so the next wait starts from false.
		Conti.claveValidada = false;
	}
}
