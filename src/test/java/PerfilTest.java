/*
 * Logs in as ana and changes her profile through VentanaEditar, in order, since each test reuses
 * the window and server state left by the one before. The form fields are static on VentanaEditar,
 * so the tests read them without the instance. The password field holds the MD5 of the stored key
 * rather than the key itself. Tests change the location and check it on reopening, pick an avatar
 * with the mouse and check it is saved, and stop the server to get an error in the chat.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Editar los datos del usuario y elegir otro avatar, también cuando el servidor no contesta. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PerfilTest extends ConServidor {

	@BeforeAll
	static void arrancar() throws Exception {
		entrarComoAna();
	}

	/**
	 * Once logged in, botonRegEd opens the edit window; RegistroTest uses the same button to open
	 * VentanaNuevo.
	 */
	private static VentanaEditar abrirEditar() {
		Arranque.pulsar(PanelBotones.botonRegEd);
		return Arranque.ventana(VentanaEditar.class);
	}

	@Test
	@Order(1)
	void editaSusDatosYQuedanGuardados() {
		VentanaEditar v = abrirEditar();
		assertEquals("ana@example.com", VentanaEditar.textoEMail.getText());
		assertEquals("Madrid, España", VentanaEditar.textoLoc.getText());
		// The password field is filled with the MD5 of secreto1.
		assertEquals(f.toMD5("secreto1"), new String(VentanaEditar.textoClave.getPassword()));
		VentanaEditar.textoLoc.setText("Valencia, España");
		Arranque.pulsar(v.boton);
		Arranque.esperar("el aviso de datos cambiados", () -> Arranque.chat().contains(f.i18n("iSeMod-a") + " ana"));
		Arranque.esperar("la ventana cerrada", () -> !v.isShowing());
		// Reopened to show that the new location survived the round trip to the server.
		abrirEditar();
		assertEquals("Valencia, España", VentanaEditar.textoLoc.getText());
	}

	@Test
	@Order(2)
	void eligeOtroAvatarYLoTieneEnLaSiguienteEntrada() throws Exception {
		// Hides the edit window that test 1 left open when it reopened it.
		Arranque.ventana(VentanaEditar.class).setVisible(false);
		Arranque.pulsar(PanelBotones.botonAvatar);
		VentanaAvatar v = Arranque.ventana(VentanaAvatar.class);
		// The expected avatar is entry 36 of Inicio.avatares.
		String pulsado = Inicio.avatares.get(6 + 10 * 3).toString();
		// Una fila de abajo, con el ratón: la rejilla de la ventana no tiene por qué tener 10 por fila.
		Arranque.clic(v.boton[6][3], 20, 20);
		Arranque.esperar("el avatar pulsado", () -> !v.isShowing());
		assertEquals(pulsado, Inicio.avatar);
		avatarGuardado("ana", "secreto1", pulsado);
	}

	@Test
	@Order(3)
	void siElServidorNoContestaLoDiceYNoDaLosCambiosPorGuardados() throws Exception {
		servidor.detener();
		try {
			VentanaEditar v = abrirEditar();
			// With the server stopped, the window shows e0a as soon as it opens.
			assertEquals(f.i18n("e0a"), VentanaEditar.mensaje2.getText());
			VentanaEditar.textoLoc.setText("Sevilla, España");
			Arranque.pulsar(v.boton);
			Arranque.esperar("el aviso de cambios no guardados", 15, () -> Arranque.chat().contains(f.i18n("iCambiarError")));
			// The window closes anyway; only the chat says that the changes were not saved.
			Arranque.esperar("la ventana cerrada", () -> !v.isShowing());
		} finally {
			servidor.continuar();
		}
	}
}
