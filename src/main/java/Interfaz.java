/*
 * Builds and holds the main game window, along with the shared static resources that other classes
 * read from here: colours, card and icon images, audio clips, smiley and icon text codes, locales
 * and the game panels. The constructor runs iniciarComponentes, which sizes the window from the
 * card-size and resolution settings in Inicio, creates the panels, lays them out and installs the
 * close handler. The static dibujar* and devImagen helpers pick the normal, small (cartasPeq) or
 * HV image variant for each card. The static repintar* helpers repaint one or more panels, then
 * move keyboard focus back to Mensajes.mensaje unless Conti.id is 5.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.sound.sampled.Clip;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Ventana principal del juego
 */

final class Interfaz extends JFrame {
	
	static String dragSource = "";

        //Dimensiones de la ventana según la resolución escogida
	static int ancho = 1024;
	/**
	 * Extra window width beyond ancho, set in iniciarComponentes: 280 with large cards, 194 when
	 * the horizontal resolution is 1280, and 0 with small cards, plus 8 more on Windows 10 or 11.
	 */
	static int anchoExtra = 0;
	static int solapeExtra = 0;
	static int alto = 768;
	/**
	 * When true, the left column puts a 2-pixel gap under the table instead of a 20-pixel gap
	 * above it and a 6-pixel gap below it.
	 */
	static boolean bajaRes = false;
	static int resH = 0; //resolucion horizontal menor

        //Colores básicos
        final static Color OSCURO = new Color(60,40,0);
        final static Color CLARO = new Color(255,234,159);
        final static Color VERDE = new Color(15,75,5);
        final static Color VERDE2 = new Color(0,136,0);
        final static Color GRIS = new Color(204,204,204);
        final static Color BURDEOS = new Color(127,0,0);
        final static Color GRISoscuro = new Color(85,85,85);
        final static Color GRISoscuroInv = new Color(128,128,128);
        final static Color GRISclaro = new Color(230,230,230);
		
	//Colores del chat
	final static Color colorChat = BURDEOS;
	final static Color colorMensaje = GRISoscuro;

	//Clips de audio utilizados durante el juego
	static Clip audioInicio;
	/**
	 * None of the clips is created here. On the close path that exits, audioInicio.stop() sits
	 * inside a try whose catch ignores any exception, including a NullPointerException if the clip
	 * was never set.
	 */
	static Clip audioError;
	static Clip audioChat;
	static Clip audioFinal;
	static Clip audioGanador;
	static Clip audioPerdedor;
	static Clip audioMasPerdedor;
	static Clip audioPerdedorFinal;
	static Clip audioTeToca;
	static Clip audioTomar;
	static Clip audioAviso;
	static Clip audioContra;
	static Clip audioValida;
	static Clip audioSubete;
	static Clip audioBajadaValida;

	//Dimensiones de la carta
	final static int anchoCarta = 85;
        /**
         * The 85x115 card size is used to scale validar, anular and cartaDuke, and as the size of
         * the area repaint in repintarMesaPozo. The Peq images are loaded unscaled.
         */
        final static int altoCarta = 115;

