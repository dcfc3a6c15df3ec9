/*
 * Builds the program's entry window and prepares shared resources before any panel exists. The
 * constructor runs one long setup. It fits sizes to the screen's full and usable height. It reads
 * saved settings from the user's home folder and opens the sound clips. It queues every image on
 * one MediaTracker group and waits for it, then wraps images in icons and pairs avatar names with
 * their images. After that it creates the four panels and lays them out. The static fields hold
 * login, settings and server-reply state that other classes read and write directly, and closing
 * the window writes the settings back before exiting.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioSystem;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The window does not close on its own; its close listener picks one of three exit paths. Most
 * state lives in static fields, so it is shared by every part of the program rather than owned by
 * one window.
 */
final class Inicio extends JFrame {

    // Ventana de entrada.
    //======================

    static boolean barraTareas = false; // Barra de tareas visible.

    // Variables de estado.
    static boolean
            login = false,
            datosCargados = false,
            cargadoTodo = false,
            mensajesYa = false,
            claveVerOK = false;
    /**
     * Starts at -1 and is not changed anywhere in this class.
     */
    static int partidaId = -1;

    // Datos usuario.
    static String
            avatar = "-";
    /**
     * femenino picks the wording of the leave-game question in the close handler.
     */
    static boolean
            femenino = false,
            premium = false;
    static int
            premiumHasta = 0;
    /**
     * Loaded from the settings file at start and written back on exit; an empty clave there also
     * empties nombre.
     */
    static String
            nombre = "",
            clave  = "";

    // Ajustes.
    static int
            nJug = 2;
    /**
     * Every flag here except nuevaPartida is read from and written to the settings file;
     * nuevaPartida and nJug live only in memory.
     */
    static boolean
            nuevaPartida = true,
            musicaInicio = true,
            musica = true,
            sonido = true,
            sonidoChat = true,
            silencio = false,
            mostrarMano = true,
            mostrarRonda = true,
            mostrarOrigen = true,
            mostrarNInv = true;

    // Detectar información de tu pantalla.
    static final int
            resHoriz = Toolkit.getDefaultToolkit().getScreenSize().width,
            resVert = Toolkit.getDefaultToolkit().getScreenSize().height;
    /**
     * cartasPeq is set from screen width during setup and never saved, while cartasHV comes from
     * the settings file.
     */
    static boolean
            cartasPeq = false,
            cartasHV  = false; // Color cartas H-V.
    /**
     * Drawn once per run in the range 15 to 24: a random value of 0.73 gives (int) 7.3 = 7, so 22.
     */
    static int
            cuentaInicial = 15 + (int) (10 * Math.random());

    // Fecha y hora.
    static DateFormat hora;

    // Lista de avatares.
    static ArrayList<String> avataresLista;
    /**
     * Filled by addAvatar after the avatar images finish loading; it is null until then.
     */
    static ArrayList<Avatar> avatares;

    // Labels.
    static ResourceBundle labels;
    /**
     * All four panels are created only after every image has loaded and cargadoTodo is true;
     * before that they are null.
     */
    static PanelTitulo panelTitulo;
    static PanelBotones panelDatos;
    static PanelChat panelChat;
    static PanelLista panelLista;


    /**
     * volatile makes a write from one thread visible at once to another thread that polls these
     * flags, with no locking.
     */
    static volatile boolean
            // Variables servidor.
            libreRecibido = false,
            usuarioLibreOK = false,
            eMailLibreOK = false,
            nuevoRecibido = false,
            usuarioNuevoOK = false,
            editarRecibido = false,
            usuarioEditarOK = false,
            datosRecibidos = false;
    static String
            mensajeES = "",
            mensajeEN = "",
            mensajeVA = "";
    /**
     * Lowercased once, so later tests compare against lowercase literals such as "windows 10".
     */
    static final String
            OS = System.getProperty("os.name").toLowerCase();
    /**
     * True for any OS name containing "win", which is broader than the exact names tested when
     * placing the window.
     */
    static final boolean
            WINDOWS = OS.contains("win");


    // INICIALIZACION.
    Inicio() {
        // Returns only after the blocking image wait inside iniciarComponentes is done.
        iniciarComponentes();
        repaint();
    }


