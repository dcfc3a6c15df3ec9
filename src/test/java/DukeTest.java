import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Con un puesto vacío, Duke lo juega hasta que vuelve su jugador. */
class DukeTest extends ConServidor {

	@BeforeAll
	static void arrancar() throws Exception {
		partidaDeDos();
	}

	@Test
	void dukeJuegaElPuestoVacioYLoDevuelve() throws Exception {
		// In a two-player game the seats are 0 and 1, so luis holds the other one.
		int puestoDeLuis = 1 - Conti.id;
		// luis keeps the game id from his join event so he can rejoin with P_REJN.
		String partida = luis.esperar("entraEnPartida|").split(" ")[1].substring(3);
		// luis leaves the table, which leaves one active player and stops the game.
		luis.enviar("INICIO", "");
		Arranque.esperar("la mesa detenida", () -> Conti.nAct == 1 && Arranque.texto(Interfaz.mensajes).contains("JUEGO DETENIDO"));
		Arranque.clic(Interfaz.mesa.mazo, 40, 50); // «Pulsa para que siga Duke»
		Arranque.esperar("Duke en el puesto de luis", () -> HiloConti.idDuke == puestoDeLuis && !Mesa.mostrarLogo);
		// Duke juega sus turnos: a ana le vuelve a tocar después de su descarte.
		esMiTurno();
		Arranque.teclaAlt(java.awt.event.KeyEvent.VK_W);
		descartarse();
		esMiTurno();
		luis.enviar("P_REJN", partida);
		// idDuke is 5 once Duke holds no seat.
		Arranque.esperar("luis de vuelta sin Duke", () -> HiloConti.idDuke == 5 && Conti.nAct == 2);
	}
}
