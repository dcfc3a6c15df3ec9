/*
 * Drives the "already registered" login window against a node test server, in a fixed order,
 * because each test starts from the window and login state that the previous one left. Setup
 * starts a new server that knows two users: ana, who has premium, and pepe, who is created with a
 * bare usuario call and so has no premium. It then launches the client pointed at the server's
 * claves URL. The entrar helper fills the VentanaCambiar fields and presses its button. Later
 * tests reopen that window with PanelBotones.botonCambiar before logging in again.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Entrar por «Ya estoy registrado»: clave errónea, usuario que no existe, servidor que no contesta,
 * entrada buena, usuario sin avatar y usuario sin premium.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginTest extends ConServidor {

	@BeforeAll
	static void arrancar() throws Exception {
		servidor = new Servidor();
		servidor.usuarioPremium("ana", "secreto1", "FA01");
		// Only usuario is called for pepe, with no premium call, which is what makes test 6 get
		// the premium-only warning.
		servidor.llamar("usuario('pepe', 'secreto3', 'B01')");
		Arranque.iniciar(servidor.claves(), null, null);
	}

	/**
	 * Returns the window so that callers can read its mensaje1 after the attempt.
	 */
	private static VentanaCambiar entrar(String usuario, String clave) {
		VentanaCambiar v = Arranque.ventana(VentanaCambiar.class);
		v.textoUsuario.setText(usuario);
		v.textoClave.setText(clave);
		Arranque.pulsar(v.boton);
		return v;
	}

	@Test
	@Order(1)
	void conLaClaveErroneaLoDice() {
		// No button is pressed first: this is the login window that is already open after startup.
		entrar("ana", "otra");
		Arranque.esperar("el aviso de clave errónea", () -> Arranque.chat().contains("LA CLAVE ES ERRÓNEA"));
		assertFalse(Inicio.login);
	}

	@Test
	@Order(2)
	void unUsuarioQueNoExisteLoDice() {
		// The button must be enabled again after the failed attempt before it can reopen the
		// window.
		Arranque.esperar("el botón Ya estoy registrado", PanelBotones.botonCambiar::isEnabled);
		Arranque.pulsar(PanelBotones.botonCambiar);
		VentanaCambiar v = entrar("nadie", "x");
		Arranque.esperar("el aviso de usuario", () -> Arranque.chat().contains("El usuario introducido no existe"));
		// The window shows the translated iFalloReg text, a space, then the name that was typed.
		Arranque.esperar("el mensaje de la ventana", () -> v.mensaje1.getText().equals(f.i18n("iFalloReg") + " nadie"));
	}

	@Test
	@Order(3)
	void siElServidorNoContestaLaVentanaLoDiceYSigueAbierta() throws Exception {
		// While the server is stopped it keeps its connection but never answers, so the client
		// must give up on its own; hence the longer wait of 15.
		servidor.detener();
		try {
			VentanaCambiar v = entrar("ana", "secreto1");
			Arranque.esperar("el fallo sin respuesta", 15, () -> v.mensaje1.getText().equals(f.i18n("iFalloReg") + " ana"));
			Arranque.enEDT(() -> assertTrue(v.isShowing()));
		} finally {
			// The server resumes in finally, so the ordered tests after this one find it answering
			// even if an assertion above fails.
			servidor.continuar();
		}
	}

	@Test
	@Order(4)
	void conUsuarioYClaveEntraYLosGuarda() throws Exception {
		// The window stayed open after test 3, so it is reused without pressing botonCambiar.
		entrar("ana", "secreto1");
		Arranque.esperar("la bienvenida", () -> Arranque.chat().contains("ana, " + f.i18n("iBienvenidaPremium")));
		assertTrue(Inicio.login);
		String config = Files.readString(Arranque.home.resolve("cool.config"));
		// The saved key is the MD5 of the typed password, not the password itself.
		assertTrue(config.contains("usuario=ana") && config.contains("clave=" + f.toMD5("secreto1")));
	}

	@Test
	@Order(5)
	void unUsuarioSinAvatarTieneQueElegirloYQuedaGuardado() throws Exception {
		// Avatar "-" stands for no avatar chosen, so logging in as eva opens VentanaAvatar.
		servidor.usuarioPremium("eva", "clave123", "-");
		Arranque.pulsar(PanelBotones.botonCambiar);
		entrar("eva", "clave123");
		VentanaAvatar v = Arranque.ventana(VentanaAvatar.class);
		String elegido = Inicio.avatares.get(0).toString();
		// The first grid button is expected to be the first entry of Inicio.avatares.
		Arranque.pulsar(v.boton[0][0]);
		Arranque.esperar("el avatar elegido", () -> !v.isShowing() && elegido.equals(Inicio.avatar));
		avatarGuardado("eva", "clave123", elegido);
	}

	@Test
	@Order(6)
	void unUsuarioSinPremiumRecibeElAviso() {
		Arranque.pulsar(PanelBotones.botonCambiar);
		entrar("pepe", "secreto3");
		Arranque.esperar("el aviso de premium", () -> Arranque.chat().contains("EL CLIENTE JAVA AHORA ES SÓLO PARA JUGADORES PREMIUM"));
	}
}