    /**
     * The steps must run in this order. avataresLista has to exist before the avatar images are
     * named from it. Images must finish loading before they are wrapped as icons and paired into
     * Avatar objects. Panels come last because they draw on all of this.
     */
    void iniciarComponentes() {

        // Ajustes de pantalla para distintas resoluciones y altos barra de tareas.
        int aux = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
        // Screens shorter than 720 pixels get a fixed 600-pixel window height and the
        // low-resolution flag.
        if (resVert < 720) {
            Interfaz.alto = 600;
            Interfaz.bajaRes = true;
        }
        // Width picks extra space beside the main area: below 1280 only switches to small cards,
        // exactly 1280 adds 194, and anything wider adds 280. For example, a 1920-wide screen gets
        // 280.
        if (resHoriz < 1280)
            cartasPeq = true;
        else if (resHoriz == 1280)
            Interfaz.anchoExtra = 194;
        else
            Interfaz.anchoExtra = 280;

        // aux is the usable height after system bars. Its gap from 768 sets the layout: 738 means
        // a 30-pixel bar, so the chat shrinks by 15 and the window is 753 tall.
        if (resVert == 768 && aux == 738) {
            PanelChat.bajaRes = 15; Interfaz.alto = 753; Mesa.ladoY = 335;
            if (resHoriz == 1366) Interfaz.ancho += 62;
        }
        else if (resVert == 768 && aux == 728) {
            // A usable height of 728 (a 40-pixel bar) shrinks the chat by 20, to 436 - 20 = 416,
            // with a 748 window.
            PanelChat.bajaRes = 20; Interfaz.alto = 748; Mesa.ladoY = 330;
            if (resHoriz == 1366) Interfaz.ancho += 62;
        }
        else if (resVert == 768 && (aux == 686 || aux == 687 || aux == 706 || aux == 707)) {
            // These four usable heights share one compact layout; a 1366-wide screen still gets 62
            // more pixels of width.
            PanelChat.bajaRes = 60; Interfaz.alto = 708; Mesa.ladoY = 290;
            if (resHoriz == 1366) Interfaz.ancho += 62;
        }
        else if (resVert == 768 && aux < 768) {
            // This catch-all for any other usable height under 768 must stay after the exact
            // matches above. It uses the same compact sizes but does not widen the window, and it
            // sets barraTareas.
            PanelChat.bajaRes = 60; Interfaz.alto = 708; Mesa.ladoY = 290;
            barraTareas = true;
        }

        // Leer propiedades.
        leerPropiedades();

        // Añadir lista avatares.
        avataresLista = new ArrayList<>();
        // The list must hold at least 100 names, because the avatar loops read indexes 0 to 99
        // from it.
        addLista(avataresLista);

        // Cargar sonidos.
        //===================
        try {
            // Every clip is obtained before any is opened, all in one try. The first failure skips
            // every later step and prints the error, so the remaining clips stay unopened or
            // unset.
            Interfaz.audioInicio = AudioSystem.getClip();
            Interfaz.audioTomar = AudioSystem.getClip();
            Interfaz.audioError = AudioSystem.getClip();
            Interfaz.audioAviso = AudioSystem.getClip();
            Interfaz.audioTeToca = AudioSystem.getClip();
            Interfaz.audioContra = AudioSystem.getClip();
            Interfaz.audioValida = AudioSystem.getClip();
            Interfaz.audioSubete = AudioSystem.getClip();
            Interfaz.audioBajadaValida = AudioSystem.getClip();
            Interfaz.audioGanador = AudioSystem.getClip();
            Interfaz.audioPerdedor = AudioSystem.getClip();
            Interfaz.audioMasPerdedor = AudioSystem.getClip();
            Interfaz.audioPerdedorFinal = AudioSystem.getClip();
            Interfaz.audioChat = AudioSystem.getClip();
            Interfaz.audioFinal = AudioSystem.getClip();
            // The leading slash makes each sound path resolve from the classpath root, not from
            // the package of Interfaz.
            Interfaz.audioInicio.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/inicio.wav")));
            Interfaz.audioTomar.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/tomar.wav")));
            Interfaz.audioError.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/error.wav")));
            Interfaz.audioAviso.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/aviso.wav")));
            Interfaz.audioTeToca.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/teToca.wav")));
            Interfaz.audioContra.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/contra.wav")));
            Interfaz.audioValida.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/valida.wav")));
            Interfaz.audioSubete.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/subete.wav")));
            Interfaz.audioBajadaValida.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/bajadaValida.wav")));
            Interfaz.audioGanador.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/ganador.wav")));
            Interfaz.audioPerdedor.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/perdedor.wav")));
            Interfaz.audioMasPerdedor.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/masPerdedor.wav")));
            Interfaz.audioPerdedorFinal.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/perdedorFinal.wav")));
            Interfaz.audioChat.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/chat.wav")));
            Interfaz.audioFinal.open(AudioSystem.getAudioInputStream(Interfaz.class.getResource("/sonidos/final.wav")));
        } catch (Exception e) {
            System.err.println(">>> " + e);
        }

        // Tracker para controlar carga total.
        tracker = new MediaTracker(this);

        // Cargar gifs e imágenes.
        //==========================
        tracker.addImage(Interfaz.logo,0);
        tracker.addImage(Interfaz.logoInicio,0);
        tracker.addImage(Interfaz.logoInicioHV,0);
        tracker.addImage(Interfaz.cartasInicio,0);
        tracker.addImage(Interfaz.cartasInicioHV,0);
        tracker.addImage(Interfaz.icono,0);
        tracker.addImage(Interfaz.iconoHV,0);
        tracker.addImage(Interfaz.cartas,0);
        tracker.addImage(Interfaz.cartasPeq,0);
        tracker.addImage(Interfaz.cartas1280,0);
        tracker.addImage(Interfaz.cartasHV,0);
        // A HEAD request decides the source: if the server answers 200, the logo image comes from
        // the network; otherwise both logo variants come from bundled resources.
        if (existeURL("https://www.naipes.example/cool/logo.png")) {
            try {
                Interfaz.logoBajadas = Interfaz.tk.getImage(new URL("https://www.naipes.example/cool/logo.png"));
            } catch (Exception e) {throw new RuntimeException(e);}
        }
        else {
            Interfaz.logoBajadas = Interfaz.tk.getImage(Interfaz.class.getResource("/gifs/otras/logoBajadas.png"));
            Interfaz.logoBajadasHV = Interfaz.tk.getImage(Interfaz.class.getResource("/gifs/otras/logoBajadasHV.png"));
        }
        // Both logo images join group 0 either way, so the wait below covers the one from the
        // network as well.
        tracker.addImage(Interfaz.logoBajadas,0);
        tracker.addImage(Interfaz.logoBajadasHV,0);
        tracker.addImage(Interfaz.joker,0);
        tracker.addImage(Interfaz.jokerPeq,0);
        tracker.addImage(Interfaz.jokerHV,0);
        tracker.addImage(Interfaz.reverso,0);
        tracker.addImage(Interfaz.reversoPeq,0);
        tracker.addImage(Interfaz.pisada,0);
        tracker.addImage(Interfaz.pisadaPeq,0);
        tracker.addImage(Interfaz.seleccionada,0);
        tracker.addImage(Interfaz.seleccionadaPeq,0);
        tracker.addImage(Interfaz.validar,0);
        tracker.addImage(Interfaz.validarPeq,0);
        tracker.addImage(Interfaz.anular,0);
        tracker.addImage(Interfaz.anularPeq,0);

        // Cartas y avatares.
        for (int i = 0; i < 13; i++) {                                                                                                          // 0 - 12
            for (int j = 0; j < 4; j++) {                                                                                                       // 0 - 3
                // The parentheses make i + 1 add before it joins the string: i = 0, j = 2 gives
                // "c21.gif" and i = 12, j = 3 gives "c313.gif". Without them i and 1 would be
                // joined as text.
                Interfaz.gifs[i][j] = Interfaz.tk.getImage(Interfaz.class.getResource("/gifs/cartas/c" + j + (i + 1) + ".gif"));                   // Normales.
                tracker.addImage(Interfaz.gifs[i][j],0);
                Interfaz.gifsPeq[i][j] = Interfaz.tk.getImage(Interfaz.class.getResource("/gifs/cartasPeq/c" + j + (i + 1) + ".gif"));             // Pequeñas.
                tracker.addImage(Interfaz.gifsPeq[i][j],0);
                Interfaz.gifsHV[i][j] = Interfaz.tk.getImage(Interfaz.class.getResource("/gifs/cartasHV/c" + j + (i + 1) + ".gif"));               // Color H-V.
                tracker.addImage(Interfaz.gifsHV[i][j],0);
            }
        }
        for (int i = 0; i < 10; i++) {                                                                                                          // 0 - 9
            for (int j = 0; j < 10; j++) {                                                                                                      // 0 - 9
                // The list index is i + 10 * j. For example, avatares[0][1] takes index 10, the
                // eleventh name, and avatares[3][2] takes index 23.
                Interfaz.avatares[i][j] = Interfaz.tk.getImage(Interfaz.class.getResource("/gifs/avatares/" + avataresLista.get(i + 10 * j) + ".png"));
                tracker.addImage(Interfaz.avatares[i][j],0);
            }
        }
        tracker.addImage(Interfaz.noAvatar,0);
        tracker.addImage(Interfaz.duke,0);
        tracker.addImage(Interfaz.javaImage,0);
        tracker.addImage(Interfaz.pcImage,0);
        tracker.addImage(Interfaz.movilImage,0);
        tracker.addImage(Interfaz.androidImage,0);
        tracker.addImage(Interfaz.donar,0);
        tracker.addImage(Interfaz.donate,0);

        // Smileys del JPanel.
        tracker.addImage(Interfaz.happyImage,0);
        tracker.addImage(Interfaz.bigImage,0);
        tracker.addImage(Interfaz.winkImage,0);
        tracker.addImage(Interfaz.surpriseImage,0);
        tracker.addImage(Interfaz.tongueImage,0);
        tracker.addImage(Interfaz.angryImage,0);
        tracker.addImage(Interfaz.confusedImage,0);
        tracker.addImage(Interfaz.cryImage,0);
        tracker.addImage(Interfaz.glassesImage,0);
        tracker.addImage(Interfaz.sadImage,0);
        tracker.addImage(Interfaz.neutralImage,0);
        tracker.addImage(Interfaz.sleepImage,0);
        tracker.addImage(Interfaz.angelImage,0);
        tracker.addImage(Interfaz.fearImage,0);
        tracker.addImage(Interfaz.joyImage,0);
        tracker.addImage(Interfaz.heartsImage,0);
        tracker.addImage(Interfaz.starsImage,0);
        tracker.addImage(Interfaz.clapsImage,0);
        tracker.addImage(Interfaz.cryingImage,0);
        tracker.addImage(Interfaz.thinkingImage,0);
        tracker.addImage(Interfaz.zipperImage,0);

        // Otras cosas de la Interfaz.
        tracker.addImage(Interfaz.oNuevoImage,0);
        tracker.addImage(Interfaz.oNovatoImage,0);
        tracker.addImage(Interfaz.oNoNovatoImage,0);
        tracker.addImage(Interfaz.oPremiumImage,0);
        tracker.addImage(Interfaz.oLibreImage,0);
        tracker.addImage(Interfaz.oDemoImage,0);
        tracker.addImage(Interfaz.oJugandoImage,0);
        tracker.addImage(Interfaz.lJavaImage,0);
        tracker.addImage(Interfaz.lPCImage,0);
        tracker.addImage(Interfaz.lMovilImage,0);
        tracker.addImage(Interfaz.ES,0);
        tracker.addImage(Interfaz.ESsel,0);
        tracker.addImage(Interfaz.EN,0);
        tracker.addImage(Interfaz.ENsel,0);
        tracker.addImage(Interfaz.VA,0);
        tracker.addImage(Interfaz.VAsel,0);
        tracker.addImage(Interfaz.ESm,0);
        tracker.addImage(Interfaz.ESmsel,0);
        tracker.addImage(Interfaz.ENm,0);
        tracker.addImage(Interfaz.ENmsel,0);
        tracker.addImage(Interfaz.VAm,0);
        tracker.addImage(Interfaz.VAmsel,0);
        tracker.addImage(Interfaz.ordenar,0);
        tracker.addImage(Interfaz.ordenarAsc,0);
        tracker.addImage(Interfaz.ordenarPalos,0);
        tracker.addImage(Interfaz.ordenarPalosHV,0);

        // Esperar a que se carguen las imágenes.
        try {tracker.waitForID(0);} catch (InterruptedException e) {return;}
        catch (Exception e) {return;}
        // Passing true tells the tracker to start loading any image in group 0 it has not started
        // yet. This loop runs only while the combined status equals LOADING exactly.
        while (tracker.statusID(0,true) == MediaTracker.LOADING)
            f.esperar(10);
        // The second loop ends when no image in group 0 is still loading; one that failed
        // (ERRORED) does not hold up the start.
        while ((tracker.statusID(0, false) & MediaTracker.LOADING) != 0)
            f.esperar(10);

        // Smileys, otras imágenes e iconos.
        Interfaz.happy = new ImageIcon(Interfaz.happyImage);
        Interfaz.big = new ImageIcon(Interfaz.bigImage);
        Interfaz.wink = new ImageIcon(Interfaz.winkImage);
        Interfaz.surprise = new ImageIcon(Interfaz.surpriseImage);
        Interfaz.tongue = new ImageIcon(Interfaz.tongueImage);
        Interfaz.angry = new ImageIcon(Interfaz.angryImage);
        Interfaz.confused = new ImageIcon(Interfaz.confusedImage);
        Interfaz.cry = new ImageIcon(Interfaz.cryImage);
        Interfaz.glasses = new ImageIcon(Interfaz.glassesImage);
        Interfaz.sad = new ImageIcon(Interfaz.sadImage);
        Interfaz.neutral = new ImageIcon(Interfaz.neutralImage);
        Interfaz.sleep = new ImageIcon(Interfaz.sleepImage);
        Interfaz.angel = new ImageIcon(Interfaz.angelImage);
        Interfaz.fear = new ImageIcon(Interfaz.fearImage);
        Interfaz.joy = new ImageIcon(Interfaz.joyImage);
        Interfaz.hearts = new ImageIcon(Interfaz.heartsImage);
        Interfaz.stars = new ImageIcon(Interfaz.starsImage);
        Interfaz.claps = new ImageIcon(Interfaz.clapsImage);
        Interfaz.crying = new ImageIcon(Interfaz.cryingImage);
        Interfaz.thinking = new ImageIcon(Interfaz.thinkingImage);
        Interfaz.zipper = new ImageIcon(Interfaz.zipperImage);
        // The order here sets each smiley's index, which differs from the order the icons were
        // built: 0 is happy, 1 neutral, 2 sad. Reordering changes which icon every index gives.
        Interfaz.listaSmileys = new ImageIcon[]{Interfaz.happy, Interfaz.neutral, Interfaz.sad, Interfaz.wink, Interfaz.big, Interfaz.tongue, Interfaz.confused, Interfaz.joy, Interfaz.zipper, Interfaz.thinking, Interfaz.angel, Interfaz.surprise, Interfaz.cry, Interfaz.crying, Interfaz.claps, Interfaz.glasses, Interfaz.hearts, Interfaz.stars, Interfaz.angry, Interfaz.fear, Interfaz.sleep};
        Interfaz.oNuevo = new ImageIcon(Interfaz.oNuevoImage);
        Interfaz.oNovato = new ImageIcon(Interfaz.oNovatoImage);
        Interfaz.oNoNovato = new ImageIcon(Interfaz.oNoNovatoImage);
        Interfaz.oPremium = new ImageIcon(Interfaz.oPremiumImage);
        Interfaz.oLibre = new ImageIcon(Interfaz.oLibreImage);
        Interfaz.oDemo = new ImageIcon(Interfaz.oDemoImage);
        Interfaz.oJugando = new ImageIcon(Interfaz.oJugandoImage);
        Interfaz.lJava = new ImageIcon(Interfaz.lJavaImage);
        Interfaz.lPC = new ImageIcon(Interfaz.lPCImage);
        Interfaz.lMovil = new ImageIcon(Interfaz.lMovilImage);

        // Añadir avatares de usuarios.
        avatares = new ArrayList<>();
        // This needs both avataresLista and the loaded Interfaz.avatares grid, so it can only run
        // after the image wait.
        addAvatar(avatares);

        // Set before the panels are built, so code that checks it sees resources ready by the time
        // any panel exists.
        cargadoTodo = true;

        // Panel título.
        panelTitulo = new PanelTitulo();

        // Panel - Lista de jugadores.
        panelLista = new PanelLista();

        // Panel - Chat.
        panelChat = new PanelChat();

        // Panel - Botones datos jugador.
        panelDatos = new PanelBotones();

        // Otros.
        setTitle("Continental 7.10");
        setIconImage(Interfaz.icono);
        // Only the exact lowercase names "windows 10" and "windows 11" move the frame 8 pixels
        // left and widen it by 8. Every other system is placed at (-4, -4).
        if (OS.equals("windows 10") || OS.equals("windows 11")) {
            setLocation(-8, 0);
            Interfaz.anchoExtra += 8; // Ventana 8 pix más ancha.
        }
        else setLocation(-4, -4);
        // The 8 extra pixels each way cover the frame border. A 1366 by 768 screen with usable
        // height 738 on Windows 10 gets anchoExtra 280 + 8 = 288, ancho raised by 62, and a height
        // of 753 + 8 = 761.
        setSize(Interfaz.ancho + Interfaz.anchoExtra + 8, Interfaz.alto + 8);
        setResizable(false);
        setBackground(Interfaz.CLARO);
        getContentPane().setBackground(Interfaz.CLARO);
        getContentPane().setLayout(new BorderLayout());
        // With DO_NOTHING_ON_CLOSE the window stays open unless windowClosing itself calls
        // System.exit.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); // Preguntar antes de cerrar.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evento) {
                // Each path exits with its own status code (9998, 9999, 9997). Only this first
                // path skips saving the settings.
                if (HiloConti.otraVentana) {
                    f.audioStop();
                    System.exit(9998);
                }
                else if (Conti.juego < 7 && Cliente.nIntentoReconex < 20) {
                    // The question is asked only while Conti.juego is below 7 and fewer than 20
                    // reconnect attempts have been made. Choosing No or dismissing the dialog
                    // leaves the program running.
                    Object[] opciones = {f.i18n("iSi"), f.i18n("iNo")}; // Sí-No.
                    String pregunta;
                    // femenino selects the feminine wording of the question.
                    if (femenino) pregunta = f.i18n("mSeguraAbandonarJ");
                    else pregunta = f.i18n("mSeguroAbandonarJ");
                    // The first option sits at index 0, which equals YES_OPTION, so choosing the
                    // "Yes" label counts as yes.
                    if (JOptionPane.showOptionDialog(null, pregunta,
                            f.i18n("iSelect"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            opciones,
                            opciones[0]) == JOptionPane.YES_OPTION) {

                        // Settings are written before the connection flag is cleared and the
                        // process ends, so choices from this session persist.
                        escribirPropiedades(); // Escribir propiedades.
                        Cliente.conectado = false;
                        // The stop is guarded so that an exception from the start clip, for
                        // example if it was never set because sound loading failed, cannot block
                        // the exit.
                        try {Interfaz.audioInicio.stop();} catch (Exception e) {}
                        System.exit(9999);
                    }
                }
                else {
                    // The window is hidden first so it disappears before the file write and exit
                    // complete.
                    setVisible(false);
                    escribirPropiedades(); // Escribir propiedades.
                    Cliente.conectado = false;
                    try {Interfaz.audioInicio.stop();} catch (Exception e) {}
                    System.exit(9997);
                }
            }
        });

        // Añadir paneles a la ventana.
        //----------------------------------------------------------------------------//

        JPanel centro = new JPanel();
        GroupLayout centroLayout = new GroupLayout(centro);
        centro.setLayout(centroLayout);
        centro.setBackground(Interfaz.CLARO);

        // Both panels share the width PanelChat.ancho and sit in one column, left-aligned.
        centroLayout.setHorizontalGroup(
                centroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(panelDatos, GroupLayout.PREFERRED_SIZE, PanelChat.ancho, GroupLayout.PREFERRED_SIZE)
                        .addComponent(panelChat, GroupLayout.PREFERRED_SIZE, PanelChat.ancho, GroupLayout.PREFERRED_SIZE)
                        .addGap(60, 60, 60)
        );
        // Vertical stack: 10 gap, data panel 168, 10 gap, chat 436 - bajaRes, 20 gap. With bajaRes
        // 60 the chat is 376 tall and the column totals 584.
        centroLayout.setVerticalGroup(
                centroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, centroLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(panelDatos, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                .addGap(10, 10, 10)
                                .addComponent(panelChat, GroupLayout.PREFERRED_SIZE, 436 - PanelChat.bajaRes, GroupLayout.PREFERRED_SIZE)
                                .addGap(20, 20, 20))
        );
        // The title fills the top border, the player list the left, and the data-and-chat column
        // the centre.
        Container todo = getContentPane();

        todo.setBackground(Interfaz.CLARO);
        todo.add(panelTitulo, BorderLayout.NORTH);              // Norte.
        todo.add(panelLista,BorderLayout.WEST);                 // Oeste.
        todo.add(centro,BorderLayout.CENTER);                   // Centro.

        //----------------------------------------------------------------------------//

    }

    // Media tracker para comprobar carga en segundo plano.
    MediaTracker tracker;


    // Leer propiedades (colores, recuerdo usuario y clave y sonidos on/off).
    //=========================================================================

    private static void leerPropiedades() {

        // Reads a properties file in the user's home folder; try-with-resources closes the stream
        // on every path.
        try (FileInputStream entrada = new FileInputStream(System.getProperty("user.home") + System.getProperty("file.separator") + "cool.config")) {

            Properties propiedades = new Properties();
            propiedades.load(entrada);

            // All seven of these keys are required. If any is absent, the exception is caught
            // below and every setting falls back to its default, even keys that were present.
            if (propiedades.getProperty("usuario") == null ||
                    propiedades.getProperty("clave") == null ||
                    propiedades.getProperty("musicaInicio") == null ||
                    propiedades.getProperty("musica") == null ||
                    propiedades.getProperty("sonido") == null ||
                    propiedades.getProperty("sonidoChat") == null ||
                    propiedades.getProperty("silencio") == null)
                throw new FaltaPropiedadException("");

            nombre = propiedades.getProperty("usuario");
            clave = propiedades.getProperty("clave");
            // A saved empty password also blanks the saved user name, so a name is only kept
            // together with a password.
            if (clave.equals("")) nombre = "";

            // These keys are optional and default when absent. parseBoolean gives true only for
            // "true" in any letter case, so any other text reads as false.
            if (propiedades.getProperty("cartasHV") == null) cartasHV = false;
            else cartasHV = Boolean.parseBoolean(propiedades.getProperty("cartasHV"));

            if (propiedades.getProperty("mostrarMano") == null) mostrarMano = true;
            else mostrarMano = Boolean.parseBoolean(propiedades.getProperty("mostrarMano"));

            if (propiedades.getProperty("mostrarRonda") == null) mostrarRonda = true;
            else mostrarRonda = Boolean.parseBoolean(propiedades.getProperty("mostrarRonda"));

            if (propiedades.getProperty("mostrarOrigen") == null) mostrarOrigen = true;
            else mostrarOrigen = Boolean.parseBoolean(propiedades.getProperty("mostrarOrigen"));

            if (propiedades.getProperty("mostrarNInv") == null) mostrarNInv = true;
            else mostrarNInv = Boolean.parseBoolean(propiedades.getProperty("mostrarNInv"));

            musicaInicio = Boolean.parseBoolean(propiedades.getProperty("musicaInicio"));
            musica = Boolean.parseBoolean(propiedades.getProperty("musica"));
            sonido = Boolean.parseBoolean(propiedades.getProperty("sonido"));
            sonidoChat = Boolean.parseBoolean(propiedades.getProperty("sonidoChat"));
            silencio = Boolean.parseBoolean(propiedades.getProperty("silencio"));

        } catch (FaltaPropiedadException | FileNotFoundException e) {
            // A missing file or a missing required key resets every setting to the defaults used
            // on first run.
            nombre = "";
            clave = "";
            cartasHV = false;
            musicaInicio = true;
            musica = true;
            sonido = true;
            sonidoChat = true;
            silencio = false;
            mostrarMano = true;
            mostrarRonda = true;
            mostrarOrigen = true;
            mostrarNInv = true;
        } catch (Exception e) {
            // Any other error, such as a read failure, is only printed. Fields assigned before the
            // failure keep their new values, and the rest keep their previous ones.
            System.out.println("@@@ ERROR leerPropiedades: " + e);
        }

    }


    // Escribir propiedades.
    //========================

    public static void escribirPropiedades() {

        // FileOutputStream creates or overwrites the file, so each save replaces the whole file
        // with the current values.
        try (FileOutputStream salida = new FileOutputStream(System.getProperty("user.home") + System.getProperty("file.separator") + "cool.config")) {

            Properties propiedades = new Properties();
            propiedades.setProperty("usuario", nombre);
            propiedades.setProperty("clave", clave);

            // Concatenating with "" writes "true" or "false", which parseBoolean reads back
            // unchanged.
            propiedades.setProperty("cartasHV", cartasHV + "");
            propiedades.setProperty("musicaInicio", musicaInicio + "");
            propiedades.setProperty("musica", musica + "");
            propiedades.setProperty("sonido", sonido + "");
            propiedades.setProperty("sonidoChat", sonidoChat + "");
            propiedades.setProperty("silencio", silencio + "");
            propiedades.setProperty("mostrarMano", mostrarMano + "");
            propiedades.setProperty("mostrarRonda", mostrarRonda + "");
            propiedades.setProperty("mostrarOrigen", mostrarOrigen + "");
            propiedades.setProperty("mostrarNInv", mostrarNInv + "");

            // The version key is written but never read by leerPropiedades.
            propiedades.setProperty("version", "Continental v7.10");
            propiedades.store(salida, null);

        } catch (Exception e) {
            System.out.println("@@@ ERROR escribirPropiedades: " + e);
        }

    }


    // Añadir lista avatares.
    //=========================

    private void addLista (ArrayList<String> lista) {

        // The list holds exactly 100 names (6 + 15 + 5 + 34 + 25 + 5 + 10), which matches the 10
        // by 10 avatar grid. Each name is also the image file name under /gifs/avatares/.
        lista.add("A01"); lista.add("A02"); lista.add("A03"); lista.add("A04"); lista.add("A05"); lista.add("A06");

        lista.add("B01"); lista.add("B02"); lista.add("B03"); lista.add("B04"); lista.add("B05");
        lista.add("C01"); lista.add("C02"); lista.add("C03"); lista.add("C04"); lista.add("C05");
        lista.add("D01"); lista.add("D02"); lista.add("D03"); lista.add("D04"); lista.add("D05");

        lista.add("E01"); lista.add("E02"); lista.add("E03"); lista.add("E04"); lista.add("E05");

        lista.add("G01"); lista.add("G02"); lista.add("G03"); lista.add("G04"); lista.add("G05");
        lista.add("H01"); lista.add("H02"); lista.add("H03"); lista.add("H04"); lista.add("H05");
        lista.add("I01"); lista.add("I02"); lista.add("I03"); lista.add("I04"); lista.add("I05");
        lista.add("J01"); lista.add("J02"); lista.add("J03"); lista.add("J04"); lista.add("J05");
        lista.add("K01"); lista.add("K02"); lista.add("K03"); lista.add("K04");
        lista.add("L01"); lista.add("L02"); lista.add("L03"); lista.add("L04"); lista.add("L05");
        lista.add("M01"); lista.add("M02"); lista.add("M03"); lista.add("M04"); lista.add("M05");

        lista.add("FA01"); lista.add("FA02"); lista.add("FA03"); lista.add("FA04"); lista.add("FA05");
        lista.add("FB01"); lista.add("FB02"); lista.add("FB03"); lista.add("FB04"); lista.add("FB05");
        lista.add("FC01"); lista.add("FC02"); lista.add("FC03"); lista.add("FC04"); lista.add("FC05");
        lista.add("FD01"); lista.add("FD02"); lista.add("FD03"); lista.add("FD04"); lista.add("FD05");
        lista.add("FE01"); lista.add("FE02"); lista.add("FE03"); lista.add("FE04"); lista.add("FE05");

        lista.add("FG01"); lista.add("FG02"); lista.add("FG03"); lista.add("FG04"); lista.add("FG05");

        lista.add("FH01"); lista.add("FH02"); lista.add("FH03"); lista.add("FH04"); lista.add("FH05");
        lista.add("FI01"); lista.add("FI02"); lista.add("FI03"); lista.add("FI04"); lista.add("FI05");

    }


    // Añadir lista avatares (arraylist de class Avatar).
    //======================================================

    private void addAvatar (ArrayList<Avatar> lista) {

        // It uses the same index i + 10 * j as the image loop, so each Avatar pairs a name with
        // its own image. Because i is the outer loop, the list order is list index 0, 10, 20 … 90,
        // then 1, 11, and so on.
        for (int i = 0; i < 10; i++) {                                                                                                          // 0 - 9
            for (int j = 0; j < 10; j++) {                                                                                                      // 0 - 9
                lista.add(new Avatar(avataresLista.get(i + 10 * j), Interfaz.avatares[i][j]));
            }
        }

    }


    // Comprobar si existe una URL.
    //==============================

    static boolean existeURL(String URLName) {

        try {

            // This setting is static and applies to every HttpURLConnection made afterwards in the
            // JVM. A redirect answer then stays as is and, not being 200, counts as absent.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
            // HEAD asks only for the status and headers, so no image body is downloaded for the
            // check.
            con.setRequestMethod("HEAD");
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        }
        catch (Exception e) {
            // Any failure, such as no network or an unknown host, returns false, and the caller
            // then uses the bundled logo images.
            System.out.println("@@@ ERROR existeURL: " + e);
            return false;
        }

    }

} // Final class Inicio.
