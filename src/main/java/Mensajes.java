import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Supplier;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Mensajes del juego y chat de la partida, encima de la mesa. Se crea de nuevo con cada ventana de juego
 * y sus componentes son estáticos, como en PanelInv.
 */
@SuppressWarnings("serial")
final class Mensajes extends JPanel {

	private static JTextPane chat;
	static JTextField mensaje;
	static JButton enviar;
	private static JButton botonSmiley;
	private static String ultMensaje = ""; // Último mensaje enviado, que recupera la flecha arriba

	Mensajes() {
		iniciarComponentes();
		repaint();
	}

	void iniciarComponentes() {
		chat = new JTextPane();
		mensaje = new JTextField();
		enviar = new JButton();
		botonSmiley = new JButton();
		JScrollPane scrollChat = prepararChat(chat);

		prepararEntrada(mensaje, enviar, botonSmiley, this::accionEnviar, () -> ultMensaje);
		botonSmiley.addActionListener(evt -> new VentanaSmiley(Conti.ventana));
		mensaje.setToolTipText(f.i18n("pEscribeAqui"));
		enviar.setText(f.i18n("pEnviar"));

		// El ancho es el que dejan las bajadas; el alto, el que queda sobre la mesa.
		setBackground(Interfaz.CLARO);
		// The width stays fixed at 450, while the height may shrink to 50 and grow without limit.
		setPreferredSize(new Dimension(450, 200));
		setMinimumSize(new Dimension(450, 50));
		setMaximumSize(new Dimension(450, Integer.MAX_VALUE));

		colocar(this, scrollChat, mensaje, botonSmiley, enviar);
	}

	/**
	 * Envía el texto escrito al chat de la partida; en una partida DEMO, a las ventanas de inicio.
	 * No se muestra aquí: llega de vuelta desde el servidor.
	 */
	private void accionEnviar() {
		String aux = mensaje.getText();
		if (!aux.equals("")) {
			ultMensaje = aux;
			// Needs Conti.nombre filled in. Message codes are six characters, so the trailing
			// spaces in "CHAT  " must stay.
			if (Conti.nombre[1].equals("Duke")) f.enviar("CHATIN", Inicio.nombre + " " + aux);
			else f.enviar("CHAT  ", Inicio.nombre + " " + aux);
		}
		// The field is cleared even when nothing was sent, and focus returns for the next message.
		mensaje.setText("");
		mensaje.requestFocus();
	}

