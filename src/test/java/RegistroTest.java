/*
 * Registers a new user from VentanaNuevo against a fresh server that knows only luis. Setup waits
 * for the connection, records outgoing event names and closes the login window that opens at
 * startup. It then opens the new-user window, which the tests share through the static ventana
 * until test 5 replaces it. In order, the tests submit an empty form, a form with no avatar (after
 * which one is chosen), a taken name and a taken email, a request to a stopped server, and a
 * request to a server that stops just before NUEVO. Last comes a successful registration that logs
 * marta in.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import io.socket.emitter.Emitter;

/** Registrar un usuario nuevo desde «Nuevo usuario», también cuando el servidor no contesta. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RegistroTest extends ConServidor {
	static VentanaNuevo ventana;
	static final List<String> enviados = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void arrancar() throws Exception {
		servidor = new Servidor();
		servidor.usuarioPremium("luis", "secreto2", "A02");
		Arranque.iniciar(servidor.claves(), null, null);
		Arranque.esperar("la conexión", () -> Cliente.conectado);
		// The listener is added only after the connection, once Cliente.socket is in use.
		Cliente.socket.onAnyOutgoing(args -> enviados.add(args[0] + ""));
		// Sin usuario guardado se abre «Ya estoy registrado»: se cierra sin datos y se pulsa «Nuevo usuario».
		Arranque.pulsar(Arranque.ventana(VentanaCambiar.class).boton);
		Arranque.esperar("el botón Nuevo usuario", PanelBotones.botonRegEd::isEnabled);
		Arranque.pulsar(PanelBotones.botonRegEd);
		ventana = Arranque.ventana(VentanaNuevo.class);
	}

	/**
	 * Password and location are fixed; name and email are typed twice with matching values, so
	 * only the given name and email differ between calls.
	 */
	private static void rellenar(String usuario, String email) {
		VentanaNuevo.textoUsuario.setText(usuario);
		VentanaNuevo.textoClave.setText("secreto99");
		VentanaNuevo.textoReClave.setText("secreto99");
		VentanaNuevo.textoEMail.setText(email);
		VentanaNuevo.textoReEMail.setText(email);
		VentanaNuevo.textoLoc.setText("Sevilla, España");
		Arranque.pulsar(ventana.boton);
	}

	private static void elegirAvatar() {
		Arranque.pulsar(ventana.botonAvatar);
		Arranque.pulsar(Arranque.ventana(VentanaAvatar.class).boton[2][3]);
		// avatarTemp stays "-" until an avatar is picked.
		Arranque.esperar("el avatar elegido", () -> !VentanaAvatar.avatarTemp.equals("-"));
	}

	@Test
	@Order(1)
	void unCampoVacioSeAvisaSinPreguntarAlServidor() throws Exception {
		// Clicked on the EDT with every field empty, so mensaje2 is checked at once; no LIBRE in
		// enviados shows the check is done locally.
		Arranque.enEDT(() -> ventana.boton.doClick());
		assertEquals(f.i18n("iIntroU"), ventana.mensaje2.getText());
		assertTrue(enviados.stream().noneMatch(e -> e.startsWith("LIBRE")));
	}

	@Test
	@Order(2)
	void sinAvatarNoSeRegistra() {
		// Every field is filled but no avatar is chosen; choosing one afterwards lets the later
		// submissions get past this check.
		rellenar("marta", "marta@example.com");
		Arranque.esperar("el aviso de avatar", () -> ventana.mensaje2.getText().equals(f.i18n("iEligeAvatar")));
		elegirAvatar();
	}

	@Test
	@Order(3)
	void unNombreOUnCorreoYaUsadosSeRechazan() {
		// luis exists on the server, so the name is refused; then a new name with luis's email is
		// refused with iEMailYa.
		rellenar("luis", "otro@example.com");
		Arranque.esperar("el nombre ocupado", () -> ventana.mensaje2.getText().equals(f.i18n("iUsuarioYa")));
		rellenar("marta", "luis@example.com");
		Arranque.esperar("el correo ocupado", () -> ventana.mensaje2.getText().equals(f.i18n("iEMailYa")));
	}

	@Test
	@Order(4)
	void siElServidorNoContestaSeAvisaYLaVentanaSigueAbierta() throws Exception {
		// Here the LIBRE check goes unanswered, so the window shows e0a and stays open.
		servidor.detener();
		try {
			rellenar("marta", "marta@example.com");
			Arranque.esperar("el aviso sin respuesta", 15, () -> ventana.mensaje2.getText().equals(f.i18n("e0a")));
			Arranque.enEDT(() -> assertTrue(ventana.isShowing()));
		} finally {
			servidor.continuar();
		}
	}

	@Test
	@Order(5)
	void siNoContestaAlCrearloNoSeDaPorCreado() throws Exception {
		// El servidor se detiene justo antes de que le llegue el NUEVO: la comprobación LIBRE sí la contestó.
		Emitter.Listener detener = args -> {
			// The listener sees every outgoing event, but only NUEVO stops the server; the checked
			// exception is wrapped because the listener cannot throw it.
			if ((args[0] + "").startsWith("NUEVO")) try {
				servidor.detener();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
		Cliente.socket.onAnyOutgoing(detener);
		try {
			rellenar("rosa", "rosa@example.com");
			Arranque.esperar("el aviso de usuario no creado", 15, () -> Arranque.chat().contains(f.i18n("iNuevoError")));
			// The chat reports iNuevoError and nobody is logged in.
			assertFalse(Inicio.login);
		} finally {
			// The listener is removed before the server resumes, so no later NUEVO stops it again.
			Cliente.socket.offAnyOutgoing(detener);
			servidor.continuar();
		}
		// La respuesta llega tarde, y el servidor hace entrar a rosa un segundo después: se deja pasar.
		Arranque.esperar("la respuesta tardía", () -> Inicio.nuevoRecibido);
		// The pause lets the late entry happen before a new window is opened.
		f.esperar(1500);
		// La ventana se ha cerrado: se abre otra para registrarse.
		Arranque.esperar("la ventana cerrada", () -> !ventana.isShowing());
		Arranque.pulsar(PanelBotones.botonRegEd);
		ventana = Arranque.ventana(VentanaNuevo.class);
		// The new window starts with no avatar, so one is chosen again before test 6.
		elegirAvatar();
	}

	@Test
	@Order(6)
	void seRegistraYSigueComoEseUsuario() {
		rellenar("marta", "marta@example.com");
		// The expected text depends on Inicio.femenino.
		Arranque.esperar("el usuario creado", () -> Arranque.chat().contains(f.i18n(Inicio.femenino ? "iUsuariaSeCreo" : "iUsuarioSeCreo") + " marta"));
		assertTrue(Inicio.login);
		assertEquals("marta", Inicio.nombre);
		// Registration also logs marta in: she appears in the user list and the chat input is
		// enabled.
		Arranque.esperar("marta en la lista", () -> Arranque.texto(Inicio.panelLista).contains("marta"));
		assertTrue(PanelChat.mensaje.isEnabled());
		assertFalse(ventana.isShowing());
	}
}
