import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * El servidor de pruebas (stubs/servidor.js) en su propio proceso node, en un puerto libre. Las
 * llamadas a las funciones que exporta (usuario, premium) son las de la prueba.
 */
final class Servidor implements AutoCloseable {
	/**
	 * Port 0 lets the system pick a free port; each stdin line runs as s.<line> and is answered
	 * with HECHO.
	 */
	private static final String SCRIPT = "const s = require('./servidor.js');"
			+ "s.iniciar(0).then(p => console.log('LISTO ' + p));"
			+ "require('readline').createInterface({input: process.stdin}).on('line', l => { eval('s.' + l); console.log('HECHO'); });";

	private final Process node;
	private final PrintWriter ordenes;
	private final BufferedReader salida;
	final int puerto;

	Servidor() throws IOException {
		node = new ProcessBuilder("node", "-e", SCRIPT).directory(new File("stubs"))
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ordenes = new PrintWriter(node.getOutputStream(), true);
		salida = new BufferedReader(new InputStreamReader(node.getInputStream()));
		// Blocks until the script prints LISTO with the port; it must be the first output line.
		puerto = Integer.parseInt(salida.readLine().substring("LISTO ".length()));
	}

	/** Llama a una función de servidor.js, por ejemplo usuario('ana', 'secreto1', 'FA01'). */
	void llamar(String llamada) throws IOException {
		ordenes.println(llamada);
		// One HECHO per call, so calls must run one at a time.
		if (!"HECHO".equals(salida.readLine())) throw new IOException("Falló: " + llamada);
	}

	/** Usuario con premium hasta dentro de un año. */
	void usuarioPremium(String nombre, String clave, String avatar) throws IOException {
		llamar("usuario('" + nombre + "', '" + clave + "', '" + avatar + "')");
		// The expiry is in Unix seconds: now plus 365 * 86400 = 31,536,000 s.
		llamar("premium('" + nombre + "', " + (System.currentTimeMillis() / 1000 + 365 * 86400) + ")");
	}

	/** El servidor deja de contestar, como si se hubiera ido, sin cerrar las conexiones. */
	void detener() throws Exception {
		senal("STOP");
	}

	/** El servidor detenido sigue donde lo dejó. */
	void continuar() throws Exception {
		senal("CONT");
	}

	/** El servidor se para como con Ctrl+C o kill, y cierra. */
	void apagar() throws Exception {
		senal("TERM");
	}

	private void senal(String senal) throws Exception {
		// STOP freezes the process, so its connections stay open but nothing answers until CONT.
		new ProcessBuilder("sh", "-c", "kill -" + senal + " " + node.pid()).start().waitFor();
	}

	String claves() {
		return "http://localhost:" + puerto + "/claves";
	}

	@Override
	public void close() {
		// Ends the process even while it is stopped.
		node.destroyForcibly();
	}
}
