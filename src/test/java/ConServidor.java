import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterAll;

/**
 * Base de las pruebas con el servidor de pruebas: cada clase lo arranca y lo para al acabar. Aquí
 * están también los pasos que se repiten en la sala y en la mesa.
 */
abstract class ConServidor {
	/**
	 * This is shared by every test of a subclass. entrarComoAna creates it, so the setup must call
	 * that before parar runs.
	 */
	static Servidor servidor;
	/** El otro jugador, con su propio cliente socket.io. */
	static Jugador luis;

	@AfterAll
	static void parar() {
		servidor.close();
	}

	/** El servidor con la usuaria premium ana, y el cliente, que entra con su usuario guardado. */
	static void entrarComoAna() throws Exception {
		servidor = new Servidor();
		servidor.usuarioPremium("ana", "secreto1", "FA01");
		Arranque.iniciar(servidor.claves(), "ana", "secreto1");
		// Both flags are awaited, so tests start with the login done and the lobby messages
		// already shown.
		Arranque.esperar("la entrada", () -> Inicio.login && Inicio.mensajesYa);
	}

	/** Luis, premium, entra en la sala. */
	static void conLuis() throws Exception {
		servidor.usuarioPremium("luis", "secreto2", "A02");
		luis = new Jugador(servidor, "luis", "secreto2");
		// At least two players are free: ana and luis.
		Arranque.esperar("dos jugadores libres", () -> Conti.nLibres >= 2);
	}

	/** Una partida de dos ya empezada: luis la crea y ana se une con el botón de la sala. */
	static void partidaDeDos() throws Exception {
		entrarComoAna();
		conLuis();
		unirseALuis();
	}

	/** Luis crea una partida de dos y ana se une con el botón de la sala. */
	static void unirseALuis() {
		// Event names are six characters long, hence the trailing space. The "2" asks for a
		// two-player game.
		luis.enviar("P_NEW ", "2");
		Arranque.pulsar(botonSala("Unirme a partida de 2 jugadores"));
		Arranque.esperar("la primera carta del pozo", 30, () -> Conti.enJuego && Mesa.primera != null);
	}

	/** Otra entrada del usuario, con su propio cliente, recibe ese avatar ("/FA01.png"): el servidor lo guardó. */
	static void avatarGuardado(String usuario, String clave, String avatar) throws Exception {
		// "/FA01.png" becomes "FA01": the leading slash and the ".png" suffix are dropped.
		String nombre = avatar.substring(1, avatar.length() - ".png".length());
		try (Jugador otraVez = new Jugador(servidor, usuario, clave)) {
			assertTrue(otraVez.esperar("password|OK").startsWith("password|OK1" + nombre + " "));
		}
	}

	/** El botón de la sala cuyo texto contiene eso. */
	static JButton botonSala(String texto) {
		// A one-element array lets the lambda hand back the button it finds.
		JButton[] hallado = new JButton[1];
		Arranque.esperar("el botón " + texto, () -> {
			for (java.awt.Component c : Inicio.panelDatos.getComponents())
				if (c instanceof JButton && c.isVisible() && ((JButton) c).getText().contains(texto)) hallado[0] = (JButton) c;
			return hallado[0] != null;
		});
		return hallado[0];
	}

	static String mensajes() {
		return Arranque.texto(Interfaz.mensajes);
	}

	static void esMiTurno() {
		// It is ana's turn, and she is not yet holding a drawn card she must discard.
		Arranque.esperar("el turno de ana", 30, () -> Conti.enJuego && Mesa.turnoActual == Conti.id && !Conti.tocaSoltar);
	}

	/** Si le toca al otro, juega él su turno; luego ana coge del mazo con Alt+W. */
	static void cogerEnSuTurno(Jugador otro) throws Exception {
		// Only the other player is moved. If it is already ana's turn, she draws at once.
		if (Mesa.turnoActual != Conti.id) otro.jugarTurno();
		esMiTurno();
		Arranque.teclaAlt(KeyEvent.VK_W);
		Arranque.esperar("la carta del mazo", () -> Conti.tocaSoltar);
	}

	/** Ana se descarta de la más alta con Alt+D. */
	static void descartarse() throws Exception {
		Arranque.teclaAlt(KeyEvent.VK_D);
		Arranque.esperar("el descarte", 10, () -> Mesa.turnoActual != Conti.id);
	}
}