	//Imágenes de las cartas
	final static Toolkit tk = Toolkit.getDefaultToolkit();
	/**
	 * devImagen indexes each 13x4 table as [valor-1][palo], so valor runs from 1 to 13 and palo
	 * from 0 to 3. A valor of 0 selects a joker image instead.
	 */
	final static Image[][] gifs = new Image[13][4];
	final static Image[][] gifsPeq = new Image[13][4];
	final static Image[][] gifsHV = new Image[13][4];
	/**
	 * devImagen picks one of the three joker sizes by the same flags it uses for the other cards.
	 */
	final static Image joker = tk.getImage(Interfaz.class.getResource("/gifs/cartas/joker.gif"));
	final static Image jokerPeq = tk.getImage(Interfaz.class.getResource("/gifs/cartasPeq/joker.gif"));
	final static Image jokerHV = tk.getImage(Interfaz.class.getResource("/gifs/cartasHV/joker.gif"));
	final static Image reverso = tk.getImage(Interfaz.class.getResource("/gifs/otras/reverso.gif"));
	final static Image reversoPeq = tk.getImage(Interfaz.class.getResource("/gifs/otras/reversoPeq.gif"));
	final static Image pisada = tk.getImage(Interfaz.class.getResource("/gifs/otras/pisada.gif"));
	final static Image pisadaPeq = tk.getImage(Interfaz.class.getResource("/gifs/otras/pisadaPeq.gif"));
	final static Image seleccionada = tk.getImage(Interfaz.class.getResource("/gifs/otras/seleccionada.gif"));
	final static Image seleccionadaPeq = tk.getImage(Interfaz.class.getResource("/gifs/otras/seleccionadaPeq.gif"));
	final static Image logo = tk.getImage(Interfaz.class.getResource("/gifs/otras/logo.gif"));
	final static Image logoInicio = tk.getImage(Interfaz.class.getResource("/gifs/otras/logoInicio.png"));
	final static Image logoInicioHV = tk.getImage(Interfaz.class.getResource("/gifs/otras/logoInicioHV.png"));
	final static Image cartasInicio = tk.getImage(Interfaz.class.getResource("/gifs/otras/cartasInicio.gif"));
	final static Image cartasInicioHV = tk.getImage(Interfaz.class.getResource("/gifs/otras/cartasInicioHV.gif"));
	static Image logoBajadas;
	static Image logoBajadasHV;
	final static Image icono = tk.getImage(Interfaz.class.getResource("/gifs/otras/icono.gif"));
	final static Image iconoHV = tk.getImage(Interfaz.class.getResource("/gifs/otras/iconoHV.gif"));
	final static Image cartas = tk.getImage(Interfaz.class.getResource("/gifs/otras/cartas.gif"));
	final static Image cartas1280 = tk.getImage(Interfaz.class.getResource("/gifs/otras/cartas1280.gif"));
	final static Image cartasPeq = tk.getImage(Interfaz.class.getResource("/gifs/otras/cartasPeq.gif"));
	final static Image cartasHV = tk.getImage(Interfaz.class.getResource("/gifs/otras/cartasHV.gif"));
	final static Image validar = tk.getImage(Interfaz.class.getResource("/gifs/otras/validar.gif")).getScaledInstance(anchoCarta,altoCarta,java.awt.Image.SCALE_SMOOTH);
	final static Image validarPeq = tk.getImage(Interfaz.class.getResource("/gifs/otras/validarPeq.gif"));
	final static Image anular = tk.getImage(Interfaz.class.getResource("/gifs/otras/anular.gif")).getScaledInstance(anchoCarta,altoCarta,java.awt.Image.SCALE_SMOOTH);
	final static Image anularPeq = tk.getImage(Interfaz.class.getResource("/gifs/otras/anularPeq.gif"));
	final static Image cartaDuke = tk.getImage(Interfaz.class.getResource("/gifs/otras/duke.gif")).getScaledInstance(anchoCarta,altoCarta,java.awt.Image.SCALE_SMOOTH);
	final static Image cartaDukePeq = tk.getImage(Interfaz.class.getResource("/gifs/otras/dukePeq.gif"));

	//Array con los avatares de cada jugador y el propio avatar (tamaño 60x60)
	static Image miAvatar;
	/**
	 * Sized to Inicio.nJug in iniciarComponentes. An entry stays null for every player whose
	 * Conti.avatar value is "-".
	 */
	static Image[] avatar;

	//Lista de avatares disponible
	final static Image[][] avatares = new Image[10][10];
	/**
	 * Scaled to 60x60 and used as miAvatar when Inicio.avatar is "-". The duke avatar below is
	 * scaled to 55x55 instead.
	 */
	final static Image noAvatar = tk.getImage(Interfaz.class.getResource("/gifs/avatares/N00.png")).getScaledInstance(60,60,java.awt.Image.SCALE_SMOOTH);
	final static Image duke = tk.getImage(Interfaz.class.getResource("/gifs/avatares/duke.png")).getScaledInstance(55,55,java.awt.Image.SCALE_SMOOTH);

	//Imágenes asociadas a los íconos 'de lugar', por ejemplo: invitado de Java, de Móvil, de Android, etc.
	final static Image javaImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/java_.png"));
	final static Image pcImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/pc_.png"));
	final static Image movilImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/movil_.png"));
	final static Image androidImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/android_.png"));
	
