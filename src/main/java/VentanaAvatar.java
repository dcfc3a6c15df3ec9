import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class VentanaAvatar extends JDialog implements ActionListener {
	JButton[][] boton = new JButton[10][10];
	/**
	 * Static, so it is read from Inicio.avatar only once, when the class loads, and then keeps the
	 * last choice made.
	 */
	static String avatarTemp = Inicio.avatar;

	/** Lanza una ventana para elegir su avatar. */
	public VentanaAvatar(JFrame padre) {
		super(padre, f.i18n("iEligeAvatar"), true);
		// Shuffles the shared list in place, so avatar positions change every time this window
		// opens.
		Collections.shuffle(Inicio.avatares);
		setLocation(335, 70);
		if(Inicio.WINDOWS) {
			setMinimumSize(new Dimension(631, 653));
			setMaximumSize(new Dimension(631, 653));
		} else {
			setMinimumSize(new Dimension(680, 700));
			setMaximumSize(new Dimension(680, 700));
		}
		setResizable(false);
		setIconImage( Interfaz.icono );

		setLayout(new FlowLayout());

		// rejilla de 10x10 botones con los avatares
		for(int i=0; i < 10; i++) { // filas
			for(int j=0; j < 10; j++) { // columnas
				boton[i][j] = new JButton();

				boton[i][j].setMargin(new Insets(0,0,0,0));
				boton[i][j].setBorderPainted(false);
				boton[i][j].setOpaque(false);
				boton[i][j].setBackground(Color.LIGHT_GRAY);
				// The button in row i, column j shows element i+10*j; for example, row 2, column 3
				// is index 32. This needs at least 100 avatars.
				boton[i][j].setIcon( new ImageIcon( Inicio.avatares.get(i+10*j).devImagen() ) );
				try {
					boton[i][j].addActionListener(evt -> accionBoton(evt));
				} catch(Exception e) {
					e.printStackTrace();
				}
				add(boton[i][j]);
			}
		}
		// The dialog is modal, so this call blocks until accionBoton hides it.
		setVisible(true);
	}

	/**
	 * The buttons call accionBoton through lambdas, not this method.
	 */
	@Override public void actionPerformed(ActionEvent e) {
	}

	/** Acción de los botones de avatar. */
	private void accionBoton(ActionEvent evt) {
		// posición en la rejilla del botón que disparó la acción
		int x = 0, y = 0;
		// x is the column and y the row, so 10*x+y is the same index used for the icon. If no
		// button matches, index 0 is used.
		for(int i=0; i < 10; i++) for(int j=0; j < 10; j++) if(boton[i][j] == evt.getSource()) { x = j; y = i; }
		avatarTemp = Inicio.avatares.get(10*x+y).toString();
		try {
			System.out.println("---------- Interfaz.miAvatar: " + avatarTemp);
			// If ventanaNuevo is null, the NullPointerException falls through to the checks below.
			// The same happens again if ventanaEditar is null. The innermost branch updates the
			// main panel.
			if(PanelBotones.ventanaNuevo.isVisible()) { // el padre es ventanaNuevo
				PanelBotones.ventanaNuevo.botonAvatar.setIcon( new ImageIcon( Inicio.avatares.get(10*x+y).devImagen() ) );
			} else if(PanelBotones.ventanaEditar.isVisible()) { // el padre es ventanaEditar
				PanelBotones.ventanaEditar.botonAvatar.setIcon( new ImageIcon( Inicio.avatares.get(10*x+y).devImagen() ) );
			} else if(! avatarTemp.equals(Inicio.avatar)) {
				Inicio.avatar = avatarTemp;
				Interfaz.miAvatar = Avatar.devImagen( Inicio.avatar );
				// Requires an avatar name of at least two characters.
				Inicio.femenino = Inicio.avatar.charAt(1) == 'F';
				// comunicar al servidor el avatar
				f.enviar("AVATAR", Inicio.avatar + Inicio.nombre);
				// mostrar el mensaje de bienvenida con el nuevo avatar
				if(Inicio.femenino) {
					PanelBotones.bienvenido.setText( f.i18n("iBienvenida-") + ", " + Inicio.nombre );
				} else {
					PanelBotones.bienvenido.setText( f.i18n("iBienvenido-") + ", " + Inicio.nombre );
				}
			}
		} catch(NullPointerException e) {
			try {
				if(PanelBotones.ventanaEditar.isVisible()) { // el padre es ventanaEditar
					PanelBotones.ventanaEditar.botonAvatar.setIcon( new ImageIcon( Inicio.avatares.get(10*x+y).devImagen() ) );
				} else if(! avatarTemp.equals(Inicio.avatar)) {
					Interfaz.miAvatar = Inicio.avatares.get(10*x+y).devImagen();
					PanelBotones.botonAvatar.setIcon( new ImageIcon( Interfaz.miAvatar ) );
					Inicio.avatar = avatarTemp;
					Inicio.femenino = Inicio.avatar.charAt(1) == 'F';
					// comunicar al servidor el avatar
					f.enviar("AVATAR", Inicio.avatar + Inicio.nombre);
					// mostrar el mensaje de bienvenida con el nuevo avatar
					if(Inicio.femenino) {
						PanelBotones.bienvenido.setText( f.i18n("iBienvenida-") + ", " + Inicio.nombre );
					} else {
						PanelBotones.bienvenido.setText( f.i18n("iBienvenido-") + ", " + Inicio.nombre );
					}
				}
			} catch(NullPointerException ee) {
				if(! avatarTemp.equals(Inicio.avatar)) {
					Interfaz.miAvatar = Inicio.avatares.get(10*x+y).devImagen();
					PanelBotones.botonAvatar.setIcon( new ImageIcon( Interfaz.miAvatar ) );
					Inicio.avatar = avatarTemp;
					Inicio.femenino = Inicio.avatar.charAt(1) == 'F';
					// comunicar al servidor el avatar
					f.enviar("AVATAR", Inicio.avatar + Inicio.nombre);
					// mostrar el mensaje de bienvenida con el nuevo avatar
					if(Inicio.femenino) {
						PanelBotones.bienvenido.setText( f.i18n("iBienvenida-") + ", " + Inicio.nombre );
					} else {
						PanelBotones.bienvenido.setText( f.i18n("iBienvenido-") + ", " + Inicio.nombre );
					}
				}
			}
		}
		if(Inicio.sonido) f.audioAviso();
		setVisible(false);
	}
}
