import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Chat de la ventana de inicio, con los botones de registro o edición y de donar.
 */
@SuppressWarnings("serial")
final class PanelChat extends JPanel {

	static int ancho; // Ancho de este panel y del de botones
	static int bajaRes = 0; // Alto que se quita en pantallas bajas (lo pone Inicio antes de crear el panel)
	static SimpleAttributeSet atribNormal, atribNegrita; // Estilos de la lista de jugadores del panel de invitados

	private static JTextPane chat;
	static JTextField mensaje;
	static JButton boton, botonSmiley;
	private static String ultMensaje = ""; // Último mensaje enviado, que recupera la flecha arriba
	private final JPanel botonesUsuario = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

	PanelChat() {
		iniciarComponentes();
		repaint();
	}

	void iniciarComponentes() {
		ancho = Interfaz.ancho + Interfaz.anchoExtra - 300;
		// Adds 168 on top of any value Inicio set beforehand.
		if (Interfaz.bajaRes) bajaRes += 168;

		atribNormal = new SimpleAttributeSet();
		// The negative first-line indent makes a hanging indent: the first line starts at 0 and
		// wrapped lines at 25.
		StyleConstants.setLeftIndent(atribNormal, 25);
		StyleConstants.setFirstLineIndent(atribNormal, -25);
		atribNegrita = new SimpleAttributeSet();
		StyleConstants.setBold(atribNegrita, true);

		chat = new JTextPane();
		mensaje = new JTextField();
		boton = new JButton();
		botonSmiley = new JButton();
		JScrollPane scrollChat = Mensajes.prepararChat(chat);
		// Los enlaces se abren en el navegador.
		chat.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// Maps the click to a character and reads the "url" attribute that insertLink
				// sets.
				Object url = chat.getStyledDocument().getCharacterElement(chat.viewToModel2D(evt.getPoint())).getAttributes().getAttribute("url");
				// Turns the attribute object into a String.
				if (url != null) f.mostrarWeb(url + "");
			}
		});

		Mensajes.prepararEntrada(mensaje, boton, botonSmiley, this::accionBoton, () -> ultMensaje);
		botonSmiley.addActionListener(evt -> new VentanaSmiley(Conti.ventanaInicio));

		// Hasta que se entra con un usuario no se puede escribir.
		mensaje.setEnabled(false);
		boton.setEnabled(false);
		botonSmiley.setEnabled(false);

		setBackground(Interfaz.CLARO);
		botonesUsuario.setOpaque(false);
		// botonesUsuario is empty here and gets its buttons in addNotify.
		Mensajes.colocar(this, scrollChat, mensaje, botonSmiley, boton, botonesUsuario);
	}

	/** Los botones de registro o edición y de donar se crean con PanelBotones, después de este panel. */
	@Override
	public void addNotify() {
		super.addNotify();
		// addNotify can run again. Adding a component takes it out of its previous parent first,
		// so the buttons are never duplicated.
		botonesUsuario.add(PanelBotones.botonRegEd);
		botonesUsuario.add(PanelBotones.botonDonar);
	}

	static void reiniciarI18N() {
		mensaje.setToolTipText(f.i18n("pEscribeAquiInicio"));
		boton.setText(f.i18n("pEnviar"));
	}

	/** Envía el texto escrito al chat de inicio; se muestra cuando vuelve del servidor. */
	private void accionBoton() {
		String aux = mensaje.getText();
		if (!aux.equals("")) {
			ultMensaje = aux;
			f.enviar("CHATIN", Inicio.nombre + " " + aux);
		}
		mensaje.setText("");
		mensaje.requestFocus();
	}

	/** Enlace en el chat, que se abre al pulsarlo. */
	static void insertLink(String url, String texto) {
		SimpleAttributeSet atrib = new SimpleAttributeSet();
		StyleConstants.setForeground(atrib, Color.BLUE);
		StyleConstants.setUnderline(atrib, true);
		atrib.addAttribute("url", url);
		// Writes the text plainly first, then marks its last texto.length() characters as a link.
		Mensajes.escribir(chat, texto, "", null);
		// With false, the link attributes are merged into the ones already there instead of
		// replacing them.
		chat.getStyledDocument().setCharacterAttributes(chat.getDocument().getLength() - texto.length(), texto.length(), atrib, false);
	}

	static void mostrar_(String texto) { Mensajes.escribir(chat, texto, "", null); }

	static void mostrar(String texto) { Mensajes.escribir(chat, texto + Interfaz.EOL, "", null); }

	static void mostrar_(String texto, String estilo) { Mensajes.escribir(chat, texto, estilo, Color.BLACK); }

	static void mostrar(String texto, String estilo) { Mensajes.escribir(chat, texto + Interfaz.EOL, estilo, Color.BLACK); }

	static void mostrar_(String texto, String estilo, Color color) { Mensajes.escribir(chat, texto, estilo, color); }

	static void mostrar(String texto, String estilo, Color color) { Mensajes.escribir(chat, texto + Interfaz.EOL, estilo, color); }
}