	//Cadenas de texto asociadas a los diferentes smileys
	final static String HAPPY = ":)";
	final static String NEUTRAL = ":|";
	final static String SAD = ":(";
	final static String WINK = ";)";
	final static String BIG = ":D";
	final static String TONGUE = ":P";
	final static String CONFUSED = ":S";
	final static String JOY = ":\"D";
	final static String ZIPPER = ":#";
	final static String THINKING = ":?";
	final static String ANGEL = "O:)";
	final static String SURPRISE = ":O";
	final static String CRY = ":'(";
	final static String CRYING = ":\"(";
	/**
	 * In Java source "\\\\" is two backslash characters, and JOY and CRYING contain a literal
	 * double quote after the colon.
	 */
	final static String CLAPS = "\\\\";
	final static String GLASSES = "8-)";
	final static String HEARTS = "<3<3";
	final static String STARS = "**)";
	final static String ANGRY = ":@";
	final static String FEAR = ":X";
	final static String SLEEP = "zzz";
	/**
	 * Holds the 21 smiley codes defined above. This order is not the same as the order in which
	 * the smiley images are declared below.
	 */
	final static String[] smileys = {HAPPY, NEUTRAL, SAD, WINK, BIG, TONGUE, CONFUSED, JOY, ZIPPER, THINKING, ANGEL, SURPRISE, CRY, CRYING, CLAPS, GLASSES, HEARTS, STARS, ANGRY, FEAR, SLEEP};

		
	//Destino para los saltos de línea del panel de mensajería
	final static String EOL = System.getProperty("line.separator");

	//GIFs que representan a cada uno de los smileys
	final static Image happyImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_happy.png"));
	final static Image bigImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_big.png"));
	final static Image winkImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_wink.png"));
	final static Image surpriseImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_surprise.png"));
	final static Image tongueImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_tongue.png"));
	final static Image angryImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_angry.png"));
	final static Image confusedImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_confused.png"));
	final static Image cryImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_cry.png"));
	final static Image glassesImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_glasses.png"));
	final static Image sadImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_sad.png"));
	final static Image neutralImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_neutral.png"));
	final static Image sleepImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_sleep.png"));
	final static Image angelImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_angel.png"));
	final static Image fearImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_fear.png"));
	final static Image joyImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_joy.png"));
	final static Image heartsImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_hearts.png"));
	final static Image starsImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_stars.png"));
	final static Image clapsImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_claps.png"));
	final static Image cryingImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_crying.png"));
	final static Image thinkingImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_thinking.png"));
	final static Image zipperImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/sm_zipper.png"));

	//Variables que se utilizan para que cuando cliquemos sobre un smiley, sea representado en la zona de texto de escritura
	static ImageIcon happy;
	static ImageIcon big;
	static ImageIcon wink;
	static ImageIcon surprise;
	static ImageIcon tongue;
	static ImageIcon angry;
	static ImageIcon confused;
	static ImageIcon cry;
	static ImageIcon glasses;
	static ImageIcon sad;
	static ImageIcon neutral;
	static ImageIcon sleep;
	static ImageIcon angel;
	static ImageIcon fear;
	static ImageIcon joy;
	static ImageIcon hearts;
	static ImageIcon stars;
	static ImageIcon claps;
	static ImageIcon crying;
	static ImageIcon thinking;
	static ImageIcon zipper;

	//Lista de smileys
	static ImageIcon[] listaSmileys;

	//Iconos asociados con los lugares y el nivel en que se encuentran los jugadores

	final static String oNUEVO = "(n)";
	final static String oNOVATO = "(g)";
	final static String oNONOVATO = "(t)";
	final static String oPREMIUM = "(v)";
	final static String oLIBRE = "(b)";
	final static String oDEMO = "(d)";
	final static String oJUGANDO = "(r)";

	final static String logoJava = "(j)";
	final static String logoPC = "(o)";
	final static String logoMovil = "(m)";
	final static String logoMovil2 = "(#)";
	final static String logoAndroid = "(a)";

	/**
	 * Holds twelve codes: the seven status codes first, then the five place codes. Both (m) and
	 * (#) are listed for mobile.
	 */
	final static String[] iconos = {oNUEVO, oNOVATO, oNONOVATO, oPREMIUM, oLIBRE, oDEMO, oJUGANDO, logoJava, logoPC, logoMovil, logoMovil2, logoAndroid};

