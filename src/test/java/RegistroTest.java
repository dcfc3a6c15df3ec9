import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Registrar un usuario nuevo desde «Nuevo usuario». */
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
		Cliente.socket.onAnyOutgoing(args -> enviados.add(args[0] + ""));
		// Sin usuario guardado se abre «Ya estoy registrado»: se cierra sin datos y se pulsa «Nuevo usuario».
		Arranque.pulsar(Arranque.ventana(VentanaCambiar.class).boton);
		Arranque.esperar("el botón Nuevo usuario", PanelBotones.botonRegEd::isEnabled);
		Arranque.pulsar(PanelBotones.botonRegEd);
		ventana = Arranque.ventana(VentanaNuevo.class);
	}

	private static void rellenar(String usuario, String email) {
		VentanaNuevo.textoUsuario.setText(usuario);
		VentanaNuevo.textoClave.setText("secreto99");
		VentanaNuevo.textoReClave.setText("secreto99");
		VentanaNuevo.textoEMail.setText(email);
		VentanaNuevo.textoReEMail.setText(email);
		VentanaNuevo.textoLoc.setText("Sevilla, España");
		Arranque.pulsar(ventana.boton);
	}

	@Test
	@Order(1)
	void unCampoVacioSeAvisaSinPreguntarAlServidor() throws Exception {
		Arranque.enEDT(() -> ventana.boton.doClick());
		assertEquals(f.i18n("iIntroU"), ventana.mensaje2.getText());
		assertTrue(enviados.stream().noneMatch(e -> e.startsWith("LIBRE")));
	}

	@Test
	@Order(2)
	void sinAvatarNoSeRegistra() {
		rellenar("marta", "marta@example.com");
		Arranque.esperar("el aviso de avatar", () -> ventana.mensaje2.getText().equals(f.i18n("iEligeAvatar")));
		Arranque.pulsar(ventana.botonAvatar);
		Arranque.pulsar(Arranque.ventana(VentanaAvatar.class).boton[2][3]);
		Arranque.esperar("el avatar elegido", () -> !VentanaAvatar.avatarTemp.equals("-"));
	}

	@Test
	@Order(3)
	void unNombreOUnCorreoYaUsadosSeRechazan() {
		rellenar("luis", "otro@example.com");
		Arranque.esperar("el nombre ocupado", () -> ventana.mensaje2.getText().equals(f.i18n("iUsuarioYa")));
		rellenar("marta", "luis@example.com");
		Arranque.esperar("el correo ocupado", () -> ventana.mensaje2.getText().equals(f.i18n("iEMailYa")));
	}

	@Test
	@Order(4)
	void seRegistraYSigueComoEseUsuario() {
		rellenar("marta", "marta@example.com");
		Arranque.esperar("el usuario creado", () -> Arranque.chat().contains(f.i18n(Inicio.F ? "iUsuariaSeCreo" : "iUsuarioSeCreo") + " marta"));
		assertTrue(Inicio.login);
		assertEquals("marta", Inicio.nombre);
		Arranque.esperar("marta en la lista", () -> Arranque.texto(Inicio.panelLista).contains("marta"));
		assertTrue(PanelChat.mensaje.isEnabled());
		assertFalse(ventana.isShowing());
	}
}