	/** Coloca el chat arriba y, debajo, en una fila, el campo de texto y sus botones. */
	static void colocar(JPanel panel, JScrollPane scrollChat, JComponent... fila) {
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
		GroupLayout.ParallelGroup vertical = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
		for (JComponent c : fila) {
			// Puts a gap only between components, never before the first.
			if (c != fila[0]) horizontal.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
			horizontal.addComponent(c);
			// Row components keep their preferred height, so only the chat grows vertically.
			vertical.addComponent(c, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
		}
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(scrollChat).addGroup(horizontal));
		// The chat sits above the row with a fixed 4-pixel gap and takes all the extra height.
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(scrollChat).addGap(4, 4, 4).addGroup(vertical));
	}

	/** Panel de texto de un chat, con su barra: de solo lectura, con líneas que se parten y smileys como iconos. */
	static JScrollPane prepararChat(JTextPane panel) {
		panel.setEditorKit(new WrapEditorKit());
		panel.setEditable(false);
		panel.setBackground(Interfaz.CLARO);
		panel.getDocument().addDocumentListener(new DocumentListener() {
			// El documento no se puede cambiar mientras avisa, así que los iconos se ponen después.
			public void insertUpdate(DocumentEvent de) {
				SwingUtilities.invokeLater(() -> ponerSmileys((StyledDocument) de.getDocument(), de.getOffset(), de.getLength()));
			}

			public void removeUpdate(DocumentEvent de) {
			}

			public void changedUpdate(DocumentEvent de) {
			}
		});
		JScrollPane scroll = new JScrollPane(panel);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		return scroll;
	}

	/** Cambia por su icono cada smiley escrito en el texto insertado. */
	private static void ponerSmileys(StyledDocument doc, int inicio, int largo) {
		// If the inserted range no longer exists when this runs later, the text is left as is.
		try {
			String texto = doc.getText(inicio, largo);
			for (int k = 0; k < Interfaz.smileys.length; k++) {
				String smiley = Interfaz.smileys[k];
				// Each search resumes after the end of the previous match. Indices are relative to
				// the insertion, hence inicio + i.
				for (int i = texto.indexOf(smiley); i >= 0; i = texto.indexOf(smiley, i + smiley.length())) {
					SimpleAttributeSet attrs = new SimpleAttributeSet(doc.getCharacterElement(inicio + i).getAttributes());
					// Skips text already turned into an icon.
					if (StyleConstants.getIcon(attrs) != null) continue;
					// Un icono nuevo cada vez, para que dos smileys seguidos no se junten en uno.
					StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.listaSmileys[k].getImage()));
					// Replacing attributes does not change the text length, so the offsets of
					// later matches stay valid.
					doc.setCharacterAttributes(inicio + i, smiley.length(), attrs, true);
				}
			}
		} catch (BadLocationException e) {
		}
	}

	/**
	 * Campo de texto, botón de enviar y botón de smileys de un chat: Intro o el botón envían y la
	 * flecha arriba recupera el último mensaje enviado.
	 */
	static void prepararEntrada(JTextField campo, JButton boton, JButton botonSmiley, Runnable enviar, Supplier<String> ultimo) {
		campo.setFont(new Font("Arial", Font.PLAIN, 12));
		campo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				// The up arrow replaces whatever is typed with the last message.
				if (evt.getKeyCode() == KeyEvent.VK_UP) campo.setText(ultimo.get());
			}
		});
		// Enter and the button run the same action.
		campo.addActionListener(evt -> enviar.run());
		boton.setFont(new Font("Tahoma", Font.BOLD, 11));
		boton.setMargin(new Insets(1, 1, 1, 1));
		boton.addActionListener(evt -> enviar.run());
		botonSmiley.setMaximumSize(new Dimension(24, 24));
		botonSmiley.setMinimumSize(new Dimension(24, 24));
		botonSmiley.setPreferredSize(new Dimension(24, 24));
		botonSmiley.setIcon(Interfaz.happy);
	}

	/**
	 * Añade un texto al final del panel.
	 * @param estilo «b» (negrita), «i» (cursiva), «bi» (negrita-cursiva), cualquier otro normal.
	 * @param color Color del texto; null, el del panel.
	 */
	static void escribir(JTextPane panel, String texto, String estilo, Color color) {
		SimpleAttributeSet atrib = new SimpleAttributeSet();
		// Only the first and last letters are checked: "bi" gives bold and italic, "ib" gives
		// neither, and "" gives plain text.
		StyleConstants.setBold(atrib, estilo.startsWith("b"));
		StyleConstants.setItalic(atrib, estilo.endsWith("i"));
		if (color != null) StyleConstants.setForeground(atrib, color);
		try {
			panel.getDocument().insertString(panel.getDocument().getLength(), texto, atrib);
		} catch (BadLocationException ex) {
		}
		// Moving the caret to the end keeps the newest text in view.
		panel.setCaretPosition(panel.getDocument().getLength());
	}

	/**
	 * The versions with an underscore add no line break, while the others end with Interfaz.EOL.
	 */
	static void mostrar_(String texto) { escribir(chat, texto, "", null); }

	static void mostrar(String texto) { escribir(chat, texto + Interfaz.EOL, "", null); }

	/**
	 * With a style but no colour, the text is black rather than the panel's default colour.
	 */
	static void mostrar_(String texto, String estilo) { escribir(chat, texto, estilo, Color.BLACK); }

	static void mostrar(String texto, String estilo) { escribir(chat, texto + Interfaz.EOL, estilo, Color.BLACK); }

	static void mostrar_(String texto, String estilo, Color color) { escribir(chat, texto, estilo, color); }

	static void mostrar(String texto, String estilo, Color color) { escribir(chat, texto + Interfaz.EOL, estilo, color); }
}
