import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Arranca el cliente como el README, por Conti.main, dentro del proceso de la prueba (una JVM por
 * clase de prueba), con una carpeta de usuario propia. Las salidas del programa se anotan en vez de
 * cerrar la JVM.
 */
final class Arranque {
	static final List<Integer> salidas = new CopyOnWriteArrayList<>();
	static Path home;

	/** Arranca el cliente; con usuario, deja antes su login en ~/cool.config, como tras una entrada anterior. */
	static void iniciar(String claves, String usuario, String clave) throws Exception {
		home = Files.createTempDirectory("conti");
		// Points user.home at the temporary folder, so the client reads and writes cool.config
		// there.
		System.setProperty("user.home", home.toString());
		System.setProperty("conti.claves", claves);
		if (usuario != null) {
			// The password is stored as its MD5, the same form the client keeps after a login.
			Files.writeString(home.resolve("cool.config"), "usuario=" + usuario + "\nclave=" + f.toMD5(clave)
					+ "\nmusicaInicio=true\nmusica=true\nsonido=true\nsonidoChat=true\nsilencio=false\n");
		}
		// Every permission is allowed; only exits are intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int codigo) {
				// Solo las salidas del programa (clases sin paquete); la de surefire al acabar, no.
				if (!StackWalker.getInstance().walk(pila -> pila.skip(1).anyMatch(m -> m.getClassName().indexOf('.') < 0))) return;
				salidas.add(codigo);
				throw new SecurityException("System.exit(" + codigo + ")");
			}
		});
		Thread hilo = new Thread(() -> {
			try {
				Conti.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// As a daemon, a client thread still blocked does not keep the test JVM alive.
		hilo.setDaemon(true);
		hilo.start();
		esperar("la ventana de inicio", () -> Conti.ventanaInicio != null && Conti.ventanaInicio.isShowing());
	}

	static void esperar(String que, BooleanSupplier condicion) {
		esperar(que, 20, condicion);
	}

	static void esperar(String que, int segundos, BooleanSupplier condicion) {
		// Multiplying by 1000L keeps the deadline arithmetic in long, so a large segundos cannot
		// overflow.
		long fin = System.currentTimeMillis() + segundos * 1000L;
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > fin) throw new AssertionError("No llega: " + que);
			f.esperar(50);
		}
	}

	/** El primer componente de ese tipo dentro de c (c incluido). */
	static <T extends Component> T componente(Component c, Class<T> tipo) {
		if (tipo.isInstance(c)) return tipo.cast(c);
		if (c instanceof Container) {
			for (Component hijo : ((Container) c).getComponents()) {
				T t = componente(hijo, tipo);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Texto del primer panel de texto dentro del componente. */
	static String texto(Component c) {
		try {
			JTextPane panel = componente(c, JTextPane.class);
			return panel.getDocument().getText(0, panel.getDocument().getLength());
		} catch (javax.swing.text.BadLocationException e) {
			throw new AssertionError(e);
		}
	}

	static String chat() {
		return texto(Inicio.panelChat);
	}

	/** Espera a que se muestre una ventana de ese tipo y la devuelve. */
	static <T extends Window> T ventana(Class<T> tipo) {
		Object[] hallada = new Object[1];
		esperar("la ventana " + tipo.getName(), () -> {
			// Keeps the last showing window of that type.
			for (Window w : Window.getWindows()) if (tipo.isInstance(w) && w.isShowing()) hallada[0] = w;
			return hallada[0] != null;
		});
		return tipo.cast(hallada[0]);
	}

	private static Robot robot;

	/** Pulsa con el ratón en el punto (x, y) del componente, como lo haría el usuario. */
	static void clic(Component c, int x, int y) throws Exception {
		arrastrar(c, x, y, x, y);
	}

	/** Aprieta el ratón en (x1, y1) del componente, lo lleva hasta (x2, y2) y lo suelta. */
	static void arrastrar(Component c, int x1, int y1, int x2, int y2) throws Exception {
		Robot robot = robot();
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x1, p.y + y1);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// When both points are equal, the press and release happen in place, which makes a plain
		// click.
		if (x1 != x2 || y1 != y2) {
			// Primero unos píxeles sin salir de donde se apretó, para que empiece el arrastre ahí.
			for (int i = 1; i <= 8; i++) robot.mouseMove(p.x + x1 + Integer.signum(x2 - x1) * i, p.y + y1);
			// Ten equal steps, ending exactly on (x2, y2) at i = 10. From (0,0) to (100,50) the
			// path passes (10,5), (20,10) and so on.
			for (int i = 1; i <= 10; i++) robot.mouseMove(p.x + x1 + (x2 - x1) * i / 10, p.y + y1 + (y2 - y1) * i / 10);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	private static Robot robot() throws AWTException {
		if (robot == null) {
			robot = new Robot();
			// Adds 40 ms between robot events.
			robot.setAutoDelay(40);
		}
		return robot;
	}

	/** Pulsa Alt y esa tecla, con el foco donde lo tenga la ventana. */
	static void teclaAlt(int tecla) throws AWTException {
		Robot robot = robot();
		robot.keyPress(KeyEvent.VK_ALT);
		robot.keyPress(tecla);
		robot.keyRelease(tecla);
		robot.keyRelease(KeyEvent.VK_ALT);
		robot.waitForIdle();
	}

	/** Contesta la pregunta que está a la vista pulsando el botón con ese texto; devuelve la pregunta. */
	static String responder(String boton) {
		javax.swing.JOptionPane[] pregunta = new javax.swing.JOptionPane[1];
		esperar("una pregunta", () -> {
			// Keeps the last showing window that holds an option pane.
			for (Window w : Window.getWindows()) if (w.isShowing() && componente(w, javax.swing.JOptionPane.class) != null) pregunta[0] = componente(w, javax.swing.JOptionPane.class);
			return pregunta[0] != null;
		});
		// Sets the value on the Swing thread as if that button had been pressed. If no option
		// equals boton, nothing is answered.
		for (Object opcion : pregunta[0].getOptions()) if (boton.equals(opcion)) SwingUtilities.invokeLater(() -> pregunta[0].setValue(opcion));
		return pregunta[0].getMessage() + "";
	}

	/** Pulsa el botón desde el hilo de Swing sin esperar: la acción puede abrir una ventana modal o esperar al servidor. */
	static void pulsar(javax.swing.AbstractButton boton) {
		// Returns at once, before the click has run.
		SwingUtilities.invokeLater(boton::doClick);
	}

	/** Escribe el texto en el campo de un chat y pulsa su botón de enviar. */
	static void escribir(javax.swing.JTextField campo, javax.swing.JButton enviar, String texto) throws Exception {
		enEDT(() -> {
			campo.setText(texto);
			enviar.doClick();
		});
	}

	static void enEDT(Runnable accion) throws Exception {
		// Blocks until the action has run on the Swing thread.
		SwingUtilities.invokeAndWait(accion);
	}
}