	//GIFs de los iconos anteriores
	final static Image oNuevoImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/n.gif"));
	final static Image oNovatoImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/g.gif"));
	final static Image oNoNovatoImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/t.gif"));
	final static Image oPremiumImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/v.gif"));
	final static Image oLibreImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/b.gif"));
	final static Image oDemoImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/d.gif"));
	final static Image oJugandoImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/r.gif"));	
	final static Image lJavaImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/java.png"));
	final static Image lPCImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/pc.png"));
	final static Image lMovilImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/movil.png"));
	final static Image lAndroidImage = tk.getImage(Interfaz.class.getResource("/gifs/otras/android.png"));

	//Versiones imageIcon (para ser mostrados en los componentes de texto)
	static ImageIcon oNuevo;
	static ImageIcon oNovato;
	static ImageIcon oNoNovato;
	static ImageIcon oPremium;
	static ImageIcon oLibre;
	static ImageIcon oDemo;
	static ImageIcon oJugando;
	static ImageIcon lJava;
	static ImageIcon lPC;
	static ImageIcon lMovil;
	static ImageIcon lAndroid;

	//Elementos informativos y zonas de juego principales, excepto el panel de botones
	static Mensajes mensajes;
	/**
	 * These panels are null until iniciarComponentes creates them, so calling any repintar* helper
	 * before the window is built throws a NullPointerException.
	 */
	static Mesa mesa;
	static MiMano mano;
	static Bajadas bajadas;
	static Puntos puntos;
	static PanelInv panelInv;
	
	//Locales
	static Locale esLocale = new Locale("es", "");
	static Locale enLocale = new Locale("en", "");
	static Locale vaLocale = new Locale("va", "");
	
	//Banderas y banderas marcadas
	final static Image ES = tk.getImage(Interfaz.class.getResource("/gifs/otras/ES.png")); 
	final static Image ESsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/ES_.png")); 
	final static Image EN = tk.getImage(Interfaz.class.getResource("/gifs/otras/EN.png")); 
	final static Image ENsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/EN_.png")); 
	final static Image VA = tk.getImage(Interfaz.class.getResource("/gifs/otras/VA.png")); 
	final static Image VAsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/VA_.png"));

	//Banderas pequeñas y banderas marcadas
	final static Image ESm = tk.getImage(Interfaz.class.getResource("/gifs/otras/ESm.png")); 
	final static Image ESmsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/ESm_.png")); 
	final static Image ENm = tk.getImage(Interfaz.class.getResource("/gifs/otras/ENm.png")); 
	final static Image ENmsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/ENm_.png")); 
	final static Image VAm = tk.getImage(Interfaz.class.getResource("/gifs/otras/VAm.png")); 
	final static Image VAmsel = tk.getImage(Interfaz.class.getResource("/gifs/otras/VAm_.png"));

	//Imágenes para el botón donar
	final static Image donar = tk.getImage(Interfaz.class.getResource("/gifs/otras/donar.gif")); 
	final static Image donate = tk.getImage(Interfaz.class.getResource("/gifs/otras/donate.gif"));

	//Imagen para el botón ordenar palos
	final static Image ordenar = tk.getImage(Interfaz.class.getResource("/gifs/otras/o1.gif")); 
	final static Image ordenarAsc = tk.getImage(Interfaz.class.getResource("/gifs/otras/o2.gif")); 
	final static Image ordenarPalos = tk.getImage(Interfaz.class.getResource("/gifs/otras/o3.gif"));
	final static Image ordenarPalosHV = tk.getImage(Interfaz.class.getResource("/gifs/otras/o3HV.gif"));


	/**
	 * Contructor
	 */

	Interfaz(){
			// All of the setup happens in iniciarComponentes, so the static panel fields become
			// usable only after a window has been constructed.
			iniciarComponentes();
    }

	/**
	 * Define y ubica todos los componentes
	 */

