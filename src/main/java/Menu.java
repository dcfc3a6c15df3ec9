/*
 * Builds the game window's menu bar and connects each menu item, sort button and Alt shortcut to
 * the card-table actions, sound and display settings, and help messages. The constructor creates
 * the components in static fields and arranges them in five menus plus a right-aligned row of
 * three sort buttons. It then installs the bar on the given frame and attaches a small listener
 * class to each item. Most of those listeners only call an instance method, so the menu item, the
 * button and the keyboard shortcut for an action all run the same code. The action methods read
 * the shared state in Conti, Mesa, MiMano and Bajadas, reply in the chat area through Mensajes
 * with a notice or error sound, and send a command through f.enviar only when every guard passes.
 * reiniciarI18N relabels everything after a language change and reads the static components, so
 * the constructor must have run first.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * The components are static so that the static reiniciarI18N can reach them. Each new Menu
 * overwrites them, and the listener classes always read the current static arrays.
 */
class Menu extends JFrame {
	static JMenuBar barraDeMenu;
	static JMenu menuPartida;
	static JMenu menuAcciones;
	static JMenu menuSonidos;
	static JMenu menuInvitados;
	static JMenu menuAyuda;
	static JLabel etiquetaOrdenar;
	static JButton botonOrdenar;
	static JButton botonOrdenarAsc;
	static JButton botonOrdenarPalos;
	static JCheckBoxMenuItem[] opciones;
	static JCheckBoxMenuItem[] sonidos;
	static JMenuItem volverInicio;
	static JMenuItem salir;
	static JMenuItem desconectar;
	static JMenuItem[] acciones;
	static JMenuItem[] ayuda;
	static JCheckBoxMenuItem chatInv;
	static JMenuItem mostrarListaInv=new JMenuItem(f.i18n("nLista"));
	static boolean salida;
	static boolean avisoSalir;
	/**
	 * True only while one of the three sort loops is rearranging MiMano.miMano.cartas. It is false
	 * again before the hand is repainted.
	 */
	static boolean ordenando;
	/**
	 * The direction set by the last call to ordenar (true) or ordenarAsc (false). ordenarPalos
	 * reads it to choose its direction. The constructor starts it at true.
	 */
	static boolean mayorAMenor;
	/**
	 * Scratch fields shared by soltar, the sorts and bajarTodas. They hold no state between calls.
	 */
	Carta temp;
	int aux;
	String auxStr;

