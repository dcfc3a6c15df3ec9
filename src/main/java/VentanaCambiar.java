/*
 * Modal dialog that asks for a user name and password and checks them against the server. Pressing
 * Enter in either field goes to accionTextos, which moves focus to the OK button only once both
 * fields are filled. The OK button goes to accionBoton, which either closes the dialog, asks
 * again, or runs the check. The check reads and writes shared static state: Inicio.nombre,
 * Inicio.clave and Inicio.login, and it waits on the flags Cliente.conectado and
 * Conti.claveValidada. On acceptance it stores an MD5 of the password, saves the properties and
 * shows the welcome message.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class VentanaCambiar extends JDialog implements ActionListener{
	JLabel etiquetaUsuario;
	JLabel etiquetaClave;
	JLabel mensaje1;
	JLabel mensaje2;

	FocusTextField textoUsuario;
	FocusPasswordField textoClave;
	JButton boton;
	String nombrePrevio;
	/**
	 * True when the dialog was built without a parent window. In that case accionBoton hides the
	 * dialog as soon as the server replies, whatever the verdict.
	 */
	private boolean padreNull;

	//Constructor
	public VentanaCambiar(JFrame padre) {
		super(padre,PanelBotones.tituloVentanaCambiar,true);
		padreNull = padre == null;
		nombrePrevio = Inicio.nombre;

		etiquetaUsuario = new JLabel(f.i18n("iUsuario") + ":"); //Usuario
		etiquetaUsuario.setFont( new Font("Tahoma", Font.BOLD, 11) );
		etiquetaUsuario.setHorizontalAlignment(SwingConstants.RIGHT);
		textoUsuario = new FocusTextField();
		textoUsuario.setToolTipText( f.i18n("iUsuarioTTip") );
		textoUsuario.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textoUsuario.addActionListener(evt -> accionTextos(evt));

		etiquetaClave = new JLabel(f.i18n("iClave") + ":"); // Clave
		etiquetaClave.setFont( new Font("Tahoma", Font.BOLD, 11) );
		etiquetaClave.setHorizontalAlignment(SwingConstants.RIGHT);
		textoClave = new FocusPasswordField();
		textoClave.setToolTipText( f.i18n("iClaveTTip") );
		textoClave.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textoClave.addActionListener(evt -> accionTextos(evt));

		boton = new JButton( f.i18n("iBotonOK") );
		boton.setFont( new Font("Tahoma", Font.BOLD, 11) );
		boton.setMargin(new Insets(0,0,0,0));
		boton.setMaximumSize(new Dimension(75, 23));
		boton.setMinimumSize(new Dimension(75, 23));
		boton.setPreferredSize(new Dimension(75, 23));
	   	boton.addActionListener(evt -> accionBoton(evt));

	    mensaje1 = new JLabel( f.i18n("iIntroUP") ); // mensaje de estado
		mensaje1.setFont( new Font("Tahoma", Font.PLAIN, 12) );
		mensaje2 =  new JLabel(); // mensaje de estado
		// The hint about creating another user is shown only when a session is already open.
		if(Inicio.login) mensaje2.setText( f.i18n("iUsuarioCrearNuevo") );
		mensaje2.setFont( new Font("Tahoma", Font.PLAIN, 12) );

		GroupLayout layout = new GroupLayout(getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(etiquetaClave, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
					.addComponent(etiquetaUsuario, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(textoClave, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
					.addComponent(textoUsuario, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
				.addGap(137, 137, 137))
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(20, 20, 20)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(mensaje2, GroupLayout.PREFERRED_SIZE, 356, GroupLayout.PREFERRED_SIZE)
							.addComponent(mensaje1, GroupLayout.PREFERRED_SIZE, 356, GroupLayout.PREFERRED_SIZE)))
					.addGroup(layout.createSequentialGroup()
						.addGap(159, 159, 159)
						.addComponent(boton)))
				.addContainerGap(24, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap(31, Short.MAX_VALUE)
				.addComponent(mensaje1)
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(etiquetaUsuario)
					.addComponent(textoUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(etiquetaClave)
					.addComponent(textoClave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(boton)
				.addGap(18, 18, 18)
				.addComponent(mensaje2)
				.addGap(30, 30, 30))
		);

		setLocation(485, 195);
		setMinimumSize(new Dimension(410, 210));
		setMaximumSize(new Dimension(410, 210));
		setResizable(false);
		setIconImage( Interfaz.icono );
		setVisible(true);
	} // constructor

	@Override public void actionPerformed(ActionEvent e) { }
	
	/**
	 * Handles Enter in either text field. It does not check the credentials; that only happens
	 * through the OK button.
	 */
	private void accionTextos(ActionEvent evt) {
		// Solo con ambos textos llenos pasa el foco al botón
		if(textoUsuario.getText().equals("")	||	new String(textoClave.getPassword()).equals("")) {
			// información a través de mensaje1 y mensaje2:
			mensaje1.setText(f.i18n("iIntroUP"));
			if(Inicio.login) mensaje2.setText(f.i18n("iUsuarioCrearNuevo"));
			else mensaje2.setText("");
			textoUsuario.requestFocusInWindow();
			// The user name is filled in, so the empty field must be the password. The password
			// field is cleared and takes the focus that was just given to the user field.
			if(!textoUsuario.getText().equals("")) { // borrar la clave inválida
				textoClave.setText("");
				textoClave.requestFocusInWindow();
			}
		} else {
			boton.requestFocusInWindow();
		}
	}

	/**
	 * Three cases. Both fields empty closes the dialog and changes nothing. Exactly one field
	 * empty asks again. Both filled sends the credentials and waits for the verdict.
	 */
	private void accionBoton(ActionEvent evt) {//Login
		String usuario = textoUsuario.getText();
		String clave = new String(textoClave.getPassword());
		if(usuario.equals("")  &&  clave.equals("")) { // sin usuario
			if(Inicio.sonido) f.audioAviso();
			setVisible(false);
		} else if(usuario.equals("")  ||  clave.equals("")) { // Un texto vacío
			mensaje1.setText(f.i18n("iIntroUP"));
			// A single space rather than an empty string, so the label keeps text while the prompt
			// is shown again.
			mensaje2.setText(" ");
			textoUsuario.requestFocusInWindow();
			if(!usuario.equals("")) { // borrar la clave inválida
				textoClave.setText("");
				textoClave.requestFocusInWindow();
			}
			if(Inicio.sonido) f.audioError();
		} else { // Comprobación de usuario y clave
			mensaje1.setText(f.i18n("iComprobUP"));
			mensaje2.setText(f.i18n("iEsperaPF") + "...");
			// Forces the waiting messages to paint now, before the blocking waits below hold up
			// this thread.
			mensaje1.paintImmediately(0, 0, 400, 200);
			mensaje2.paintImmediately(0, 0, 400, 200);
			try {
				Inicio.nombre = f.verificarUsuario(usuario);
				// Sets a non-empty placeholder so that, after the reply, Inicio.clave being
				// emptied is read as a rejection. Anything else is read as acceptance.
				Inicio.clave = "-";
				// Gives up if the client is not connected within the wait allowed by
				// esperarRespuesta. The thrown exception ends in the connection-failure branch.
				if(! f.esperarRespuesta(() -> Cliente.conectado)) throw new Exception(f.i18n("e0a"));
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Screen size as "j" plus width plus "x" plus height. For example, 800x600 gives
				// "j800x600" (8 characters), which is padded with two spaces. 1920x1080 gives
				// "j1920x1080", which is already 10 characters and is left as is. Longer strings
				// are not cut.
				String aux = "j" + screenSize.width + "x" + screenSize.height;
				for(int i=aux.length(); i<10; i++) aux += " "; // rellenar hasta 10 caracteres
				Conti.claveValidada = false; // una respuesta anterior que llegó tarde no vale para esta
				// The message is the name, a space, the 10-character resolution field, the
				// password joined directly after it, then " NoDPR". The password can only be read
				// back by position because the resolution field has a fixed width.
				f.enviar("userpw", Inicio.nombre + " " + aux + clave + " NoDPR"); // resolución + clave -->
				if(! f.esperarRespuesta(() -> Conti.claveValidada)) throw new Exception(f.i18n("e0a")); // sin respuesta
				Conti.claveValidada = false; // reset para próximos inicios de sesión
				if(padreNull) setVisible(false);
				if(! Inicio.clave.equals("")) { // Aceptar Usuario
					// The MD5 of the typed password is what is stored and written to the
					// properties, not the password itself.
					Inicio.clave = f.toMD5( clave );
					Inicio.escribirPropiedades();
					Inicio.login = true;
					PanelBotones.mostrarMensBienv();
					if(Inicio.sonido) f.audioAviso();
					setVisible(false);
				} else { // No Aceptar Usuario: fallo de autenticación
					mensaje1.setText(f.i18n("iFalloReg") + " " + Inicio.nombre);
					mensaje2.setText(f.i18n("iIntroUP"));
					// Clears the name so a failed attempt does not leave a rejected user behind as
					// the current one.
					Inicio.nombre = "";
					if(Inicio.sonido) f.audioError();
				}
			} catch (Exception e) { // Fallo de conexión
				mensaje1.setText(f.i18n("iFalloReg") + " " + Inicio.nombre);
				mensaje2.setText(f.i18n("iIntroUP"));
				if(Inicio.nombre.equals("")) PanelChat.mostrar(f.i18n("iFalloReg") + ": " + f.i18n("iIntroUP"));
				else PanelChat.mostrar(f.i18n("iFalloReg") + " " + Inicio.nombre + ": " + f.i18n("iIntroUP"));
				Inicio.nombre = "";
				if(Inicio.sonido) f.audioError();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Text field that selects all of its text when it gains focus, so typing replaces the old
	 * value. It clears the selection when it loses focus.
	 */
	static class FocusTextField extends JTextField implements FocusListener {
		//Constructor
		public FocusTextField() {
			super();
			addFocusListener(this);
		}
		@Override
		public void focusGained(FocusEvent e) { // seleccionar todo el texto
			select(0 , getText().length());
		}
		@Override
		public void focusLost (FocusEvent e) {
			select(0 , 0);
		}
	}//FocusTextField

	/**
	 * Password version of the same behaviour. The length comes from getPassword() because the
	 * password field does not expose its contents through getText().
	 */
	static class FocusPasswordField extends JPasswordField implements FocusListener {
		//Constructor
		public FocusPasswordField() {
			super();
			addFocusListener(this);
		}
		@Override
		public void focusGained(FocusEvent e) { // seleccionar toda la clave
			select(0 , getPassword().length);
		}
		@Override
		public void focusLost (FocusEvent e) {
			select(0 , 0);
		}
	}//FocusPasswordField

}//VentanaCambiar