    void iniciarComponentes() {

		// Sets the card overlap and margin used by MiMano and Bajadas, along with the extra window
		// width, before the panels are built further down. Large cards use overlap 21 and margin
		// 7, or 16 and 6 at 1280 resolution. Small cards use 12 and 5 with no extra width.
		if (!Inicio.cartasPeq) {
			anchoExtra = 280;
			solapeExtra = 1;
			MiMano.solape = 21;
			MiMano.margen = 7;
			Bajadas.solape = 21;
			if (Inicio.resHoriz == 1280) {
				anchoExtra = 194;
				MiMano.solape = 16;
				MiMano.margen = 6;
				Bajadas.solape = 16;
			}
		} else {
			anchoExtra = 0;
			solapeExtra = 0;
			MiMano.solape = 12;
			MiMano.margen = 5;
			Bajadas.solape = 12;
		}

		setTitle("Continental 7.10");
		if (!Inicio.cartasHV) setIconImage(icono);
		else setIconImage(iconoHV);

		// Ubicación de la ventana
			if (Inicio.OS.equals("windows 10") || Inicio.OS.equals("windows 11")) {
				// On Windows 10 or 11 the frame starts at x = -8 and widens by 8; elsewhere it
				// starts at (-4,-4). Example with ancho 1024, large cards, not 1280, on Windows
				// 11: width 1024+288+8 = 1320 and height 768+8 = 776.
				setLocation(-8,0);
				anchoExtra += 8;
			} else{
				setLocation(-4,-4);
			}
		setSize(ancho+anchoExtra+8,alto+8);

		setResizable(false);

		getContentPane().setBackground(CLARO);
	
		// Loads an image only for players whose avatar string is not "-", leaving null in the
		// other slots.
		avatar = new Image[Inicio.nJug];
		for (int i=0; i<Inicio.nJug; i++) {
			if (!Conti.avatar[i].equals("-")) {
				avatar[i] = Avatar.devImagen(Conti.avatar[i]);
			}
		}
		
		if (!Inicio.avatar.equals("-")) miAvatar = Avatar.devImagen(Inicio.avatar);
		else miAvatar = noAvatar;
		
		mesa = new Mesa();
		mano = new MiMano();
		puntos = new Puntos();
		mensajes = new Mensajes();
		bajadas = new Bajadas();
		panelInv = new PanelInv();
		// Kept hidden here; it is shown and added to the bottom row only when Conti.id is 5.
		panelInv.setVisible(false);
		
		// Makes the Swing popups created after this call, including those of the Menu built next,
		// use heavyweight windows, so they are not drawn behind heavyweight components.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		menu = new Menu(this);
	
		getContentPane().setLayout(new BorderLayout());

		// Closing the frame does nothing by itself, so the listener below alone decides whether to
		// exit, return to the start window or ignore the request.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			// There are three paths. If HiloConti.otraVentana is set, the audio stops and the
			// process exits with 9988. If Conti.juego < 7, Conti.id < 5 and there have been fewer
			// than 20 reconnection attempts, the user is asked to confirm first. Otherwise the
			// code leaves at once. Any exception is caught and its stack trace printed.
			public void windowClosing(WindowEvent evento) {
				try{
					if (HiloConti.otraVentana) {
						f.audioStop();
						System.exit(9988);
					
					} else if (Conti.juego<7 && Conti.id<5 && Cliente.nIntentoReconex<20) {
						
						//Preguntar si desea la salida o seguir viendo la mesa
						String pregunta;
		
						// Inicio.femenino chooses between two wordings of the same question.
						if (Inicio.femenino) pregunta = f.i18n("mSeguraAbandonar");
						else pregunta = f.i18n("mSeguroAbandonar");
	
						// Yes is option 0, which equals JOptionPane.YES_OPTION. Dismissing the
						// dialog returns CLOSED_OPTION (-1), so the window stays open.
						Object opciones[] = {f.i18n("iSi"), f.i18n("iNo")};
						int n = JOptionPane.showOptionDialog(null,pregunta,f.i18n("iSelect"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							opciones,
							opciones[0]);
	
						if (n == JOptionPane.YES_OPTION) {
							// Saves the properties first, then swaps back to the start window: it
							// reactivates the buttons, stops the audio and sends "INICIO". If
							// Conti.juego is 7, it sets HiloConti.idPartida to 8.
							Inicio.escribirPropiedades();
							if (Cliente.nIntentoReconex<20) {
								Conti.ventana.setVisible(false);
								Conti.ventanaInicio.setVisible(true);
								PanelBotones.activarBotones();
								f.audioStop();
								f.enviar("INICIO");
								if (Conti.juego==7) HiloConti.idPartida=8;
								try {
									// A failure while rebuilding the buttons is printed and does
									// not stop the window switch that already happened.
									PanelBotones.crearBotonesNueva();
									PanelBotones.repintarBotones();
								} catch (Exception exc) {
									System.out.println("---1--- " + exc);
								}
							} else {
								// On this path, errors from stopping audioInicio are ignored, and
								// a failed "INICIO" send is printed. The process exits with 9989
								// in every case.
								try{
									audioInicio.stop();
								} catch (Exception e) { }
								try {
									f.enviar("INICIO");
								} catch (Exception eInicio) {
									System.out.println("EXCEPCIÓN AL ENVIAR INICIO (1): " + eInicio);
								}
								System.exit(9989);
							}
						}
					
					} else {
						// Same sequence as a confirmed exit but with no question asked. The
						// printed tags and the exit code (9987) differ.
						Inicio.escribirPropiedades();
						if (Cliente.nIntentoReconex<20) {
							Conti.ventana.setVisible(false);
							Conti.ventanaInicio.setVisible(true);
							PanelBotones.activarBotones();
							f.audioStop();
							f.enviar("INICIO");
							if (Conti.juego==7) HiloConti.idPartida=8;
							try {
								PanelBotones.crearBotonesNueva();
								PanelBotones.repintarBotones();
							} catch (Exception exc) {
								System.out.println("---2--- " + exc);
							}
						} else {
							try{
								audioInicio.stop();
							} catch (Exception e) { }
							try {
								f.enviar("INICIO");
							} catch (Exception eInicio) {
								System.out.println("EXCEPCIÓN AL ENVIAR INICIO (2): " + eInicio);
							}
							System.exit(9987);
						}
					}
				} catch (Exception e) { e.printStackTrace();}
			}
		});
	
