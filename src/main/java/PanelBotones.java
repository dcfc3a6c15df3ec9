import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PanelBotones extends JPanel implements ActionListener
{
	static String leido, temp;
	static int aux, n; // Variables genéricas
	
	private static String pID; // ID de la partida que aparece en el botón y usaremos cuando nos unamos a ella
	static boolean primeraCarga = true; // ¿Es la primera vez que carga las partidas?
	private static Partida partidaPrevia;
	static volatile boolean yaEnUnaPartida = false, partidasCargadas=false; // partidasCargadas: el combobox de selección de partidas espera a que llegue la lista del servidor
	private static boolean botonesActivados = true; // Indica si el botón principal muestra "OK" o "Reiniciar"
	private static int nPartidas = 0, nPartidasLibres = 0, nCompletas=0;
	static boolean partidaSeleccFinalizada=false;
	static boolean primeraVez = true; // ¿Es la primera vez que entras? Entonces mostraré los mensajes iniciales
	static boolean primeraCuenta = true;
	static JButton botonAvatar, botonRegEd, botonCambiar, botonDonar, boton;
	private static final int maxBotones=12; // El total de botones
	private static JButton[] botones;
	static ArrayList<String> botonesData = new ArrayList<String>(); // Y esto es para el texto que contiene
	private static ArrayList<String> botonesNueva = new ArrayList<String>(); // Y esto es para el texto de las nuevas partidas
	static Image imagenAvatar; // Imagen para el botón del avatar
	static JRadioButton nueva,unirse; 
	static JLabel bienvenido, textoJug; // Label de cara al usuario
	static JSpinner nJugSp; // Número de jugadores de una nueva partida
	static JSpinner.DefaultEditor editor;
	static JComboBox<Partida> listaPartidas; // Selección de partidas de las que se está jugando
	static JPanel panelBienv; // El panel con el texto de bienvenida y botones de aquí al lado
	
	static String tituloVentanaCambiar; // Título de la ventana de Cambiar
	static VentanaAvatar ventanaAvatar; // Nueva ventana por si pulsa el botón de Avatar
	static VentanaNuevo ventanaNuevo; // Por si pulsa el botón de Nuevo usuario
	static VentanaEditar ventanaEditar; // Por si pulsa el botón de Editar
	static VentanaCambiar ventanaCambiar; // Por si pulsa el botón de Cambiar
	static int cuenta=0; // Contador de espera
	final static String urlDonar = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID&source=url";
	
	PanelBotones() // Constructor
	{
		iniciarComponentes();
		repaint();
		
	}
	
	void iniciarComponentes()
	{
		botones = new JButton[maxBotones]; // De entrada 12, pero luego pueden ser menos y desconectarlos poniéndolos invisibles
		for (int i=0; i<maxBotones; i++)
		{
			botones[i]=new JButton();
			// While still hidden, every button starts with command "8". repintarBotones replaces
			// each one with the button's own index before the button is made visible.
			botones[i].setActionCommand("8"); // Inicialmente todos serán para unirse a partidas completas
			botones[i].setBorderPainted(false);
			botones[i].setOpaque(false);
			botones[i].setMargin(new Insets(0,0,0,0));
			botones[i].setMaximumSize(new Dimension(235, 50));
			botones[i].setMinimumSize(new Dimension(235, 50));
			botones[i].setPreferredSize(new Dimension(235, 50));
			botones[i].setVisible(false); // Todos invisibles
			botones[i].addActionListener(this::accionBotones);
		}
		
		// These are the entries for starting a game. Each has a single digit after the type and
		// then a space, so the ID between index 2 and the first space comes out empty. That empty
		// ID never reaches removeBoton through these types.
		botonesNueva.add("100 "); // Primer botón ("Demo")
		botonesNueva.add("200 "); // De 2 jugadores
		botonesNueva.add("300 "); // De 3 jugadores
		botonesNueva.add("400 "); // De 4 jugadores
		
		botonAvatar = new JButton();
		botonRegEd = new JButton ();
		botonCambiar = new JButton();
		botonDonar = new JButton();
		boton = new JButton ();
		
		nueva = new JRadioButton();
		unirse = new JRadioButton();
		bienvenido = new JLabel();
		textoJug = new JLabel();
		nJugSp = new JSpinner();
		editor = (JSpinner.DefaultEditor) nJugSp.getEditor();
		listaPartidas =  new JComboBox<Partida>();
		
		panelBienv = new javax.swing.JPanel();
		
		// Tab moves in this order: spinner, nueva, unirse, main button.
		setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{nJugSp, nueva, unirse, boton}));
		PanelTitulo.reiniciarI18N(); // Literales en el idioma correspondiente
		
		botonAvatar.setIcon(new ImageIcon(Interfaz.noAvatar));
		botonAvatar.addActionListener(this::accionBotonAvatar);
		botonAvatar.setMaximumSize(new java.awt.Dimension(60, 60));
		botonAvatar.setMinimumSize(new java.awt.Dimension(60, 60));
		botonAvatar.setPreferredSize(new java.awt.Dimension(60, 60));
		botonAvatar.setEnabled(false);
		
		botonRegEd.setMargin(new Insets(0, 0, 0, 0));
		botonRegEd.setMaximumSize(new Dimension(121, 23));
		botonRegEd.setMinimumSize(new Dimension(121, 23));
		botonRegEd.setPreferredSize(new Dimension(121, 23));
		botonRegEd.addActionListener(this::accionBotonRegEd);
		botonRegEd.setEnabled(false);
		
		botonCambiar.setMargin(new Insets(0, 0, 0, 0));
		botonCambiar.setMaximumSize(new Dimension(121, 23));
		botonCambiar.setMinimumSize(new Dimension(121, 23));
		botonCambiar.setPreferredSize(new Dimension(121, 23));
		botonCambiar.addActionListener(this::accionBotonCambiar);
		botonCambiar.setEnabled(false);
		
		botonDonar.setBorder(null);
		botonDonar.setBorderPainted(false);
		botonDonar.setContentAreaFilled(false); // Para que se vea sin fondo
		botonDonar.setOpaque(false);
		botonDonar.addActionListener(e -> {accionBotonDonar();});
		
		textoJug.setEnabled(false);
		
		// This listener does nothing. The list is refreshed through the popup listener below.
		listaPartidas.addActionListener( e -> {});
		
		listaPartidas.addPopupMenuListener(new PopupMenuListener()
		{
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				// The flag is reset before the request goes out, so an answer to an earlier
				// request cannot end the wait.
				partidasCargadas=false;
				f.enviar("P_LIST");
				
				// This wait runs on the event thread until some other code sets partidasCargadas
				// to true. If no reply comes, it gives up and the list opens as it is.
				f.esperarRespuesta(() -> partidasCargadas); // Espera a que llegue la lista de partidas
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {}
		});
		
		listaPartidas.setEnabled(false);
		
		setOpaque(false);
		// The height is fixed at 168 so that three rows of 50-pixel buttons fit with their gaps.
		setMaximumSize(new Dimension(PanelChat.ancho, 168));
		setPreferredSize(new Dimension(PanelChat.ancho, 168));
		setMinimumSize(new Dimension(PanelChat.ancho, 168));
		
		panelBienv.setBackground(Interfaz.CLARO);
		panelBienv.setMaximumSize(new Dimension(150, 153));
		panelBienv.setMinimumSize(new Dimension(150, 153));
		panelBienv.setPreferredSize(new Dimension(150, 153));
		
		bienvenido.setText("                                    ");
		panelBienv.add(bienvenido);
		panelBienv.add(botonAvatar);
		panelBienv.add(botonCambiar);
		
		GroupLayout panelDatosLayout = new GroupLayout(this);
		setLayout(panelDatosLayout);
		panelDatosLayout.setHorizontalGroup(
		panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, panelDatosLayout.createSequentialGroup()
			.addGap(2, 2, 2)
			.addComponent(panelBienv, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
			.addGap(20, 20, 20)
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelDatosLayout.createSequentialGroup()
			.addComponent(botones[0], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(botones[1], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(botones[2], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(botones[3], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE))
			.addGroup(panelDatosLayout.createSequentialGroup()
			.addComponent(botones[4], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(botones[5], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(botones[6], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(botones[7], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE))
			.addGroup(panelDatosLayout.createSequentialGroup()
			.addComponent(botones[8], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(botones[9], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(botones[10], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(botones[11], GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)))
			.addContainerGap())
		);
		panelDatosLayout.setVerticalGroup(
			panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelDatosLayout.createSequentialGroup()
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(panelBienv, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addGroup(panelDatosLayout.createSequentialGroup()
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(botones[0])
			.addComponent(botones[1])
			.addComponent(botones[2])
			.addComponent(botones[3]))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(botones[4])
			.addComponent(botones[5])
			.addComponent(botones[6])
			.addComponent(botones[7]))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(panelDatosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(botones[8])
			.addComponent(botones[9])
			.addComponent(botones[10])
			.addComponent(botones[11]))))
			.addContainerGap())
		);
	}

	
	static void activarBotones() // Activa los botones del panel de partidas
	{
		botonesActivados=true;
		botonAvatar.setEnabled(true);
		botonRegEd.setEnabled(true);
		botonCambiar.setEnabled(true);
		// Creating a game and choosing the number of players are only enabled for premium users.
		// Anyone can join.
		nueva.setEnabled(Inicio.premium);
		nJugSp.setEnabled(Inicio.premium);
		textoJug.setEnabled(Inicio.premium);
		unirse.setEnabled(true);
		boton.setText(f.i18n("iBotonOK"));
		
		// nueva stays selected only if it was requested and the user is premium. In every other
		// case the choice is forced to joining, and nuevaPartida is rewritten to match.
		if (Inicio.nuevaPartida && Inicio.premium) // Sólo un premium puede empezar una nueva partida
		{
			nueva.setSelected(true);
			unirse.setSelected(false);
			Inicio.nuevaPartida=true;
		}
		else
		{
			// The wait counter is reset only when the user ends up joining.
			cuenta=0; // Reiniciamos el tiempo de espera
			nueva.setSelected(false);
			unirse.setSelected(true); // Entras como cliente
			Inicio.nuevaPartida=false;
		}
		
		PanelChat.mensaje.requestFocus(); // Devuelve el foco al campo de mensaje del chat
	}

	static void inactivarBotones() // Inactiva los botones del panel de partidas
	{
		botonesActivados=false;
		botonAvatar.setEnabled(false);
		botonRegEd.setEnabled(false);
		botonCambiar.setEnabled(false);
		nueva.setEnabled(false);
		nJugSp.setEnabled(false);
		textoJug.setEnabled(false);
		unirse.setEnabled(false);
		// Once deactivated, the main button reads "Reiniciar" instead of "OK". botonesActivados
		// keeps reiniciarI18N in step with this.
		boton.setText(f.i18n("iBotonReiniciar")); // Vamos a reconectarnos al servidor y reiniciar la ventana
		
		PanelChat.mensaje.requestFocus(); // Devuelve el foco al campo de mensaje del chat
	}

	static void reiniciarI18N() // Por si se cambia el idioma
	{
		// Login decides whether botonRegEd opens the register window or the edit window, and which
		// title the Cambiar window uses.
		if (Inicio.login)
		{
			if (Inicio.femenino) bienvenido.setText(f.i18n("iBienvenida-")+", "+Inicio.nombre); // Mensaje de bienvenida con su nombre
			else bienvenido.setText(f.i18n("iBienvenido-")+", "+Inicio.nombre);
			botonRegEd.setText(f.i18n("iEditar"));
			botonCambiar.setText(f.i18n("iCambiar"));
			tituloVentanaCambiar = f.i18n("iCambiar");
		}
		else // No está autentificado al servidor
		{
			bienvenido.setText(f.i18n("iRegistrate"));
			botonRegEd.setText(f.i18n("iNuevoUsuario"));
			botonCambiar.setText(f.i18n("iYaReg"));
			tituloVentanaCambiar = f.i18n("iUsuarioYaReg");
		}
				
		textoJug.setText(f.i18n("iJug")); // Texto del número de jugadores
		nueva.setText(f.i18n("iEmpezar"));
		unirse.setText(f.i18n("iCliente"));
		if (botonesActivados) boton.setText(f.i18n("iBotonOK"));
		else boton.setText(f.i18n("iBotonReiniciar")); // Vamos a reconectarnos al servidor y reiniciar la ventana
	}
	
	static void mostrarMensBienv() // Mensaje de bienvenida tras la autentificación
	{
		PanelTitulo.reiniciarI18N(); // Ya hay nombre y podemos mostrarlo en el título
		
		if (Inicio.femenino) bienvenido.setText(f.i18n("iBienvenida-")+", "+Inicio.nombre); // Bienvenida en femenino
		else bienvenido.setText(f.i18n("iBienvenido-")+", "+Inicio.nombre);
		botonRegEd.setText(f.i18n("iEditar"));
		botonCambiar.setText(f.i18n("iCambiar"));
				
		botonAvatar.setEnabled(true);
		botonRegEd.setEnabled(true);
		botonCambiar.setEnabled(true);
		// Everything is enabled first. The setEnabled(Inicio.premium) calls further down then limit
		// the premium-only controls, so that order has to be kept.
		nueva.setEnabled(true); // De momento se activan todos; más abajo se limita según sea premium o no
		unirse.setEnabled(true);
		boton.setEnabled(true);
		nJugSp.setEnabled(true);
		textoJug.setEnabled(true);
		listaPartidas.setEnabled(true); // Lista para recuperar partidas
		PanelChat.mensaje.setEnabled(true);
		PanelChat.boton.setEnabled(true);
		PanelChat.botonSmiley.setEnabled(true);
		
		PanelChat.mensaje.requestFocus(); // Devuelve el foco al campo de mensaje del chat
		
		if (Inicio.nuevaPartida && Inicio.premium) // Sólo un premium puede empezar una nueva partida
		{
			nueva.setSelected(true);
			unirse.setSelected(false);
			Inicio.nuevaPartida=true;
		}
		else
		{
			nueva.setSelected(false);
			unirse.setSelected(true); // Entras como cliente
			Inicio.nuevaPartida=false;
		}
		
		nueva.setEnabled(Inicio.premium); // Ahora sí sabemos si el usuario es premium o no
		nJugSp.setEnabled(Inicio.premium);
		textoJug.setEnabled(Inicio.premium);
		
		// An empty password means the user is remembered but never logged in. In that case only
		// the registration error is shown, and primeraVez stays true.
		if (Inicio.clave.equals("")) // Está recordado pero no logueado porque no introdujo el password
		{
			if (Inicio.nombre.equals("")) PanelChat.mostrar(f.i18n("iFalloReg")+": "+f.i18n("iIntroUP")); // No hay nombre de usuario
			else PanelChat.mostrar(f.i18n("iFalloReg")+" "+Inicio.nombre+": "+f.i18n("iIntroUP"));
		}
		else if (Cliente.nIntentoReconex<20)
		{
			PanelChat.mostrar("");
			
			if (Inicio.premium)
			{
				// premiumHasta is in seconds. Subtracting 86400 (one day) before multiplying by
				// 1000 shows the day before expiry. For example, 1700086400 is displayed as the
				// date of 1700000000.
				String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(1000L*(Inicio.premiumHasta-86400))); // En segundos y con un día menos para evitar problemas de expiración
				// 1209600 seconds is 14 days. The warning is shown when the expiry falls earlier
				// than now plus 14 days.
				if (Inicio.premiumHasta < System.currentTimeMillis()/1000+1209600) // La fecha de vencimiento está a menos de 14 días
				{
					if (Inicio.femenino) PanelChat.mostrar(Inicio.nombre+", "+f.i18n("iBienvenidaPremium")+" "+date+".");
					else PanelChat.mostrar(Inicio.nombre+", "+f.i18n("iBienvenidoPremium")+" "+date+".");
					PanelChat.mostrar(f.i18n("iPocosDias")+"...", "b", Color.RED);
					PanelChat.mostrar_(f.i18n("iNuevoEnvio")+". "+f.i18n("iMasInfo")+" ", "b", Color.RED);
					PanelChat.insertLink("https://www.juego-cartas.example/modules.php?name=Content&pa=showpage&pid=4", f.i18n("iAqui"));
					PanelChat.mostrar(". "+f.i18n("iGracias")+".", "b", Color.RED);
				}
				else if (Inicio.femenino) PanelChat.mostrar_(Inicio.nombre+", "+f.i18n("iBienvenidaPremium")+" "+date+". ", "b");
				else PanelChat.mostrar_(Inicio.nombre+", "+f.i18n("iBienvenidoPremium")+" "+date+". ", "b");
				
				PanelChat.mostrar("Pulsa uno de los botones de arriba para iniciar una partida o unirte a una ya iniciada.");
				
				PanelChat.mostrar_("Colabora con nosotros pinchando de vez en cuando en la ", "b", Interfaz.BURDEOS);
				PanelChat.insertLink("https://www.juego-cartas.example/iframe.php?file=premium.html", "publicidad de la web del Conti");
				PanelChat.mostrar(". Gracias ;)", "b", Interfaz.BURDEOS);
				
				PanelChat.mostrar("");
				if (Inicio.barraTareas) PanelChat.mostrar(f.i18n("iBarraTareas"), "b", Color.RED);
				
				if (!Inicio.mensajeES.equals("-")) // Hay mensaje en castellano
				{
					PanelChat.mostrar(Inicio.mensajeES, "b", Interfaz.BURDEOS);
					PanelChat.mostrar("");
				}
				
				primeraVez = false; // Ya se han mostrado los mensajes de bienvenida
			}
			else // No es premium, o bien lo dejó o bien nunca lo ha sido
			{
				// A positive premiumHasta while not premium means a subscription that has lapsed.
				// Zero or less means the user was never premium.
				if (Inicio.premiumHasta > 0) // Lo dejó
				{
					if (Inicio.femenino)
					{
						PanelChat.mostrar(Inicio.nombre+", "+f.i18n("iBienvenidaSin"));
						PanelChat.mostrar(f.i18n("iDejaste-a"), "b", Color.RED); // Chica
					}
					else // Chico
					{
						PanelChat.mostrar(Inicio.nombre+", "+f.i18n("iBienvenidoSin"));
						PanelChat.mostrar(f.i18n("iDejaste"), "b", Color.RED);
					}
					PanelChat.mostrar(f.i18n("iEnviaRec"), "b", Color.RED);
				}
				else // Nunca lo ha sido
				{
					if (Inicio.femenino)
					{
						PanelChat.mostrar(Inicio.nombre+", "+f.i18n("iBienvenidaSin"), "b");
						PanelChat.mostrar(f.i18n("iColabora-a"), "b", Color.RED);
					}
					else
					{
						PanelChat.mostrar(Inicio.nombre+", "+f.i18n("iBienvenidoSin"), "b");
						PanelChat.mostrar(f.i18n("iColabora"), "b", Color.RED);
					}
					PanelChat.mostrar(f.i18n("iPodras")+",...", "b", Color.RED);
				}
				PanelChat.mostrar_("~~~ "+f.i18n("iPuedesColaborar")+" ");
				PanelChat.insertLink(urlDonar, f.i18n("iAqui"));
				PanelChat.mostrar(" "+f.i18n("iBotonDonar"));
				PanelChat.mostrar_("~~~ "+f.i18n("iPedirnos")+" ");
				PanelChat.insertLink("mailto:contacto@juego-cartas.example?Subject=Quiero%20colaborar%20con%20el%20conti%20online", "contacto@juego-cartas.example");
				PanelChat.mostrar(" "+f.i18n("iCCC"));
					
				PanelChat.mostrar("");
				if (Inicio.barraTareas) PanelChat.mostrar(f.i18n("iBarraTareas"), "b", Color.RED);
								
				if (!Inicio.mensajeES.equals("-")) // Hay mensaje en castellano
				{
					PanelChat.mostrar(Inicio.mensajeES, "b", Interfaz.BURDEOS);
					PanelChat.mostrar("");
				}
								
				primeraVez = false; // Ya se han mostrado los mensajes de bienvenida
			}
		}
	}
	
	private void accionBotonAvatar (java.awt.event.ActionEvent evt)
	{
		// Every click creates a new window. The static field only keeps the newest one.
		ventanaAvatar = new VentanaAvatar(Conti.ventanaInicio); // Nueva ventana activa
		PanelChat.mensaje.requestFocus(); // Devuelve el foco al campo de mensaje del chat
	}
	
	private void accionBotonRegEd (java.awt.event.ActionEvent evt)
	{
		if (!Inicio.login) ventanaNuevo = new VentanaNuevo(Conti.ventanaInicio); // Nueva ventana activa de registro
		else ventanaEditar = new VentanaEditar(Conti.ventanaInicio); // Nueva ventana activa de edición
		PanelChat.mensaje.requestFocus(); // Devuelve el foco al campo de mensaje del chat
	}
	
	private void accionBotonCambiar(java.awt.event.ActionEvent evt)
	{
		ventanaCambiar = new VentanaCambiar(Conti.ventanaInicio); // Nueva ventana activa
		PanelChat.mensaje.requestFocus(); // Devuelve el foco al campo de mensaje del chat
	}
	
	static void accionBotonDonar()
	{
		// getDesktop is only called when desktop support is reported. Otherwise the code falls
		// back to the chat text below.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) // Se abre el navegador predeterminado con la página de donación de PayPal
		{
			try
			{
				desktop.browse(URI.create(urlDonar));
			}
			catch (Exception ex)
			{
				// If opening the browser fails, the error is only logged and nothing is shown in
				// the chat.
				System.out.println("@@@ ERROR PanelBotones1: " + ex);
				ex.printStackTrace();
			}
		}
		// Sin navegador, se muestran en el chat las opciones para colaborar
		else
		{
			PanelChat.mostrar("");
			if (Inicio.premium) PanelChat.mostrar(f.i18n("iTeGustaPrem"),"b"); // Premium
			else if (Inicio.femenino) PanelChat.mostrar(f.i18n("iTeGusta-a"),"b"); // Chica
			else PanelChat.mostrar(f.i18n("iTeGusta"),"b"); // Chico
			PanelChat.mostrar_(f.i18n("iPuedesColaborar")+" ");
			PanelChat.insertLink(urlDonar, f.i18n("iAqui"));
			PanelChat.mostrar(" "+f.i18n("iBotonDonar"));
			PanelChat.mostrar_(f.i18n("iPedirnos")+" ");
			PanelChat.insertLink("mailto:contacto@juego-cartas.example?Subject=Quiero%20colaborar%20con%20el%20conti%20online", "contacto@juego-cartas.example");
			PanelChat.mostrar(" "+f.i18n("iCCC"));
			PanelChat.mostrar_(f.i18n("iMasInfo")+" ");
			PanelChat.insertLink("https://www.juego-cartas.example/modules.php?name=Content&pa=showpage&pid=4", f.i18n("iAqui"));
			PanelChat.mostrar(". "+f.i18n("iPubli"));
			PanelChat.mostrar(""); // Línea en blanco
		}
		PanelChat.mensaje.requestFocus(); // Devuelve el foco al campo de mensaje del chat
	}
	
	static void mostrarMensInicio() // Mensajes iniciales según el estado del servidor
	{
		// When at least one premium user is connected, the checks run in order and stop at the
		// first match: alone on the server, no games, already in a game, no free seats, then the
		// join message.
		if (Conti.nPremium>0) // Hay algún usuario premium conectado
		{		
			if (Conti.nConectados==1)
			{
				PanelChat.mostrar_("No hay nadie más conectado. ", "b"); // En letra negrita
				// The hour comes from the Madrid time zone, whatever zone the client is in. For
				// hours 1 to 8, the wait until 16:00 is 16-aux. For example, at 3 o'clock the
				// message says 13 hours.
				aux = Instant.now().atZone(ZoneId.of("Europe/Madrid")).getHour(); // Hora en España
				// Hour 0 and hours 16 to 23 fall through to the generic "wait a little" message.
				if (aux<16 && aux>0) // Entre la 1 y las 15 h
				{
					if (aux>=9) PanelChat.mostrar("Espera unos minutos dentro del juego, puede que pronto entre alguien más para jugar", "b", Interfaz.VERDE2);
					else PanelChat.mostrar("Vuelve a entrar dentro de "+(16-aux)+" horas, a esa hora suele haber gente jugando a diario", "b", Interfaz.VERDE2);
				}
				else PanelChat.mostrar("Espera un poco, a esta hora suelen entrar más jugadores a diario", "b", Interfaz.VERDE2);
			}
			
			else if (Conti.nPartidas==0)
			{
				PanelChat.mostrar_("No hay ninguna partida en juego. ", "b");
				if (Inicio.premium) PanelChat.mostrar("Empieza tú una...", "b");
				else PanelChat.mostrar("Espera a que algún usuario premium empiece una...", "b");
			}
			
			else if (Conti.yaEnUnaPartida) PanelChat.mostrar("Ya estabas dentro de una partida. Por favor, vuelve a unirte a ella...", "b");
			
			else if (Conti.nPartidasLibres==0)
			{
				PanelChat.mostrar("No hay ninguna partida con puestos libres", "b");
				if (Inicio.premium)
				{
					if (Inicio.femenino) PanelChat.mostrar("Empieza tú una o entra como invitada en una de las que se están jugando...", "b");
					else PanelChat.mostrar("Empieza tú una o entra como invitado en una de las que se están jugando...", "b");
				}
				else
				{
					PanelChat.mostrar("Mientras esperas, puedes jugar una partida demo...", "b");
				}
			}
		
			else if (Inicio.premium && Conti.nLibres>1) PanelChat.mostrar("Únete a una partida con puestos libres o crea tú una...", "b");	
		
			else PanelChat.mostrar("Únete a una partida con puestos libres...", "b");	
		}

		else if (Conti.yaEnUnaPartida) PanelChat.mostrar("Ya estabas dentro de una partida. Por favor, vuelve a unirte a ella...", "b");
		
		else
		{
			PanelChat.mostrar("NO HAY NINGÚN USUARIO PREMIUM CONECTADO. Nadie puede empezar partidas...", "b");
			aux = Instant.now().atZone(ZoneId.of("Europe/Madrid")).getHour(); // Hora en España
			if (aux<16 && aux>0) // Entre la 1 y las 15 h
			{
				if (aux>=9) PanelChat.mostrar("Espera unos minutos dentro del juego, puede que pronto entre alguien más para jugar", "b", Interfaz.VERDE2);
				else PanelChat.mostrar("Vuelve a entrar dentro de "+(16-aux)+" horas, a esa hora suele haber gente jugando a diario", "b", Interfaz.VERDE2);
			}
			else PanelChat.mostrar("Espera un poco, a esta hora suelen entrar más jugadores a diario", "v");
		}
		
		PanelChat.mostrar(" ");
	}
	
	private void accionBotones(java.awt.event.ActionEvent evt)
	{
		try {
		// Each entry in botonesData has the form "<type><digit><partida id> <text>", so the ID is
		// taken from index 2 up to the first space. For example, "6342 Ana, Luis" gives type '6',
		// a digit 3 and ID "42". If this fails, pID keeps whatever value it had before, and the
		// switch below still runs.
		pID = botonesData.get(Integer.parseInt(evt.getActionCommand())).substring(2, botonesData.get(Integer.parseInt(evt.getActionCommand())).indexOf(' '));
		}
		catch (Exception ex) // Si no es posible recuperar el ID no podremos ejecutar el botón
		{
		System.out.println("@@@ EXCEPCIÓN EN accionBotones(): "+ex);
		}
		
		// The first character of the entry chooses the action. This repeats the parse of the
		// action command, so a bad command would throw here even though the lookup above caught
		// it.
		switch (botonesData.get(Integer.parseInt(evt.getActionCommand())).charAt(0))
		{
			case '1': // PARTIDA DEMO
				// inicializarVariables runs before the request is sent, so whatever reply arrives
				// finds the state already reset.
				HiloConti.inicializarVariables(); // Lo primero de todo al inicializar una nueva
				f.enviar("P_DEMO");
				Conti.nAct=2;
				borrarBotonesNueva(); // Por si ha habido clics accidentales de los botones Nuevo de partida
				break;
			case '2': // Nueva partida DE 2
				// The buttons for 2, 3 and 4 players stay clickable even when greyed out. This
				// check is the rule that actually blocks the start, and the user gets a sound and
				// a message instead.
				if (Conti.nLibres >= 2) // Si hay suficientes jugadores podrá empezar una
				{
					HiloConti.inicializarVariables(); // Lo primero de todo al inicializar una nueva
					f.enviar("P_NEW ", "2"); // Iniciando una nueva partida de 2
					borrarBotonesNueva(); // Por si ha habido clics accidentales de los botones Nuevo de partida
				}
				else
				{
					f.sonidoError();
					PanelChat.mostrar("");
					PanelChat.mostrar("No hay suficientes jugadores libres para empezar una nueva partida de dos.");
					PanelChat.mostrar("Avisa a algún amigo o familiar para que entre y juegue contigo... Mientras tanto, puedes probar una partida DEMO.");
				}
				break;
			case '3': // Nueva partida DE 3
				if (Conti.nLibres >= 3) // Si hay suficientes jugadores podrá empezar una
				{
					HiloConti.inicializarVariables(); // Lo primero de todo al inicializar una nueva
					f.enviar("P_NEW ", "3"); // Iniciando una nueva partida de 3
					borrarBotonesNueva(); // Por si ha habido clics accidentales de los botones Nuevo de partida
				}
				else
				{
					f.sonidoError();
					PanelChat.mostrar("");
					PanelChat.mostrar("No hay suficientes jugadores libres para empezar una nueva partida de tres.");
					if (Conti.nLibres > 1) PanelChat.mostrar("Avisa a algún amigo o familiar para que entre y juegue con vosotros... O empieza una de dos jugadores o una partida DEMO.");
					else PanelChat.mostrar("Avisa a algún amigo o familiar para que entre y juegue contigo... Mientras tanto, puedes probar una partida DEMO.");
				}
				break;
			case '4': // Nueva partida DE 4
				if (Conti.nLibres >= 4) // Si hay suficientes jugadores podrá empezar una
				{
					HiloConti.inicializarVariables(); // Lo primero de todo al inicializar una nueva
					f.enviar("P_NEW ", "4"); // Iniciando una nueva partida de 4
					borrarBotonesNueva(); // Por si ha habido clics accidentales de los botones Nuevo de partida
				}
				else
				{
					f.sonidoError();
					PanelChat.mostrar("");
					PanelChat.mostrar("No hay suficientes jugadores libres para empezar una nueva partida de cuatro.");
					if (Conti.nLibres > 1) PanelChat.mostrar("Avisa a algún amigo o familiar para que entre y juegue con vosotros... O empieza una de menos jugadores o una partida DEMO.");
					else PanelChat.mostrar("Avisa a algún amigo o familiar para que entre y juegue contigo... Mientras tanto, puedes probar una partida DEMO.");
				}
				break;
			case '5': // Volver a una partida que, según el servidor, es nuestra
				HiloConti.inicializarVariables(); // Lo primero de todo al inicializar una nueva partida
				f.enviar("P_REJN", pID);
				// The button is removed locally right away, without waiting for confirmation. The
				// lookup parses pID as an int, so a non-numeric ID throws here.
				removeBoton(Integer.parseInt(pID));
				borrarBotonesNueva();
				break;
			case '6': // Te vas a unir a una partida que no está completa
				// An idPartida of 8 is used here as the value for having no game of one's own. Any
				// other value counts as already being in a game, which is cancelled first.
				if (HiloConti.idPartida!=8)
				{
					f.enviar("P_CANC"); // Si ya estabas en una partida, la borramos antes de unirte a la que has seleccionado
				}

				HiloConti.inicializarVariables(); // Lo primero de todo al inicializar una nueva partida
				
				f.enviar("P_JOIN", pID);
				removeBoton(Integer.parseInt(pID)); // Borramos el botón sin esperar confirmación
				borrarBotonesNueva(); // Por si ha habido clics accidentales de los botones Nuevo de partida
				break;
			case '7': // Quiere cancelar su partida recién iniciada
				// The button is removed before P_CANC is sent, so the list updates even if the
				// server never answers.
				removeBoton(Integer.parseInt(pID));
				f.enviar("P_CANC");
				break;
			case '8': // Se quiere unir a una partida llena
				// Joining as a guest is only allowed without a game of one's own, because a user
				// cannot be a guest in one game and a player in another.
				if (HiloConti.idPartida==8) // Sin partida propia puede entrar como invitado
				{
					if (Inicio.femenino) PanelChat.mostrar("Partida completa. Entras como invitada.");
					else PanelChat.mostrar("Partida completa. Entras como invitado.");
					HiloConti.inicializarVariables(); // Lo primero de todo al inicializar una nueva partida
					f.enviar("P_INV ", pID);
				}
				else // Ya está en otra partida: no se puede ser al mismo tiempo invitado y jugador en partidas distintas
				{
					f.sonidoError();
					PanelChat.mostrar("");
					if (Inicio.femenino) PanelChat.mostrar("Partida completa. Cancela antes tu partida para poder entrar como invitada.");
					else PanelChat.mostrar("Partida completa. Cancela antes tu partida para poder entrar como invitado.");
				}
				break;
			default: // Opción que no debería darse, error
				// This message looks the entry up again, so a bad action command throws here
				// instead of being logged.
				System.out.println("ERROR EN accionBotones(): opción no contemplada (botón: "+evt.getActionCommand()+" - data: "+botonesData.get(Integer.parseInt(evt.getActionCommand()))+")");
				break;
		}

		PanelChat.mensaje.requestFocus(); // Devuelve el foco al campo de mensaje del chat
	}
	
	static void repintarBotones()
	{
		// Once the start window has been closed, repainting does nothing, so botonesData can
		// change without affecting the visible buttons.
		if (Conti.ventanaInicio.isVisible()) // Si ya hemos cerrado la ventana de inicio no tiene sentido seguir pintándola
		{
			aux = botonesData.size();
			// There are never more than maxBotones (12) buttons. Extra entries are logged and not
			// shown.
			if (aux>maxBotones) // Error, tenemos que aumentar la dimensión del array
			{
				System.out.println("ERROR EN repintarBotones(): superado el número máximo de botones ("+aux+")");
				aux=maxBotones; // Pintaré tantos botones como pueda, ocultando los que sobren
			}
		
			for (int i=aux; i<maxBotones; i++) // Ocultamos los botones sobrantes
			{
				botones[i].setVisible(false);
			}
		
			// With -1 the drawing loop does not run. An empty list leaves every button hidden by
			// the loop above.
			if (aux==0) aux=-1; // Sin datos no se pinta ningún botón
		
			for (int i=0; i<aux; i++)
			{
				// The action command becomes the button's index in botonesData. accionBotones
				// depends on this, so the list must not be reordered without a repaint.
				botones[i].setActionCommand(i+"");
				botones[i].setBorderPainted(true);
				botones[i].setBorder(BorderFactory.createLineBorder(Color.GRAY));
				botones[i].setVisible(true);
				botones[i].setForeground(Interfaz.GRISoscuro);
				try // El try catch es para que falle con gracia sin provocar errores en caso de contenido incorrecto
				{
					// The second character is a single decimal digit. Its meaning depends on the
					// type: number of players for '6', players still missing for '7', current game
					// for '8'.
					n = Integer.parseInt(botonesData.get(i).charAt(1) + ""); // El número de jugadores
					pID = botonesData.get(i).substring(2, botonesData.get(i).indexOf(' ')); // El número de partida
					temp = botonesData.get(i).substring(botonesData.get(i).indexOf(' ')+1);
				}
				catch (Exception ex){}
				try
				{
					switch (botonesData.get(i).charAt(0)) // El tipo de contenido
					{
						case '1': // Partida DEMO, se juega contra el servidor
							botones[i].setText("<html><center>Partida DEMO<br>(tú contra el servidor)</center></html>");
							break;
						case '2': // Nueva partida de 2 jugadores
							botones[i].setText("<html><center>Nueva partida de 2 jugadores</center></html>");
							if (Conti.nLibres<2) botones[i].setForeground(Color.lightGray); // Sin jugadores libres suficientes se ve en gris claro, pero al pulsar avisará
							break;
						case '3': // Nueva partida de 3 jugadores
							botones[i].setText("<html><center>Nueva partida de 3 jugadores</center></html>");
							if (Conti.nLibres<3) botones[i].setForeground(Color.lightGray); // Sin jugadores libres suficientes se ve en gris claro, pero al pulsar avisará
							break;
						case '4': // Nueva partida de 4 jugadores
							botones[i].setText("<html><center>Nueva partida de 4 jugadores</center></html>");
							if (Conti.nLibres<4) botones[i].setForeground(Color.lightGray); // Sin jugadores libres suficientes se ve en gris claro, pero al pulsar avisará
							break;
						case '5': // Vuelve a tu partida
							botones[i].setText("<html><center>VUELVE A TU PARTIDA:<br>"+temp+"</center></html>");
							botones[i].setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED, Interfaz.VERDE, Interfaz.VERDE));
							botones[i].setForeground(Interfaz.VERDE);
							break;
						case '6': // Unirme a partida de n jugadores. Cuerpo: jugadores que ya están en ella
							botones[i].setText("<html><center>Unirme a partida de "+n+" jugadores<br>Dentro: "+temp+"</center></html>");
							botones[i].setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED, Interfaz.VERDE, Interfaz.VERDE));
							botones[i].setForeground(Interfaz.VERDE);
							break;
						case '7': // Esperando a que se unan otros jugadores. 'n' es el número de los que faltan
							if (n==1) botones[i].setText("<html><center>Esperando a un jugador<br>Dentro: "+temp+"</center></html>"); // En singular
							else botones[i].setText("<html><center>Esperando a "+n+" jugadores<br>Dentro: "+temp+"</center></html>");
							botones[i].setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED, Interfaz.BURDEOS, Interfaz.BURDEOS));
							botones[i].setForeground(Interfaz.BURDEOS);
							break;
						case '8': // Partida ya completa. 'n' es el juego por el que va
							// Values of n from 0 to 6 index Conti.juegos. 7 or more means the game
							// has finished.
							if (n<7) botones[i].setText("<html><center>Partida completa (va por "+f.i18n(Conti.juegos[n])+"):<br>"+temp+"</center></html>");
							else botones[i].setText("<html><center>Partida completa (terminada):<br>"+temp+"</center></html>");
							break;
						
						default: // Opción no contemplada, error
							System.out.println("ERROR EN repintarBotones(): opción no contemplada (charAt(0): "+botonesData.get(i).charAt(0)+" - data: "+botonesData.get(i)+")");
							break;
					}
				}
				catch (Exception ex)
				{
				}
			}
		}
	}
	
	static void crearBotonesNueva()
	{
		// removeAll followed by addAll(0) leaves exactly one copy of the four start entries,
		// always at the front. Calling this twice does not duplicate them.
		botonesData.removeAll(botonesNueva); // Las removemos primeramente por si las hubiera, no queremos repetirlas
		botonesData.addAll(0,botonesNueva); // Y ahora las añadimos al principio
		
		// repintarBotones can throw, for example when the start window is gone and
		// Conti.ventanaInicio is involved. Catching it here lets a failed repaint leave only a log
		// line.
		try {
			repintarBotones();
		}
		catch (Exception ex)
		{
			System.out.println("@@@ ERROR PanelBotones2: "+ex);
			ex.printStackTrace();
		}
	}
	
	static void borrarBotonesNueva()
	{
		// Only the start entries are removed. Game entries and their order are kept.
		botonesData.removeAll(botonesNueva); // Las borramos
		repintarBotones(); // Y repintamos los botones
	}

	/**
	 * Only the first entry with a matching ID is removed. If nothing matches, the list is left as
	 * it is and the buttons are still repainted.
	 */
	static void removeBoton(int pIDint) // Borra un botón de la lista. 'pIDint' es el número de partida que debe eliminar
	{
		aux = -1;
		for (int i=0; i<botonesData.size(); i++)
		{
			// This parses the ID of every entry up to the match. An entry whose ID is not numeric,
			// such as a start entry, throws NumberFormatException if it is reached first.
			if (Integer.parseInt(botonesData.get(i).substring(2, botonesData.get(i).indexOf(' '))) == pIDint)
			{
				aux=i; break; // Encontrado, i=índice en botonesData
			}
		}
		
		if (aux != -1)
			botonesData.remove(aux); // Borrado
		
		repintarBotones();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
