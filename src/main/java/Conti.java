import javax.swing.JFrame;

/**
 * Estado global del juego y arranque del programa.
 */
final class Conti {

	// Partida actual.
	static int id = 0; // Puesto en la mesa (0-4); 5 si es invitado
	static int juego = -1; // Mano (contrato) actual: 0-6; 7 partida terminada; 8 volver al inicio; -1 sin empezar
	static int nAct = 0, nInv = 0, primero = 0, idAbandona = 8;
	// Claves de los contratos, cortas y largas: T = trío, E = escalera.
	static final String[] juegos = {"mTT", "mTE", "mEE", "mTTT", "mTET", "mETE", "mEEE"};
	static final String[] juegosL = {"mTTL", "mTEL", "mEEL", "mTTTL", "mTETL", "mETEL", "mEEEL"};
	// Por puesto: nombre, avatar y tipo de cliente. Nulos hasta el primer NOMBRE.
	static String[] nombre, avatar;
	static char[] client;

	// Ventana de inicio.
	static int nConectados = 0, nLibres = 0, nPremium = 0, nPartidas = 0, nPartidasLibres = 0;
	static volatile boolean yaEnUnaPartida = false, claveValidada = false;

	// Estado del turno y de las validaciones.
	static boolean tocaSoltar, pisada, bajando, sinValidar, validacionEnviada, validando, anulando,
			seAcabaDeAnular, hasPedidoRobarContra, cartaRobable, hiloDescartarseOn, enJuego, partidaIniciada;

	static Inicio ventanaInicio;
	static Interfaz ventana; // Nula hasta la primera partida
	static JFrame ventanaNull; // Siempre nula: la ventana de smileys del panel de invitados la necesita así

	public static void main(String[] args) throws Exception {
		ventanaInicio = new Inicio();
		ventanaInicio.setVisible(true);
		if (Inicio.musicaInicio) f.audioInicio();
		new HiloInicio();
		// Con la dirección del servidor leída, se crea el socket y se registran todas las respuestas antes de conectar.
		while (!Inicio.claveVerOK) f.esperar(100);
		// The socket exists only once HiloInicio has read the server address.
		Cliente.crear();
		new HiloConti();
		while (!Cliente.socket.hasListeners("INVCHT")) f.esperar(10);
		// Connects only once the "INVCHT" listener exists, so no event sent right after connecting
		// arrives before its handler.
		Cliente.socket.connect();
	}
}