		// The left column stacks the message panel above the table, with the gap sizes chosen by
		// bajaRes.
		JPanel izqda = new JPanel();
		izqda.setLayout(new BoxLayout(izqda,BoxLayout.Y_AXIS));
		izqda.setBackground(CLARO);
		izqda.add(mensajes);
		if (!bajaRes) {
			izqda.add(Box.createRigidArea(new Dimension(0,20)));
			izqda.add(mesa);
			izqda.add(Box.createRigidArea(new Dimension(0,6)));
		} else {
			izqda.add(mesa);
			izqda.add(Box.createRigidArea(new Dimension(0,2)));
		}

		// The listener's constructor registers the panel as a drop target by itself, so the
		// returned object does not need to be kept.
		new InterfazDropTargetListener(izqda);

		JPanel dcha = new JPanel();
		dcha.setLayout(new BoxLayout(dcha,BoxLayout.Y_AXIS));
		dcha.add(bajadas);
		dcha.setBackground(CLARO);

		JPanel inf = new JPanel();
		inf.setBackground(CLARO);
		inf.setLayout(new BoxLayout(inf,BoxLayout.X_AXIS));
		
		// When Conti.id is 5, panelInv takes the hand's place in the bottom row. Elsewhere the
		// same value makes the repaint helpers skip giving focus to the message field.
		if (Conti.id==5) {
			panelInv.setVisible(true);
			inf.add(panelInv);
		} else {
			inf.add(mano);
		}
		inf.add(puntos);
		