	/**
	 * When Conti.id is below 5, Mensajes.mensaje must already exist, because the shortcuts are
	 * bound on it. Interfaz must also already hold the sort icons.
	 */
	Menu(JFrame jf) {
		barraDeMenu=new JMenuBar();
		menuPartida=new JMenu(f.i18n("nPartida"));
		menuAcciones=new JMenu(f.i18n("nAcciones"));
		menuSonidos=new JMenu(f.i18n("nSonidos"));
		menuInvitados=new JMenu(f.i18n("nInvitados"));
		menuAyuda=new JMenu(f.i18n("nAyuda"));
		etiquetaOrdenar=new JLabel(f.i18n("nOrdenar")+"   >>   ");
		botonOrdenar=new JButton(new ImageIcon(Interfaz.ordenar));
		botonOrdenarAsc=new JButton(new ImageIcon(Interfaz.ordenarAsc));
		// The suit-sort icon depends on Inicio.cartasHV. The button's size and behaviour are the
		// same either way.
		if (!Inicio.cartasHV) botonOrdenarPalos=new JButton(new ImageIcon(Interfaz.ordenarPalos));
		else botonOrdenarPalos=new JButton(new ImageIcon(Interfaz.ordenarPalosHV));
		// The index of each item matters later: opciones 0 and 1 are gated as premium, and 2 and 3
		// are handled by nInv and origen. Every entry starts with its saved Inicio value.
		opciones=new JCheckBoxMenuItem[4];
		opciones[0]=new JCheckBoxMenuItem(f.i18n("nMosMano"),Inicio.mostrarMano);
		opciones[1]=new JCheckBoxMenuItem(f.i18n("nMosRonda"),Inicio.mostrarRonda);
		opciones[2]=new JCheckBoxMenuItem("Mostrar número de invitados",Inicio.mostrarNInv);
		opciones[3]=new JCheckBoxMenuItem("Mostrar cliente de los jugadores",Inicio.mostrarOrigen);
		volverInicio=new JMenuItem("Volver a la ventana de inicio");
		salir=new JMenuItem(f.i18n("nSalir"));
		desconectar=new JMenuItem(f.i18n("nDesconect"));
		// Indexes 0–8 are matched one to one with the listeners, the Alt shortcuts and the premium
		// colouring below. Reordering this array means updating all of them.
		acciones=new JMenuItem[9];
		acciones[0]=new JMenuItem(f.i18n("nMazo"));
		acciones[1]=new JMenuItem(f.i18n("nPozo"));
		acciones[2]=new JMenuItem(f.i18n("nSoltar"));
		acciones[3]=new JMenuItem(f.i18n("nValidar"));
		acciones[4]=new JMenuItem(f.i18n("nAnular"));
		acciones[5]=new JMenuItem(f.i18n("nBajarTodas"));
		acciones[6]=new JMenuItem(f.i18n("nOrdenarMay2m"));
		acciones[7]=new JMenuItem(f.i18n("nOrdenarMen2M"));
		acciones[8]=new JMenuItem(f.i18n("nOrdenarPalos"));
		sonidos=new JCheckBoxMenuItem[5];
		sonidos[0]=new JCheckBoxMenuItem(f.i18n("nMusicaInicio"),Inicio.musicaInicio);
		sonidos[1]=new JCheckBoxMenuItem(f.i18n("nMusica"),Inicio.musica);
		sonidos[2]=new JCheckBoxMenuItem(f.i18n("nSonido"),Inicio.sonido);
		sonidos[3]=new JCheckBoxMenuItem(f.i18n("nSonidoChat"),Inicio.sonidoChat);
		sonidos[4]=new JCheckBoxMenuItem(f.i18n("nSilencio"),Inicio.silencio);
		chatInv=new JCheckBoxMenuItem(f.i18n("nChatInv"),true);
		mostrarListaInv=new JMenuItem(f.i18n("nLista"));
		ayuda=new JMenuItem[6];
		ayuda[0]=new JMenuItem(f.i18n("nMano"));
		ayuda[1]=new JMenuItem(f.i18n("nRonda"));
		ayuda[2]=new JMenuItem(f.i18n("nTurno"));
		ayuda[3]=new JMenuItem(f.i18n("nPuntos"));
		ayuda[4]=new JMenuItem(f.i18n("nTiempo"));
		ayuda[5]=new JMenuItem(f.i18n("nAcercaDe")+"...");
		// These flags are reset each time a Menu is built. mayorAMenor starts as descending, so
		// ordenarPalos sorts high to low until ordenarAsc is used.
		salida=false;
		avisoSalir=false;
		ordenando=false;
		mayorAMenor=true;
		for (int i=0; i<opciones.length; i++) menuPartida.add(opciones[i]);
		menuPartida.addSeparator();
		menuPartida.add(volverInicio);
		menuPartida.add(salir);
		menuPartida.add(desconectar);
		// A separator follows indexes 2, 4 and 5. This gives the groups draw/take/discard,
		// validate/cancel, lay down all, and the three sorts.
		for (int i=0; i<acciones.length; i++) {
			menuAcciones.add(acciones[i]);
			if (i==2 || i==4 || i==5) menuAcciones.addSeparator();
		}
		for (int i=0; i<sonidos.length; i++) {
			menuSonidos.add(sonidos[i]);
			// A separator is added only after index 3, which sets the silence item (index 4) apart
			// from the four sounds it controls.
			if (i==3) menuSonidos.addSeparator();
		}
		menuInvitados.add(chatInv);
		menuInvitados.add(mostrarListaInv);
		for (int i=0; i<ayuda.length; i++) {
			menuAyuda.add(ayuda[i]);
			// A separator is added only after index 4, so "about" (index 5) stands apart from the
			// status queries.
			if (i==4) menuAyuda.addSeparator();
		}
		// Shortcuts are set up only when Conti.id is below 5. Otherwise neither the accelerators
		// nor the key bindings exist, and the actions are reachable only from the menus and
		// buttons.
		if (Conti.id<5) {
			acciones[0].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,InputEvent.ALT_MASK));
			acciones[1].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,InputEvent.ALT_MASK));
			acciones[2].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,InputEvent.ALT_MASK));
			acciones[3].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.ALT_MASK));
			acciones[4].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.ALT_MASK));
			acciones[5].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,InputEvent.ALT_MASK));
			acciones[6].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,InputEvent.ALT_MASK));
			acciones[7].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.ALT_MASK));
			// The suit sort uses Alt E when Inicio.WINDOWS is set and Alt P otherwise. The key
			// binding on the message field follows the same rule.
			if (Inicio.WINDOWS) acciones[8].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.ALT_MASK));
			else acciones[8].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.ALT_MASK));
			ayuda[3].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,InputEvent.ALT_MASK));
			// getInputMap() with no argument returns the WHEN_FOCUSED map, so these bindings fire
			// while the message field has focus. Each one calls the same method as its menu item.
			// Every binding pairs a key with an action name, and the names must match between the
			// InputMap and the ActionMap.
			Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt W"),"mazo");
			Mensajes.mensaje.getActionMap().put("mazo",new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					mazo();
				}
			});
			Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt Q"),"pozo");
			Mensajes.mensaje.getActionMap().put("pozo",new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					pozo();
				}
			});
			Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt D"),"soltar");
			Mensajes.mensaje.getActionMap().put("soltar",new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					soltar();
				}
			});
			Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt V"),"validar");
			Mensajes.mensaje.getActionMap().put("validar",new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					validarAcc();
				}
			});
			Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt A"),"anular");
			Mensajes.mensaje.getActionMap().put("anular",new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					anularAcc();
				}
			});
			Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt B"),"bajarTodas");
			Mensajes.mensaje.getActionMap().put("bajarTodas",new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					bajarTodas();
				}
			});
			Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt T"),"ordenar");
			Mensajes.mensaje.getActionMap().put("ordenar",new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					ordenar();
				}
			});
			Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt S"),"ordenarAsc");
			Mensajes.mensaje.getActionMap().put("ordenarAsc",new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					ordenarAsc();
				}
			});
			if (Inicio.WINDOWS) Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt E"),"ordenarPalos");
			else Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt P"),"ordenarPalos");
			Mensajes.mensaje.getActionMap().put("ordenarPalos",new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					ordenarPalos();
				}
			});
			Mensajes.mensaje.getInputMap().put(KeyStroke.getKeyStroke("alt N"),"puntos");
			Mensajes.mensaje.getActionMap().put("puntos",new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					puntuacionActual();
				}
			});
		}
		// Minimum, preferred and maximum sizes are all 52x20. The menu bar's BoxLayout therefore
		// cannot stretch or squash the icon buttons. The empty border and unfilled content area
		// leave only the icon visible.
		botonOrdenar.setBorder(BorderFactory.createEmptyBorder());
		botonOrdenar.setContentAreaFilled(false);
		botonOrdenar.setMinimumSize(new Dimension(52,20));
		botonOrdenar.setPreferredSize(new Dimension(52,20));
		botonOrdenar.setMaximumSize(new Dimension(52,20));
		botonOrdenarAsc.setBorder(BorderFactory.createEmptyBorder());
		botonOrdenarAsc.setContentAreaFilled(false);
		botonOrdenarAsc.setMinimumSize(new Dimension(52,20));
		botonOrdenarAsc.setPreferredSize(new Dimension(52,20));
		botonOrdenarAsc.setMaximumSize(new Dimension(52,20));
		botonOrdenarPalos.setBorder(BorderFactory.createEmptyBorder());
		botonOrdenarPalos.setContentAreaFilled(false);
		botonOrdenarPalos.setMinimumSize(new Dimension(52,20));
		botonOrdenarPalos.setPreferredSize(new Dimension(52,20));
		botonOrdenarPalos.setMaximumSize(new Dimension(52,20));
		botonOrdenar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ordenar();
			}
		});
		botonOrdenarAsc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ordenarAsc();
			}
		});
		botonOrdenarPalos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ordenarPalos();
			}
		});
		barraDeMenu.add(menuPartida);
		barraDeMenu.add(menuAcciones);
		barraDeMenu.add(menuSonidos);
		barraDeMenu.add(menuInvitados);
		barraDeMenu.add(menuAyuda);
		// The horizontal glue takes up all spare width, which pushes the label and the three
		// buttons to the right edge. The blank labels act as fixed spacers between them.
		barraDeMenu.add(Box.createHorizontalGlue());
		barraDeMenu.add(etiquetaOrdenar);
		barraDeMenu.add(botonOrdenar);
		barraDeMenu.add(new JLabel("    "));
		barraDeMenu.add(botonOrdenarAsc);
		barraDeMenu.add(new JLabel("    "));
		barraDeMenu.add(botonOrdenarPalos);
		barraDeMenu.add(new JLabel(" "));
		jf.setJMenuBar(barraDeMenu);
		// Each item gets one instance of the inner class with the matching name. Menu items are
		// wired only here, while the buttons and Alt keys call the methods directly.
		opciones[0].addActionListener(new mano());
		opciones[1].addActionListener(new ronda());
		opciones[2].addActionListener(new nInv());
		opciones[3].addActionListener(new origen());
		volverInicio.addActionListener(new volverInicio());
		salir.addActionListener(new salir());
		desconectar.addActionListener(new desconectar());
		acciones[0].addActionListener(new mazo());
		acciones[1].addActionListener(new pozo());
		acciones[2].addActionListener(new soltar());
		acciones[3].addActionListener(new validarAcc());
		acciones[4].addActionListener(new anularAcc());
		acciones[5].addActionListener(new bajarTodas());
		acciones[6].addActionListener(new ordenar());
		acciones[7].addActionListener(new ordenarAsc());
		acciones[8].addActionListener(new ordenarPalos());
		sonidos[0].addActionListener(new musicaInicio());
		sonidos[1].addActionListener(new musica());
		sonidos[2].addActionListener(new sonido());
		sonidos[3].addActionListener(new sonidoChat());
		sonidos[4].addActionListener(new silencio());
		chatInv.addActionListener(new invitadosChat());
		mostrarListaInv.addActionListener(new invitadosLista());
		ayuda[0].addActionListener(new manoActual());
		ayuda[1].addActionListener(new rondaActual());
		ayuda[2].addActionListener(new turnoActual());
		ayuda[3].addActionListener(new puntuacionActual());
		ayuda[4].addActionListener(new duracion());
		ayuda[5].addActionListener(new acercaDe());
		// Without premium, the show-hand and show-round options start unticked, guest chat starts
		// ticked, and the premium-only entries turn red. The handlers check Inicio.premium again,
		// so choosing a red entry only prints the premium notice.
		if (!Inicio.premium) {
			opciones[0].setState(false);
			opciones[1].setState(false);
			chatInv.setState(true);
			opciones[0].setForeground(Color.RED);
			opciones[1].setForeground(Color.RED);
			acciones[5].setForeground(Color.RED);
			acciones[6].setForeground(Color.RED);
			acciones[7].setForeground(Color.RED);
			acciones[8].setForeground(Color.RED);
			chatInv.setForeground(Color.RED);
			ayuda[3].setForeground(Color.RED);
			etiquetaOrdenar.setForeground(Color.RED);
		}
	}

	/**
	 * Re-reads every label from f.i18n and repaints the bar. opciones[3] keeps its fixed text. It
	 * also updates the chat widgets, the PanelInv widgets when Conti.id is 5, and the title panel.
	 */
	static void reiniciarI18N() {
		menuPartida.setText(f.i18n("nPartida"));
		menuAcciones.setText(f.i18n("nAcciones"));
		menuSonidos.setText(f.i18n("nSonidos"));
		menuInvitados.setText(f.i18n("nInvitados"));
		menuAyuda.setText(f.i18n("nAyuda"));
		etiquetaOrdenar.setText(f.i18n("nOrdenar")+"   >>   ");
		opciones[0].setText(f.i18n("nMosMano"));
		opciones[1].setText(f.i18n("nMosRonda"));
		opciones[2].setText(f.i18n("nMosInv"));
		volverInicio.setText(f.i18n("nVolverInicio"));
		salir.setText(f.i18n("nSalir"));
		desconectar.setText(f.i18n("nDesconect"));
		acciones[0].setText(f.i18n("nMazo"));
		acciones[1].setText(f.i18n("nPozo"));
		acciones[2].setText(f.i18n("nSoltar"));
		acciones[3].setText(f.i18n("nValidar"));
		acciones[4].setText(f.i18n("nAnular"));
		acciones[5].setText(f.i18n("nBajarTodas"));
		acciones[6].setText(f.i18n("nOrdenarMay2m"));
		acciones[7].setText(f.i18n("nOrdenarMen2M"));
		acciones[8].setText(f.i18n("nOrdenarPalos"));
		sonidos[0].setText(f.i18n("nMusicaInicio"));
		sonidos[1].setText(f.i18n("nMusica"));
		sonidos[2].setText(f.i18n("nSonido"));
		sonidos[3].setText(f.i18n("nSonidoChat"));
		sonidos[4].setText(f.i18n("nSilencio"));
		chatInv.setText(f.i18n("nChatInv"));
		mostrarListaInv.setText(f.i18n("nLista"));
		ayuda[0].setText(f.i18n("nMano"));
		ayuda[1].setText(f.i18n("nRonda"));
		ayuda[2].setText(f.i18n("nTurno"));
		ayuda[3].setText(f.i18n("nPuntos"));
		ayuda[4].setText(f.i18n("nTiempo"));
		ayuda[5].setText(f.i18n("nAcercaDe")+"...");
		barraDeMenu.repaint();
		// Any exception here is swallowed, for example a window or panel that has not been created
		// yet. The PanelChat notice and PanelTitulo relabel after the block still run.
		try {
			// The message field, its button and the table are updated only while the start window
			// is hidden.
			if (!Conti.ventanaInicio.isVisible()) {
				Mensajes.mostrar("----- "+f.i18n("iCambiadoIdioma")+".");
				Mensajes.mensaje.setToolTipText(f.i18n("pEscribeAqui"));
				Mensajes.enviar.setText(f.i18n("pEnviar"));
				Interfaz.repintar();
			}
			if (Conti.id==5) {
				PanelInv.mensaje.setToolTipText(f.i18n("pEscribeAqui"));
				PanelInv.boton.setText(f.i18n("pEnviar"));
				PanelInv.mostrarLista(HiloConti.listaPrevia);
			}
		} catch (Exception e) {}
		PanelChat.mostrar(f.i18n("iCambiadoIdioma"));
		PanelTitulo.reiniciarI18N();
	}

	/**
	 * Returns to the start window. It asks for confirmation only when Conti.juego is below 7 and
	 * Conti.id is below 5. Both paths then run the same steps in the same order: save settings,
	 * swap windows, re-enable and rebuild the start buttons, stop audio and send INICIO.
	 */
	class volverInicio implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (Conti.juego<7 && Conti.id<5) {
				String pregunta;
				if (Inicio.femenino) pregunta=f.i18n("mSeguraAbandonar");
				else pregunta=f.i18n("mSeguroAbandonar");
				Object[] opciones={f.i18n("iSi"),f.i18n("iNo")};
				// showOptionDialog returns the index of the chosen option, so 0 means the first
				// button, iSi. Choosing iNo or closing the dialog returns another value and leaves
				// everything as it is.
				if (JOptionPane.showOptionDialog(null,pregunta,f.i18n("iSelect"),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,null,opciones,opciones[0])==0) {
					Inicio.escribirPropiedades();
					Conti.ventana.setVisible(false);
					Conti.ventanaInicio.setVisible(true);
					PanelBotones.activarBotones();
					f.audioStop();
					f.enviar("INICIO");
					if (Conti.juego==7) HiloConti.idPartida=8;
					// If rebuilding the start buttons fails, the error is only printed. The window
					// swap has already happened by then.
					try {
						PanelBotones.crearBotonesNueva();
						PanelBotones.repintarBotones();
					} catch (Exception ee) {
						System.out.println("---3--- "+ee);
					}
				}
			} else {
				Inicio.escribirPropiedades();
				Conti.ventana.setVisible(false);
				Conti.ventanaInicio.setVisible(true);
				PanelBotones.activarBotones();
				f.audioStop();
				f.enviar("INICIO");
				if (Conti.juego==7) HiloConti.idPartida=8;
				try {
					PanelBotones.crearBotonesNueva();
					PanelBotones.repintarBotones();
				} catch (Exception ee) {
					System.out.println("---4--- "+ee);
				}
			}
		}
	}

	/**
	 * Saves settings, stops audio and sends CERRAR1 before System.exit. The confirmation dialog
	 * guards only the same condition as volverInicio, and the two paths exit with different status
	 * codes.
	 */
	class salir implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (Conti.juego<7 && Conti.id<5) {
				String pregunta;
				if (Inicio.femenino) pregunta=f.i18n("mSeguraAbandonarJ");
				else pregunta=f.i18n("mSeguroAbandonarJ");
				Object[] opciones={f.i18n("iSi"),f.i18n("iNo")};
				if (JOptionPane.showOptionDialog(null,pregunta,f.i18n("iSelect"),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,null,opciones,opciones[0])==0) {
					Inicio.escribirPropiedades();
					f.audioStop();
					f.enviar("CERRAR1");
					System.exit(999);
				}
			} else {
				Inicio.escribirPropiedades();
				f.audioStop();
				f.enviar("CERRAR1");
				System.exit(998);
			}
		}
	}

	/**
	 * Like salir, but it also clears the stored name and key and restores every sound preference
	 * to its default before saving, so the next start begins without stored login data. On the
	 * confirmed path, properties are written once before the reset and once after it.
	 */
	class desconectar implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (Conti.juego<7 && Conti.id<5) {
				String pregunta;
				if (Inicio.femenino) pregunta=f.i18n("mSeguraAbandonarJ")+Interfaz.EOL+f.i18n("mYBorrar");
				else pregunta=f.i18n("mSeguroAbandonarJ")+Interfaz.EOL+f.i18n("mYBorrar");
				Object[] opciones={f.i18n("iSi"),f.i18n("iNo")};
				if (JOptionPane.showOptionDialog(null,pregunta,f.i18n("iSelect"),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,null,opciones,opciones[0])==0) {
					Inicio.escribirPropiedades();
					f.audioStop();
					Inicio.nombre="";
					Inicio.clave="";
					Inicio.musicaInicio=true;
					Inicio.musica=true;
					Inicio.sonido=true;
					Inicio.sonidoChat=true;
					Inicio.silencio=false;
					Inicio.escribirPropiedades();
					f.enviar("CERRAR1");
					System.exit(997);
				}
			} else {
				Inicio.nombre="";
				Inicio.clave="";
				Inicio.musicaInicio=true;
				Inicio.musica=true;
				Inicio.sonido=true;
				Inicio.sonidoChat=true;
				Inicio.silencio=false;
				Inicio.escribirPropiedades();
				f.enviar("CERRAR1");
				System.exit(996);
			}
		}
	}

	/**
	 * Swing has already toggled the checkbox by the time actionPerformed runs, so getState() gives
	 * the new choice. Without premium, the choice is undone and Inicio.mostrarMano is forced
	 * false. Every path repaints the table names and saves the properties.
	 */
	class mano implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!Inicio.premium) {
				Mensajes.mostrar("----- "+f.i18n("mOpcPremium")+".");
				Inicio.mostrarMano=false;
				opciones[0].setState(false);
				f.sonidoError();
			} else if (!opciones[0].getState()) {
				Inicio.mostrarMano=false;
				opciones[0].setState(false);
				Mensajes.mostrar("----- "+f.i18n("mMosManoOFF")+".");
				if (Inicio.sonido) f.audioAviso();
			} else {
				Inicio.mostrarMano=true;
				opciones[0].setState(true);
				Mensajes.mostrar("----- "+f.i18n("mMosManoON")+".");
				if (Inicio.sonido) f.audioAviso();
			}
			Interfaz.repintarMesaNombres();
			Inicio.escribirPropiedades();
		}
	}

	/**
	 * Same pattern as mano, applied to Inicio.mostrarRonda. On the non-premium path only the
	 * checkbox is unticked, while Inicio.mostrarRonda keeps whatever value it had.
	 */
	class ronda implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!Inicio.premium) {
				Mensajes.mostrar("----- "+f.i18n("mOpcPremium")+".");
				opciones[1].setState(false);
				f.sonidoError();
			} else if (!opciones[1].getState()) {
				Inicio.mostrarRonda=false;
				opciones[1].setState(false);
				Mensajes.mostrar("----- "+f.i18n("mMosRondaOFF")+".");
				if (Inicio.sonido) f.audioAviso();
			} else {
				Inicio.mostrarRonda=true;
				opciones[1].setState(true);
				Mensajes.mostrar("----- "+f.i18n("mMosRondaON")+".");
				if (Inicio.sonido) f.audioAviso();
			}
			Interfaz.repintarMesaNombres();
			Inicio.escribirPropiedades();
		}
	}
	
	/**
	 * Has no premium check. It copies the checkbox into Inicio.mostrarNInv and repaints the table
	 * names.
	 */
	class nInv implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!opciones[2].getState()) {
				Inicio.mostrarNInv=false;
				opciones[2].setState(false);
				Mensajes.mostrar("----- "+f.i18n("mMosInvOFF")+".");
				if (Inicio.sonido) f.audioAviso();
			} else {
				Inicio.mostrarNInv=true;
				opciones[2].setState(true);
				Mensajes.mostrar("----- "+f.i18n("mMosInvON")+".");
				if (Inicio.sonido) f.audioAviso();
			}
			Interfaz.repintarMesaNombres();
		}
	} 

	/**
	 * Copies the checkbox into Inicio.mostrarOrigen. Unlike nInv, it repaints the whole table
	 * rather than only the names.
	 */
	class origen implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!opciones[3].getState()) {
				Inicio.mostrarOrigen=false;
				opciones[3].setState(false);
				Mensajes.mostrar("----- Mostrar cliente con que se conectan los jugadores desactivado.");
				if (Inicio.sonido) f.audioAviso();
			} else {
				Inicio.mostrarOrigen=true;
				opciones[3].setState(true);
				Mensajes.mostrar("----- Mostrar cliente con que se conectan los jugadores activado.");
				if (Inicio.sonido) f.audioAviso();
			}
			Interfaz.repintarMesa();
		}
	} 

	/**
	 * These one-line wrapper classes let the menu items share the logic in the methods of the same
	 * name, which the Alt bindings and sort buttons also call.
	 */
	class mazo implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			mazo();
		}
	}

	class pozo implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			pozo();
		}
	}

	class soltar implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			soltar();
		}
	}

	class validarAcc implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			validarAcc();
		}
	}

	class anularAcc implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			anularAcc();
		}
	}

	class bajarTodas implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			bajarTodas();
		}
	}

	class ordenar implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ordenar();
		}
	}

	class ordenarAsc implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ordenarAsc();
		}
	}

	class ordenarPalos implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ordenarPalos();
		}
	}

	/**
	 * Turning the start-up music off also stops any audio that is playing. Each of the four sound
	 * handlers then recomputes the silence item from all four checkboxes and saves.
	 */
	class musicaInicio implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!sonidos[0].getState()) {
				Inicio.musicaInicio=false;
				sonidos[0].setState(false);
				Mensajes.mostrar("----- "+f.i18n("mMusicaInicioOFF")+".");
				f.audioStop();
				if (Inicio.sonido) f.audioAviso();
			} else {
				Inicio.musicaInicio=true;
				sonidos[0].setState(true);
				Mensajes.mostrar("----- "+f.i18n("mMusicaInicioON")+".");
				if (Inicio.sonido) f.audioAviso();
			}
			// Silence is ticked exactly when all four sound items are unticked. For example, with
			// everything off, re-ticking this item makes the test false, so silencio is cleared
			// and its checkbox unticked.
			if (!sonidos[0].getState() && !sonidos[1].getState() && !sonidos[2].getState() && !sonidos[3].getState()) {
				Inicio.silencio=true;
				sonidos[4].setState(true);
			} else {
				Inicio.silencio=false;
				sonidos[4].setState(false);
			}
			Inicio.escribirPropiedades();
		}
	}

	class musica implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!sonidos[1].getState()) {
				Inicio.musica=false;
				sonidos[1].setState(false);
				Mensajes.mostrar("----- "+f.i18n("mMusicaOFF")+".");
				f.audioStop();
				if (Inicio.sonido) f.audioAviso();
			} else {
				Inicio.musica=true;
				sonidos[1].setState(true);
				Mensajes.mostrar("----- "+f.i18n("mMusicaON")+".");
				if (Inicio.sonido) f.audioAviso();
			}
			if (!sonidos[0].getState() && !sonidos[1].getState() && !sonidos[2].getState() && !sonidos[3].getState()) {
				Inicio.silencio=true;
				sonidos[4].setState(true);
			} else {
				Inicio.silencio=false;
				sonidos[4].setState(false);
			}
			Inicio.escribirPropiedades();
		}
	}

	/**
	 * The notice sound plays on the on-path without checking Inicio.sonido, because that flag has
	 * just been set true. On the off-path nothing is played.
	 */
	class sonido implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!sonidos[2].getState()) {
				Inicio.sonido=false;
				sonidos[2].setState(false);
				Mensajes.mostrar("----- "+f.i18n("mSonidoOFF")+".");
			} else {
				Inicio.sonido=true;
				sonidos[2].setState(true);
				Mensajes.mostrar("----- "+f.i18n("mSonidoON")+".");
				f.audioAviso();
			}
			if (!sonidos[0].getState() && !sonidos[1].getState() && !sonidos[2].getState() && !sonidos[3].getState()) {
				Inicio.silencio=true;
				sonidos[4].setState(true);
			} else {
				Inicio.silencio=false;
				sonidos[4].setState(false);
			}
			Inicio.escribirPropiedades();
		}
	}

	class sonidoChat implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!sonidos[3].getState()) {
				Inicio.sonidoChat=false;
				sonidos[3].setState(false);
				Mensajes.mostrar("----- "+f.i18n("mSonidoChatOFF")+".");
				if (Inicio.sonido) f.audioAviso();
			} else {
				Inicio.sonidoChat=true;
				sonidos[3].setState(true);
				Mensajes.mostrar("----- "+f.i18n("mSonidoChatON")+".");
				if (Inicio.sonido) f.audioAviso();
			}
			if (!sonidos[0].getState() && !sonidos[1].getState() && !sonidos[2].getState() && !sonidos[3].getState()) {
				Inicio.silencio=true;
				sonidos[4].setState(true);
			} else {
				Inicio.silencio=false;
				sonidos[4].setState(false);
			}
			Inicio.escribirPropiedades();
		}
	}

	/**
	 * Silence overrides the four sound items in the opposite direction. Unticking it turns all
	 * four on and plays a notice, while ticking it turns all four off and stops audio. The result
	 * is saved in either case.
	 */
	class silencio implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!sonidos[4].getState()) {
				Inicio.silencio=false;
				sonidos[4].setState(false);
				for (int i=0; i<4; i++) sonidos[i].setState(true);
				Inicio.musicaInicio=true;
				Inicio.musica=true;
				Inicio.sonido=true;
				Inicio.sonidoChat=true;
				Mensajes.mostrar("----- "+f.i18n("mSilencioOFF")+".");
				f.audioAviso();
			} else {
				Inicio.silencio=true;
				sonidos[4].setState(true);
				for (int i=0; i<4; i++) sonidos[i].setState(false);
				Inicio.musicaInicio=false;
				Inicio.musica=false;
				Inicio.sonido=false;
				Inicio.sonidoChat=false;
				Mensajes.mostrar("----- "+f.i18n("mSilencioON")+".");
				f.audioStop();
			}
			Inicio.escribirPropiedades();
		}
	}

	/**
	 * Without premium, Swing's toggle is undone by flipping the checkbox back, and nothing is
	 * sent. With premium, INVCHT goes out with "1" when ticked and "0" when unticked.
	 */
	class invitadosChat implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!Inicio.premium) {
				Mensajes.mostrar("----- "+f.i18n("mOpcPremium")+".");
				f.sonidoError();
				if (chatInv.getState()) chatInv.setState(false);
				else chatInv.setState(true);
			} else if (!chatInv.getState()) {
				chatInv.setState(false);
				f.enviar("INVCHT","0");
			} else {
				chatInv.setState(true);
				f.enviar("INVCHT","1");
			}
		}
	}

	class invitadosLista implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// A single space in HiloConti.listaInv means no guests are connected. Any other value
			// is printed as it stands.
			if (HiloConti.listaInv.equals(" ")) Mensajes.mostrar("----- "+f.i18n("mNoInv")+".");
			else Mensajes.mostrar("----- Invitados conectados: "+HiloConti.listaInv);
		}
	}

	class manoActual implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Hand names are looked up only for juego 0 to 6. Before the first hand (-1) the
			// player is told to wait for it, and higher values are reported as a finished game.
			if (Conti.juego==-1) Mensajes.mostrar("----- "+f.i18n("mEsperaSigMano")+".");
			else if (Conti.juego<=6) {
				Mensajes.mostrar_("----- "+f.i18n("nMano")+": ");
				Mensajes.mostrar(f.i18n(Conti.juegosL[Conti.juego])+".","b");
			} else Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+".");
			if (Inicio.sonido) f.audioAviso();
		}
	}

	/**
	 * Outside a hand, the error message depends on Conti.juego: above 6 reports a finished game,
	 * and -1 or Bajadas.mostrarManos means waiting for the next hand. Anything else means waiting
	 * for the deal. During a hand, Mesa.rondaActual is printed.
	 */
	class rondaActual implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!Conti.enJuego) {
				if (Conti.juego>6) Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+".");
				else if (Conti.juego==-1 || Bajadas.mostrarManos) Mensajes.mostrar("----- "+f.i18n("mEsperaSigMano")+".");
				else Mensajes.mostrar("----- "+f.i18n("mEsperaRepartir")+".");
				f.sonidoError();
			} else {
				Mensajes.mostrar("----- "+f.i18n("nRonda")+": "+Mesa.rondaActual+".");
				if (Inicio.sonido) f.audioAviso();
			}
		}
	}

	/**
	 * During a hand, the reply depends on whose turn it is. On the player's own turn,
	 * Conti.tocaSoltar chooses between the discard message and the draw message. On anyone else's
	 * turn, that player's entry in Conti.nombre is named.
	 */
	class turnoActual implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!Conti.enJuego) {
				if (Conti.juego>6) Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+".");
				else if (Conti.juego==-1 || Bajadas.mostrarManos) Mensajes.mostrar("----- "+f.i18n("mEsperaSigMano")+".");
				else Mensajes.mostrar("----- "+f.i18n("mEsperaRepartir")+".");
				f.sonidoError();
			} else if (Mesa.turnoActual==Conti.id) {
				if (Conti.tocaSoltar) Mensajes.mostrar("----- "+f.i18n("mTeTocaATiSoltar")+".");
				else Mensajes.mostrar("----- "+f.i18n("mTeTocaATiCoger")+".");
				if (Inicio.sonido) f.audioAviso();
			} else {
				Mensajes.mostrar("----- "+f.i18n("mLeTocaA")+" "+Conti.nombre[Mesa.turnoActual]+".");
				if (Inicio.sonido) f.audioAviso();
			} 
		}
	}

	class puntuacionActual implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			puntuacionActual();
		}
	}

	class duracion implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The elapsed seconds since the game began. When Conti.juego is 7,
			// HiloConti.tFinalPartida is used as the end instead, so the figure stops growing once
			// the game is over.
			long temp=(System.currentTimeMillis()-HiloConti.tInicioPartida)/1000;
			if (Conti.juego==7) temp=(HiloConti.tFinalPartida-HiloConti.tInicioPartida)/1000;
			String aux="";
			// Builds the minutes text, then the seconds text. For example, 125 s gives 2 minutes
			// and 5 seconds, shown as "2 <mMinsY> 5 <mSegs>", and 61 s gives mUnMinY followed by
			// mUnSeg.
			if (temp/60==1) aux=f.i18n("mUnMinY")+" ";
			else if (temp/60>1) aux=temp/60+" "+f.i18n("mMinsY")+" ";
			if ((temp%60)==1) aux+=f.i18n("mUnSeg");
			else if ((temp%60)>1) aux+=temp%60+" "+f.i18n("mSegs");
			else if (aux.length()>5) aux=aux.substring(0,aux.length()-3);
			else aux+=f.i18n("mUnSeg");
			if (Conti.juego==7) Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+". "+f.i18n("mDuro")+" "+aux+".");
			else if (!Conti.enJuego) Mensajes.mostrar("----- "+f.i18n("mDuradoPartida")+" "+aux+".");
			else {
				Mensajes.mostrar("----- "+f.i18n("mDuradoPartida")+" "+aux);
				// During a hand, a second figure measured from HiloConti.tInicioJuego is built the
				// same way. It is labelled with the name of the current hand from Conti.juegos.
				temp=(System.currentTimeMillis()-HiloConti.tInicioJuego)/1000;
				aux="";
				if (temp/60==1) aux=f.i18n("mUnMinY")+" ";
				else if (temp/60>1) aux=temp/60+" "+f.i18n("mMinsY")+" ";
				if ((temp%60)==1) aux+=f.i18n("mUnSeg");
				else if ((temp%60)>1) aux+=temp%60+" "+f.i18n("mSegs");
				else if (aux.length()>5) aux=aux.substring(0,aux.length()-3);
				else aux+=f.i18n("mUnSeg");
				Mensajes.mostrar("----- "+f.i18n("mYManoActual")+", "+f.i18n(Conti.juegos[Conti.juego])+", "+aux+".");
			}
			if (Inicio.sonido) f.audioAviso();
		}
	}

	class acercaDe implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Prints a fixed block of about text. The second argument of Mensajes.mostrar selects
			// a style: "b" for the title line and "i" for the contact and rules lines.
			Mensajes.mostrar(" ");
			Mensajes.mostrar_("----- ");
			Mensajes.mostrar("Continental 7.10","b");
			Mensajes.mostrar("----- "+f.i18n("mAcercaDeImpl")+" Autor Ejemplo (autorejemplo)");
			Mensajes.mostrar("----- Málaga, "+f.i18n("nES")+", "+f.i18n("nEne")+" "+"2025");
			Mensajes.mostrar_("----- ");
			Mensajes.mostrar(f.i18n("mAcercaDeComs")+" contacto@correo.example","i");
			Mensajes.mostrar_("----- ");
			Mensajes.mostrar(f.i18n("mAcercaDeReglas")+" www.reglas.example","i");
			if (Inicio.sonido) f.audioAviso();
		}
	}

	/**
	 * Asks the server for a card from the deck with COGERM. It does so only during a hand, on the
	 * player's own turn, and before drawing, meaning Conti.tocaSoltar is false. Every other case
	 * prints why the draw is refused and plays the error sound.
	 */
	void mazo() {
		if (Mesa.validarVisible) Mensajes.mostrar("**** "+f.i18n("mValida"),"b");
		else if (!Conti.validando || Conti.id!=Mesa.turnoActual) {
			if (!Conti.enJuego && MiMano.miMano.nCartas==0) {
				Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
				f.sonidoError();
			} else if (Conti.id==Mesa.turnoActual) {
				if (!Conti.enJuego) {
					Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
					f.sonidoError();
				} else if (!Conti.tocaSoltar) f.enviar("COGERM");
				else if (Conti.sinValidar) {
					Mensajes.mostrar(" ");
					Mensajes.mostrar(f.i18n("mYaRobadoPendientes")+".");
					if (Conti.validando) Mensajes.mostrar(f.i18n("mEsperaTodosAnula")+".");
					else Mensajes.mostrar(f.i18n("mPide")+".");
					f.sonidoError();
				} else {
					Mensajes.mostrar(f.i18n("mTeTocaSoltarYaRobado")+".");
					f.sonidoError();
				}
			} else if (Conti.enJuego) {
				if (Conti.validando) Mensajes.mostrar(f.i18n("mEsperaTodosAnule")+".");
				else Mensajes.mostrar(f.i18n("mNoTurno")+".");
				f.sonidoError();
			} else {
				if (Conti.juego>6) Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
				else if (Bajadas.mostrarManos) Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
				else Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
				f.sonidoError();
			}
		}
	}

	/**
	 * The checks are ordered, and the first one that matches decides the outcome. Only the player
	 * whose turn it is can take from the discard pile with COGERP. Any other player can only ask
	 * to take it out of turn with PIDERC, and only while Conti.cartaRobable is set and no request
	 * is already pending.
	 */
	void pozo() {
		if (!Mesa.validarVisible && !Conti.validando) {
			if (!Conti.enJuego && MiMano.miMano.nCartas==0) {
				Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
				f.sonidoError();
			} else if (Conti.id==Mesa.turnoActual) {
				if (!Conti.enJuego) {
					Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
					f.sonidoError();
				} else if (!Conti.tocaSoltar) f.enviar("COGERP");
				else if (Conti.sinValidar) {
					Mensajes.mostrar(" ");
					Mensajes.mostrar(f.i18n("mAtencionPendientes")+".");
					if (Conti.validando) Mensajes.mostrar(f.i18n("mEsperaTodosAnulaAntes")+".");
					else Mensajes.mostrar(f.i18n("mPideAntes")+".");
					f.sonidoError();
				} else if (Conti.hiloDescartarseOn) {
					Mensajes.mostrar_(f.i18n("mEsperaSegs")+". ","b");
					Mensajes.mostrar(f.i18n("mDaleTiempo")+".");
					f.sonidoError();
				} else {
					Mensajes.mostrar(f.i18n("mYaRobado")+".");
					f.sonidoError();
				}
			} else if (Mesa.rondaActual==0) {
				if (Bajadas.mostrarManos) Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
				else Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
				f.sonidoError();
			} else if (Conti.pisada && Conti.enJuego) {
				if (HiloConti.idRobarContra==Conti.id) Mensajes.mostrar(f.i18n("mYaRobaste")+".");
				else if (Mesa.primera!=null) Mensajes.mostrar(f.i18n("mCartaPisada")+".");
				else if (HiloConti.idRobarContra==Inicio.nJug) Mensajes.mostrar(f.i18n("mNoCartasPozo")+".");
				else Mensajes.mostrar(f.i18n("mYaSeHaRobado")+".");
				f.sonidoError();
			} else if (Mesa.turnoActual==Inicio.nJug && Conti.enJuego) {
				Mensajes.mostrar(f.i18n("mNoRobar")+".");
				f.sonidoError();
			} else if (!Conti.cartaRobable && !Conti.hasPedidoRobarContra && Conti.enJuego) {
				Mensajes.mostrar(f.i18n("mEspera")+" "+Conti.nombre[Mesa.turnoActual]+" "+f.i18n("mTome")+".");
				f.sonidoError();
			} else if (Conti.validando && Conti.enJuego) {
				Mensajes.mostrar(f.i18n("mEsperaTodosRobar")+".");
				f.sonidoError();
			} else if (Conti.cartaRobable && !Conti.hasPedidoRobarContra && Conti.enJuego) {
				Conti.cartaRobable=false;
				f.enviar("PIDERC");
				Mesa.turnoAux=Mesa.turnoActual;
			} else if (Conti.enJuego) {
				Mensajes.mostrar(f.i18n("mYaSolicitado")+"...");
				f.sonidoError();
			} else {
				if (Conti.juego>6) Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
				else if (Bajadas.mostrarManos) Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
				else Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
				f.sonidoError();
			}
		} else Mensajes.mostrar("**** "+f.i18n("mValida"),"b");
	}

	/**
	 * Discards a card on the player's own turn, after drawing, with nothing left to validate and
	 * no discard thread running. Outside the player's turn this method prints nothing unless a
	 * validation is showing.
	 */
	void soltar() {
		if (!Mesa.validarVisible && !Conti.validando) {
			if (!Conti.enJuego && MiMano.miMano.nCartas==0) {
				Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
				f.sonidoError();
			} else if (Conti.id==Mesa.turnoActual) {
				if (!Conti.enJuego) {
					Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
					f.sonidoError();
				} else if (!Conti.tocaSoltar) {
					Mensajes.mostrar(f.i18n("mTeTocaATiCoger")+".");
					f.sonidoError();
				} else if (Conti.sinValidar) {
					Mensajes.mostrar(" ");
					Mensajes.mostrar(f.i18n("mAtencionPendientes")+".");
					if (Conti.validando) Mensajes.mostrar(f.i18n("mEsperaTodosAnulaAntes")+".");
					else Mensajes.mostrar(f.i18n("mPideAntes")+".");
					f.sonidoError();
				} else if (Conti.hiloDescartarseOn) {
					Mensajes.mostrar_(f.i18n("mEsperaSegs")+". ","b");
					Mensajes.mostrar(f.i18n("mDaleTiempo")+".");
					f.sonidoError();
				} else if (MiMano.indice==0) {
					aux=0;
					for (int i=1; i<MiMano.miMano.nCartas; i++) if (MiMano.miMano.cartas[i].devOrden()>MiMano.miMano.cartas[aux].devOrden()) aux=i;
					MiMano.indice=1;
					MiMano.tempI[0]=aux;
					Mensajes.mostrar(f.i18n("mSoltarMayor")+".");
					new HiloDescartarse();
				} else if (MiMano.indice==1) new HiloDescartarse();
				else {
					Mensajes.mostrar(f.i18n("mElige")+".");
					f.sonidoError();
				}
			}
		} else Mensajes.mostrar("**** "+f.i18n("mValida"),"b");
	}

	/**
	 * Mesa.validar runs only when the validation panel is visible and neither of the first two
	 * guards matched. Every other branch explains in the chat why there is nothing to validate.
	 */
	void validarAcc() {
		if (Conti.enJuego && Mesa.mostrarLogo) {
			Mensajes.mostrar(f.i18n("mJuegoDet")+". "+f.i18n("iEsperaPF")+".");
			f.sonidoError();
		} else if (!Conti.enJuego && MiMano.miMano.nCartas==0) {
			Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
			f.sonidoError();
		} else if (Mesa.validarVisible) Mesa.validar();
		else if (Conti.validando && Conti.id==Mesa.turnoActual) {
			Mensajes.mostrar("----- "+f.i18n("mYaRobadoPendientes")+".");
			Mensajes.mostrar("----- "+f.i18n("mEsperaTodosAnula")+".");
			if (Inicio.sonido) f.audioError();
		} else if (Conti.id==Mesa.turnoActual) {
			if (Conti.tocaSoltar) Mensajes.mostrar("----- "+f.i18n("mTeTocaSoltarSuelta")+".");
			else Mensajes.mostrar("----- "+f.i18n("mTeTocaCogerRoba")+".");
			if (Inicio.sonido) f.audioError();
		} else if (Conti.validando) {
			Mensajes.mostrar("----- "+f.i18n("mYaValidado")+".");
			Mensajes.mostrar("----- "+f.i18n("mEsperaTodosAnule")+".");
			f.sonidoError();
		} else if (Conti.enJuego) {
			Mensajes.mostrar("----- "+f.i18n("mNoPedidoValides")+".");
			f.sonidoError();
		} else if (Conti.juego>6) {
			Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+".");
			f.sonidoError();
		} else if (Conti.juego==-1 || Bajadas.mostrarManos) {
			Mensajes.mostrar("----- "+f.i18n("mEsperaSigMano")+".");
			f.sonidoError();
		} else {
			Mensajes.mostrar("----- "+f.i18n("mEsperaRepartir")+".");
			f.sonidoError();
		}
	}

	/**
	 * Cancels a pending lay-down. The panel flag is cleared before Mesa.anular is called, and this
	 * happens when the panel is visible or Conti.validando is set.
	 */
	void anularAcc() {
		if (Conti.enJuego && Mesa.mostrarLogo) {
			Mensajes.mostrar(f.i18n("mJuegoDet")+". "+f.i18n("iEsperaPF")+".");
			f.sonidoError();
		} else if (!Conti.enJuego && MiMano.miMano.nCartas==0) {
			Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
			f.sonidoError();
		} else if (Mesa.validarVisible || Conti.validando) {
			Mesa.validarVisible=false;
			Mesa.anular();
		} else if (Conti.id==Mesa.turnoActual) {
			if (Conti.tocaSoltar) Mensajes.mostrar("----- "+f.i18n("mYaRobado")+".");
			else Mensajes.mostrar("----- "+f.i18n("mTeTocaCoger")+".");
			f.sonidoError();
		} else if (Conti.enJuego) {
			Mensajes.mostrar("----- "+f.i18n("mNoPedidoAnules")+".");
			f.sonidoError();
		} else if (Conti.juego>6) {
			Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+".");
			f.sonidoError();
		} else if (Conti.juego==-1 || Bajadas.mostrarManos) {
			Mensajes.mostrar("----- "+f.i18n("mEsperaSigMano")+".");
			f.sonidoError();
		} else {
			Mensajes.mostrar("----- "+f.i18n("mEsperaRepartir")+".");
			f.sonidoError();
		}
	}

	/**
	 * The guard order matters: premium, then in-hand state, then an earlier lay-down, then turn,
	 * then a running validation, then drawn-first, then an already running lay-down. Each failure
	 * prints its own message. Only when all of them pass is the whole hand sent.
	 */
	void bajarTodas() {
		if (!Inicio.premium) {
			Mensajes.mostrar("----- "+f.i18n("mOpcPremium")+".");
			f.sonidoError();
		} else if (!Conti.enJuego) {
			if (Conti.juego>6) Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+".");
			else if (Conti.juego==-1 || Bajadas.mostrarManos) Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
			else Mensajes.mostrar("----- "+f.i18n("mEsperaRepartir")+".");
			f.sonidoError();
		} else if (Conti.id!=Mesa.turnoActual && Bajadas.bajado[Conti.id]) {
			Mensajes.mostrar("----- "+f.i18n("mYaBajasteAdemas")+".");
			f.sonidoError();
		} else if (Bajadas.bajado[Conti.id]) {
			Mensajes.mostrar("----- "+f.i18n("mYaBajasteResto")+".");
			f.sonidoError();
		} else if (Conti.id!=Mesa.turnoActual) {
			Mensajes.mostrar("----- "+f.i18n("mNoTeTocaBajarte")+".");
			f.sonidoError();
		} else if (Conti.validando) {
			Mensajes.mostrar("----- "+f.i18n("mEsperaValiden")+".");
			f.sonidoError();
		} else if (!Conti.tocaSoltar) {
			Mensajes.mostrar("----- "+f.i18n("mRobaPrimeroBajadas")+".");
			f.sonidoError();
		} else if (Conti.bajando) {
			Mensajes.mostrar("----- "+f.i18n("mYaBajando")+".");
			f.sonidoError();
		} else {
			Mesa.validarVisible=false;
			Interfaz.repintarMesa();
			// The loop always reads index 0 through extraer. For that reason the number of cards
			// is fixed in aux before the loop starts.
			aux=MiMano.miMano.nCartas;
			// Id del jugador dos veces y, por cada carta, su posición y su código a dos dígitos
			auxStr=Conti.id+""+Conti.id;
			// Positions and codes are padded to two digits when below 10. For example, player 2
			// with cards coded 7 and 34 produces "22" + "00" + "07" + "01" + "34" = "2200070134".
			for (int i=0; i<aux; i++) {
				if (i<10) auxStr+="0"+i;
				else auxStr+=""+i;
				int tempInt=Carta.codeJS(MiMano.miMano.extraer(0));
				if (tempInt<10) auxStr+="0"+tempInt;
				else auxStr+=""+tempInt;
			}
			f.enviar("BAJAR ",auxStr);
			// Setting sinValidar and validando makes mazo, pozo and soltar refuse until the other
			// players validate or cancel. indice is reset because the hand has been emptied into
			// the message.
			Conti.sinValidar=true;
			Conti.validando=true;
			MiMano.indice=0;
			Interfaz.repintarMano();
			Mensajes.mostrar("----- "+f.i18n("mPedidoVB")+".");
			Mensajes.mostrar_("----- "+f.i18n("mEsperaValidenAntes"));
			// The red bold hint naming the current hand appears only while the player on turn has
			// not laid down yet. By the earlier guards, that player is this one.
			if (!Bajadas.bajado[Mesa.turnoActual]) Mensajes.mostrar_(" ("+f.i18n("mToca")+" "+f.i18n(Conti.juegos[Conti.juego])+")","b",Color.RED);
			Mensajes.mostrar(".");
			f.enviar("MEBAJO");
			if (Inicio.sonido) f.audioAviso();
		}
	}

	/**
	 * Selection sort, descending by devOrden: each pass moves the largest remaining card to
	 * position j. For example, orders 3, 9, 5 become 9, 3, 5 after the first pass and 9, 5, 3
	 * after the second. mayorAMenor is set before the premium check, so even a refused press
	 * changes the direction ordenarPalos will use.
	 */
	void ordenar() {
		mayorAMenor=true;
		if (!Inicio.premium) {
			Mensajes.mostrar("----- "+f.i18n("mOpcPremium")+".");
			f.sonidoError();
		} else if (!Conti.enJuego && Conti.juego>6) {
			Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+".");
			f.sonidoError();
		} else if (!Conti.enJuego && MiMano.miMano.nCartas==0) {
			Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
			f.sonidoError();
		} else if (MiMano.miMano.nCartas==0) {
			Mensajes.mostrar("----- "+f.i18n("mNoCartasMano")+".");
			f.sonidoError();
		} else {
			ordenando=true;
			for (int j=0; j<MiMano.miMano.nCartas; j++) {
				aux=j;
				temp=MiMano.miMano.cartas[j];
				for (int k=j+1; k<MiMano.miMano.nCartas; k++) if (MiMano.miMano.cartas[k].devOrden()>temp.devOrden()) {
					aux=k;
					temp=MiMano.miMano.cartas[k];
				}
				MiMano.miMano.cartas[aux]=MiMano.miMano.cartas[j];
				MiMano.miMano.cartas[j]=temp;
			}
			ordenando=false;
			Mensajes.mostrar("----- "+f.i18n("mOrdenadasMay2m")+".");
			MiMano.indice=0;
			Interfaz.repintarMano();
			if (Inicio.sonido) f.audioAviso();
		}
	}

	/**
	 * The same selection sort as ordenar, ascending by devOrden. It sets mayorAMenor false first,
	 * so the next suit sort also runs low to high.
	 */
	void ordenarAsc() {
		mayorAMenor=false;
		if (!Inicio.premium) {
			Mensajes.mostrar("----- "+f.i18n("mOpcPremium")+".");
			f.sonidoError();
		} else if (!Conti.enJuego && Conti.juego>6) {
			Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+".");
			f.sonidoError();
		} else if (!Conti.enJuego && MiMano.miMano.nCartas==0) {
			Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
			f.sonidoError();
		} else if (MiMano.miMano.nCartas==0) {
			Mensajes.mostrar("----- "+f.i18n("mNoCartasMano")+".");
			f.sonidoError();
		} else {
			ordenando=true;
			for (int j=0; j<MiMano.miMano.nCartas; j++) {
				aux=j;
				temp=MiMano.miMano.cartas[j];
				for (int k=j+1; k<MiMano.miMano.nCartas; k++) if (MiMano.miMano.cartas[k].devOrden()<temp.devOrden()) {
					aux=k;
					temp=MiMano.miMano.cartas[k];
				}
				MiMano.miMano.cartas[aux]=MiMano.miMano.cartas[j];
				MiMano.miMano.cartas[j]=temp;
			}
			ordenando=false;
			Mensajes.mostrar("----- "+f.i18n("mOrdenadasMen2M")+".");
			MiMano.indice=0;
			Interfaz.repintarMano();
			if (Inicio.sonido) f.audioAviso();
		}
	}

	/**
	 * A selection sort on devOrdenPalos in the direction given by mayorAMenor. This method never
	 * changes that direction itself. Like the other sorts, it resets MiMano.indice and repaints
	 * the hand.
	 */
	void ordenarPalos() {
		if (!Inicio.premium) {
			Mensajes.mostrar("----- "+f.i18n("mOpcPremium")+".");
			f.sonidoError();
		} else if (!Conti.enJuego && Conti.juego>6) {
			Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+".");
			f.sonidoError();
		} else if (!Conti.enJuego && MiMano.miMano.nCartas==0) {
			Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
			f.sonidoError();
		} else if (MiMano.miMano.nCartas==0) {
			Mensajes.mostrar("----- "+f.i18n("mNoCartasMano")+".");
			f.sonidoError();
		} else {
			ordenando=true;
			for (int j=0; j<MiMano.miMano.nCartas; j++) {
				aux=j;
				temp=MiMano.miMano.cartas[j];
				for (int k=j+1; k<MiMano.miMano.nCartas; k++) if (mayorAMenor) {
					if (MiMano.miMano.cartas[k].devOrdenPalos()>temp.devOrdenPalos()) {
						aux=k;
						temp=MiMano.miMano.cartas[k];
					}
				} else if (MiMano.miMano.cartas[k].devOrdenPalos()<temp.devOrdenPalos()) {
					aux=k;
					temp=MiMano.miMano.cartas[k];
				}
				MiMano.miMano.cartas[aux]=MiMano.miMano.cartas[j];
				MiMano.miMano.cartas[j]=temp;
			}
			if (mayorAMenor) Mensajes.mostrar("----- "+f.i18n("mOrdenadasPalosMay2m")+".");
			else Mensajes.mostrar("----- "+f.i18n("mOrdenadasPalosMen2M")+".");
			ordenando=false;
			MiMano.indice=0;
			Interfaz.repintarMano();
			if (Inicio.sonido) f.audioAviso();
		}
	}

	/**
	 * Reports the points in the player's own hand, as computed by MiMano.miMano.contar(). It does
	 * so only for premium users during a hand, and the other cases print the same waiting or
	 * finished messages as the other queries.
	 */
	void puntuacionActual() {
		if (!Inicio.premium) {
			Mensajes.mostrar("----- "+f.i18n("mOpcPremium")+".");
			f.sonidoError();
		} else if (!Conti.enJuego) {
			if (Conti.juego>6) Mensajes.mostrar("----- "+f.i18n("mPartidaTerm")+".");
			else if (Conti.juego==-1 || Bajadas.mostrarManos) Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
			else Mensajes.mostrar("----- "+f.i18n("mEsperaRepartir")+".");
			f.sonidoError();
		} else {
			Mensajes.mostrar("----- "+f.i18n("mPuntosMano")+": "+MiMano.miMano.contar()+" "+f.i18n("mPuntos")+".");
			if (Inicio.sonido) f.audioAviso();
		}
	}
}