		// BorderLayout receives only EAST, WEST and SOUTH, so the CENTER region stays empty.
		Container todo = this.getContentPane();
		todo.setBackground(CLARO);
		todo.add(dcha,BorderLayout.EAST);
		todo.add(izqda,BorderLayout.WEST);
		todo.add(inf,BorderLayout.SOUTH);

        }

	/**
	 * Listener whose drop handler is empty, so drops on the left column have no effect.
	 */
	class InterfazDropTargetListener extends DropTargetAdapter {

		public InterfazDropTargetListener(JPanel panel) {
			// The arguments are the component, copy as the allowed action, this listener, active =
			// true, and no flavor map.
			new DropTarget(panel,DnDConstants.ACTION_COPY,this,true,null);
		}
		
		// Los drops sobre el panel se ignoran
		public void drop(DropTargetDropEvent evento) {
		}
	}
	
	/**
	 * Draws on a child copy of the Graphics and then disposes of it, so the caller's context keeps
	 * its state. A null observer means no redraw is requested when an image finishes loading.
	 */
	public static void dibujar(Graphics g, int x, int y, Carta c) {
	
		Graphics gcopy = g.create();
		gcopy.drawImage(devImagen(c),x,y,null);
		gcopy.dispose();
	}

	/**
	 * Uses the small back image when Inicio.cartasPeq is set. There is no HV variant for the back.
	 */
	public static void dibujarReverso(Graphics g, int x, int y) {

		Graphics gcopy = g.create();
		if (!Inicio.cartasPeq) gcopy.drawImage(reverso,x,y,null);
		else gcopy.drawImage(reversoPeq,x,y,null);
		gcopy.dispose();
	}

	/**
	 * Draws the overlay image at the size chosen by Inicio.cartasPeq.
	 */
	public static void dibujarPisada(Graphics g, int x, int y) {
		
		Graphics gcopy = g.create();
		if (!Inicio.cartasPeq) gcopy.drawImage(pisada,x,y,null);
		else gcopy.drawImage(pisadaPeq,x,y,null);
		gcopy.dispose();
	}

	/**
	 * Draws the selection overlay at the size chosen by Inicio.cartasPeq.
	 */
	public static void dibujarSeleccionada(Graphics g, int x, int y) {
		
		Graphics gcopy = g.create();
		if (!Inicio.cartasPeq) 
			gcopy.drawImage(seleccionada,x,y,null);
                else gcopy.drawImage(seleccionadaPeq,x,y,null);
		gcopy.dispose();
	}
	
	/**
	 * cartasPeq takes priority over cartasHV. With neither flag set, gifs is used; with only
	 * cartasHV, gifsHV; with cartasPeq, gifsPeq. Example: with neither flag, valor 12 and palo 2
	 * give gifs[11][2], while valor 0 gives joker.
	 */
	public static Image devImagen(Carta cc) {
		if (!Inicio.cartasPeq && !Inicio.cartasHV) {
			if (cc.devValor()!=0) return gifs[cc.devValor()-1][cc.devPalo()];
			else return joker;
		} else {
			if (!Inicio.cartasPeq) {
				if (cc.devValor()!=0) return gifsHV[cc.devValor()-1][cc.devPalo()];
				else return jokerHV;
			} else {
				if (cc.devValor()!=0) return gifsPeq[cc.devValor()-1][cc.devPalo()];
				else return jokerPeq;
			}
		}
	}

	/**
	 * Repaints all five main panels. It then repaints panelInv when Conti.id is 5, and otherwise
	 * returns focus to the chat input.
	 */
	public static void repintar() {
		
		mano.repaint(); 
		bajadas.repaint(); 
		puntos.repaint(); 
		mesa.repaint();
		mensajes.repaint();

		if (Conti.id==5) panelInv.repaint();
		else Mensajes.mensaje.requestFocus();
	}

	/**
	 * Each narrower helper from here down repaints only its own panel, then returns focus to
	 * Mensajes.mensaje unless Conti.id is 5, so that typing goes to the message field.
	 */
	public static void repintarMesa() {

		mesa.repaint();
		if (Conti.id!=5) Mensajes.mensaje.requestFocus();
	}

	public static void repintarMesaPozo() {

		// Repaints only the card-sized rectangle at the table's xCarta and yCarta, leaving the
		// rest of the table as it is.
		mesa.repaint(mesa.xCarta,mesa.yCarta,anchoCarta,altoCarta);
		if (Conti.id!=5) Mensajes.mensaje.requestFocus();
	}

	/**
	 * Repaints five areas: a 35-pixel strip along each edge of the table, inset 50 pixels from the
	 * corners, and a 124x44 clock box near the lower right. For example, with ladoY 500 the top
	 * strip is (50,15,400,35).
	 */
	public static void repintarMesaNombres() {

		//Superior
		mesa.repaint(50,15,mesa.ladoY-100,35);
		//Inferior
		mesa.repaint(50,mesa.ladoX-50,mesa.ladoY-100,35);
		//Izquierdo
		mesa.repaint(15,50,35,mesa.ladoY-100);
		//Derecho
		mesa.repaint(mesa.ladoX-50,50,35,mesa.ladoY-100);
		//Reloj
		mesa.repaint(mesa.ladoX-136,mesa.ladoX-56,124,44);

		if (Conti.id!=5) Mensajes.mensaje.requestFocus();
	}

	public static void repintarMano() {

		mano.repaint();
		if (Conti.id!=5) Mensajes.mensaje.requestFocus();
	}

	public static void repintarBajadas() {

		bajadas.repaint();
		if (Conti.id!=5) Mensajes.mensaje.requestFocus();
	}

	public static void repintarPuntos() {

		puntos.repaint();
		if (Conti.id!=5) Mensajes.mensaje.requestFocus();
	}
    
	/**
	 * Sends update straight to paint, so no background fill runs before the frame is painted.
	 */
	public void update(Graphics g) {paint(g);}
	
	/**
	 * Set in iniciarComponentes to a Menu built with this window.
	 */
	Menu menu;
}
