/*
 * Listens on a shared client socket for the card-game server's events and turns each payload into
 * changes to static game state held in Conti, Inicio, Mesa, Bajadas, MiMano and PanelBotones, plus
 * messages, sounds and repaints. The constructor resets that state and then starts a thread whose
 * run() registers its listeners and then loops until Cliente.nIntentoReconex reaches 20, after
 * which the process exits. Payloads are fixed-position strings: single digit characters give seat
 * ids and counts, two-digit fields give card codes and table positions, and spaces separate names
 * and lists. The fields aux, aux2, auxID, temp, temp2, s, carta and pID are scratch space shared
 * by all listeners. Once inactivo is set, many lobby and chat listeners ignore further events.
 */
import java.awt.Color;
import java.util.Date;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * Implements Runnable so start() can run run() on its own Thread; apart from the scratch fields
 * below, the state it reads and writes is static and shared with the rest of the client.
 */
public final class HiloConti implements Runnable {
    /**
     * Thread created in start(); volatile so the reference written there is visible to any other
     * thread that reads it.
     */
    private volatile Thread hilo;
    private Carta carta;        //Carta recibida
    private int idBaj, posBaj;  //Índice de la carta bajada: fila y posición
    private int idPrevio, posPrevia; //Fila y posición original de la carta movida
    /**
     * Scratch integers reused by every listener: aux and aux2 mostly hold the positions of the
     * first and second space in a payload, auxID a seat read from its first character. Each
     * listener assigns them before reading them.
     */
    private int aux, aux2, auxID;
    /**
     * Parsed from the lobby events and copied into idPartida when the event concerns this player.
     */
    private int pID; //ID de una partida que se envía desde el servidor
    static int idPartida = 8; //Identificador de la partida donde se está, 8 si no juega
    /**
     * Scratch strings: temp holds the part of a payload still to be parsed, temp2 a second name,
     * and s the whole payload in the join and return listeners.
     */
    private String entrada, comando, temp, temp2, s;
    /**
     * Seat of the player who last stole out of turn (CONTRA). inicializarVariables and every
     * DESCAR reset it to Inicio.nJug, one past the last seat, so that value means nobody.
     */
    static int idRobarContra;
    /**
     * Count of table cards still flagged sinValidar, recomputed by MEBAJO for the message it
     * prints.
     */
    static int nSinValidar;
    /**
     * Time of the last activity mark. start() resets it, and the jugadoresActuales listener closes
     * the session once more than 1200000 ms (20 × 60 × 1000) have passed since it.
     */
    static long testigo = System.currentTimeMillis();
    static boolean inactivo = false; //Se activa al cerrar la conexión por falta de actividad
    /**
     * primeraVez lets one plain SIGMNO pass without resetting the turn flags. iniciando is set by
     * a JREINC whose first digit is 9 and cleared by this player's own JREINC; while set it
     * silences many table messages and makes SIGMNO take the hand number from the event.
     */
    private static boolean primeraVez, iniciando;
    /**
     * Set when the server reports that this account was opened in another window that replaces
     * this one.
     */
    static boolean otraVentana=false;
    /**
     * Becomes true once a guest (Conti.id 5) receives its INVTDO start state; until then DESCAR,
     * BAJAR, VALIDA and PUNTOS print nothing for the guest and SIGMNO keeps taking the hand number
     * from each event.
     */
    static boolean invIniciado;
    /**
     * listaInv holds the guest list text from INVTDO; listaPrevia is the last lobby list drawn,
     * compared so an unchanged list is not drawn again.
     */
    static String listaInv=" ", listaPrevia="";
    static Set<Partida> partidas;
    static int idDuke=5; //Posición en la mesa del actual Duke, 5 si no hay
    /**
     * Filled from the first space-separated field of a PUNTOS payload.
     */
    static String tJuego; //Duración de una partida, se recibe desde el servidor

    /**
     * In this file tInicioPartida is set by NOMBRE, tInicioJuego by SIGMNO, tInicioTurno when this
     * player draws from the deck, tInicioAnular by NO_VAL, tFinTurno by DESCAR, tUltRecepcion by
     * the guest start events and tFinalPartida by the last hand's PUNTOS; inicializarVariables
     * sets them all to now.
     */
    static long tInicioPartida, //Inicio de partida
            tInicioJuego, //Inicio de cada mano
            tInicioTurno,  //Cuando cojo carta del mazo
            tInicioAnular, //Cuando se recibe una anulación
            tFinTurno, //Cuando termina el turno de alguien
            tUltRecepcion,
            tFinalPartida;

    /**
     * Resets shared state before start(), so the listeners registered by run() begin from a clean
     * game.
     */
    HiloConti() { //Constructor
        inicializarVariables();
        start();
    }

    /**
     * Puts the shared game state back to its no-game values: seat 0, hand number -1 (which SIGMNO
     * treats as "take the hand from the event"), idAbandona 8, no idDuke seat (5), no thief
     * (Inicio.nJug), all lay-down and turn flags off and fresh timestamps. Static, so it needs no
     * instance; the final block touches UI objects that may not exist yet.
     */
    static void inicializarVariables() {
        Conti.id=0;
        Conti.juego=-1;
        Conti.nInv=0;
        Conti.primero=0;
        Conti.tocaSoltar=false; Conti.pisada=false; Conti.bajando=false; Conti.sinValidar=false;
        Conti.validacionEnviada=false; Conti.validando=false; Conti.anulando=false;
        Conti.seAcabaDeAnular=false; Conti.hasPedidoRobarContra=false; Conti.cartaRobable=false;
        Conti.hiloDescartarseOn=false; Conti.enJuego=false; Conti.partidaIniciada=false;
        Conti.idAbandona=8;
        idRobarContra=Inicio.nJug;
        // primeraVez true makes the next plain SIGMNO only clear this flag instead of resetting
        // the turn flags.
        primeraVez=true; iniciando=false; invIniciado=false;
        tInicioPartida=System.currentTimeMillis(); tInicioJuego=System.currentTimeMillis();
        tInicioTurno=System.currentTimeMillis(); tInicioAnular=System.currentTimeMillis();
        tFinTurno=System.currentTimeMillis(); tUltRecepcion=System.currentTimeMillis();
        tFinalPartida=System.currentTimeMillis();
        Inicio.datosCargados=false;
        Inicio.partidaId=-1; PanelBotones.primeraCarga=true; PanelBotones.partidaSeleccFinalizada=false;
        listaInv=" ";
        idDuke=5;
        //Hay que resetear la interfaz de juego, pero puede que todavía no exista la primera vez que se entra
        try{
            MiMano.inicializar();
            Bajadas.inicializar();
            // Guest chat is switched back on for the next game.
            Menu.chatInv.setState(true);
            Mesa.validarVisible = false;
            Interfaz.repintar();
        } catch (Exception e) {
            //Si salta, es porque es la primera vez que se llama y la ventana aún no se ha creado
        }
    } //inicializarVariables

    // Este método (start) crea el hilo y lo lanza (llama al "run" de abajo).
    void start(){
        // The new thread runs run(), which registers the listeners and then stays in its reconnect
        // loop; testigo is reset first so the inactivity check counts from this moment.
        hilo = new Thread(this);
        testigo = System.currentTimeMillis();
        hilo.start();
    }

    @Override
    public void run() {

        // Payload is the name, a space, a one-letter client code ('o', 'a', 'j' or anything else)
        // and, from the second character after the space, an optional origin text. Example "abc
        // jxyz": aux is 3, the name "abc", the client 'j' and the origin "xyz". The empty first
        // branch drops this player's own arrival and everything while inactive.
        Cliente.socket.on("nuevoJugador", (args) -> {
            aux= (args[0]+"").indexOf(' ');
            if (inactivo || (args[0]+"").substring(0,aux).equals(Inicio.nombre));
            else if (Conti.ventanaInicio.isVisible() && Inicio.login){
                // An empty origin picks the shorter wording; otherwise the origin is shown in
                // brackets after the name.
                if ((args[0]+"").substring(aux+2).equals("")) switch ((args[0]+"").charAt(aux+1)) {
                    case 'o': f.mostrarInicio(">>> "+(args[0]+"").substring(0,aux)+" ha entrado en el juego, desde un navegador web en un ordenador (cliente-web.example)","b", Interfaz.VERDE2); break;
                    case 'a': f.mostrarInicio(">>> "+(args[0]+"").substring(0,aux)+" ha entrado en el juego, desde un dispositivo Android con la app del Conti","b", Interfaz.VERDE2); break;
                    case 'j': f.mostrarInicio(">>> "+(args[0]+"").substring(0,aux)+" ha entrado en el juego, desde un ordenador con la aplicación Java del Conti","b", Interfaz.VERDE2); break;
                    default: f.mostrarInicio(">>> "+(args[0]+"").substring(0,aux)+" ha entrado en el juego, desde un navegador web en un móvil o tablet (cliente-web.example)","b", Interfaz.VERDE2);
                }
                else switch ((args[0]+"").charAt(aux+1)) {
                    case 'o': f.mostrarInicio(">>> "+(args[0]+"").substring(0,aux)+" (de "+(args[0]+"").substring(aux+2)+") ha entrado en el juego, desde un navegador web en un ordenador (cliente-web.example)","b", Interfaz.VERDE2); break;
                    case 'a': f.mostrarInicio(">>> "+(args[0]+"").substring(0,aux)+" (de "+(args[0]+"").substring(aux+2)+") ha entrado en el juego, desde un dispositivo Android con la app del Conti","b", Interfaz.VERDE2); break;
                    case 'j': f.mostrarInicio(">>> "+(args[0]+"").substring(0,aux)+" (de "+(args[0]+"").substring(aux+2)+") ha entrado en el juego, desde un ordenador con la aplicación Java del Conti","b", Interfaz.VERDE2); break;
                    default: f.mostrarInicio(">>> "+(args[0]+"").substring(0,aux)+" (de "+(args[0]+"").substring(aux+2)+") ha entrado en el juego, desde un navegador web en un móvil o tablet (cliente-web.example)","b", Interfaz.VERDE2);
                }
                if (Inicio.sonido) f.audioTeToca();
            }
            else if (idPartida!=8 && Conti.juego!=7 && f.idEnMiPartida((args[0]+"").substring(0,aux))<5 ) try{Conti.client[f.idEnMiPartida((args[0]+"").substring(0,aux))]=(args[0]+"").charAt(aux+1);
                switch ((args[0]+"").charAt(aux+1)) {
                    case 'o': Mensajes.mostrar(">>> "+(args[0]+"").substring(0,aux)+" ha entrado en el juego, desde un navegador web en un ordenador (cliente-web.example)","b", Interfaz.VERDE2); break;
                    case 'a': Mensajes.mostrar(">>> "+(args[0]+"").substring(0,aux)+" ha entrado en el juego, desde un dispositivo Android con la app del Conti","b", Interfaz.VERDE2); break;
                    case 'j': Mensajes.mostrar(">>> "+(args[0]+"").substring(0,aux)+" ha entrado en el juego, desde un ordenador con la aplicación Java del Conti","b", Interfaz.VERDE2); break;
                    default: Mensajes.mostrar(">>> "+(args[0]+"").substring(0,aux)+" ha entrado en el juego, desde un navegador web en un móvil o tablet (cliente-web.example)","b", Interfaz.VERDE2);
                }
                if (Inicio.sonido) f.audioTeToca();
            }catch (Exception e){}
        });

        // Payload is a bare name. For another player, or whenever this session is inactive, a
        // notice goes to the game window only if that name is at this table and Conti.juego has
        // not reached 7, and the listener returns; otherwise the success notice is for this
        // player, in whichever window is visible.
        Cliente.socket.on("jugadorReconectado", (args) -> {
            if (inactivo || !(args[0]+"").equals(Inicio.nombre)) {
                if (!Conti.ventanaInicio.isVisible() && Conti.juego!=7 && f.idEnMiPartida(args[0]+"")<5) {
                    f.mostrar((args[0]+"")+" perdió la conexión y se ha reconectado con éxito","b", Interfaz.VERDE2);
                    if (Inicio.sonido) f.audioChat(); }
                return;
            }
            if (Conti.ventanaInicio.isVisible()) { f.mostrarInicio("");
                f.mostrarInicio(">>> Enhorabuena. Te has reconectado con éxito. Si te pasa a menudo, intenta mejorar tu conexión.", "b", Interfaz.VERDE2);
                if (Inicio.sonido) f.audioTeToca();
            } else if (Conti.juego!=7) { f.mostrar(""); f.mostrar("Enhorabuena. Te has reconectado con éxito","b", Interfaz.VERDE2);
                if (Inicio.sonido) f.audioChat(); }
            }); //jugadorReconectado


        // Announces the restart, then passes 15000 to f.esperar and ends the process with status
        // 555; the if guards only the sound call, so the exit happens with sound off too.
        Cliente.socket.on("servidorReiniciado", (args) -> {
            if (inactivo) return;
            f.mostrar(""); f.mostrar("SE REINICIÓ EL SERVIDOR. Es necesario empezar de nuevo.","b", Interfaz.VERDE2);
            f.mostrar("Vuelve a entrar al juego...","b", Interfaz.VERDE2);
            if (Inicio.sonido) f.audioChat(); f.esperar(15000); System.exit(555); }); //servidorReiniciado


        // Payload is the name that left; it is shown only in the lobby window after login. The
        // sound call sits in its own try so a failure there does not stop the message.
        Cliente.socket.on("desconectar", (args) -> {
            if (inactivo) return;
            try{
            if (Conti.ventanaInicio.isVisible() && Inicio.sonido) f.audioAviso(); }catch (Exception e){}
            if (Conti.ventanaInicio.isVisible() && Inicio.login) f.mostrarInicio("<<< "+args[0]+" abandonó el juego","", Interfaz.VERDE2);
        }); //desconectar


        // Payload is the name, a space, the client letter, and from the second character after the
        // space the socket id of the window that must give way. If that id is this socket's, this
        // window is told to close and, in the game window, chat input is disabled. The same event
        // then announces the re-entry to others, but returns early when the name is this player's.
        Cliente.socket.on("otraVentana", (args) -> {
            aux= (args[0]+"").indexOf(' ');
            if (!inactivo && (args[0]+"").substring(aux+2).equals(Cliente.socket.id())) {
                if (Inicio.sonido) f.audioError();
                otraVentana=true;
                if (Conti.ventanaInicio.isVisible()){ f.mostrarInicio(" "); f.mostrarInicio("<<< Has entrado en el juego desde otra ventana. CIERRA ÉSTA.","b", Color.RED); }
                else {f.mostrar(" ");f.mostrar("<<< Has entrado en el juego desde otra ventana. CIERRA ÉSTA.","b", Color.RED);
                    Mensajes.mensaje.setEnabled(false); Mensajes.enviar.setEnabled(false); }
            }
            if (inactivo || (args[0]+"").substring(0,aux).equals(Inicio.nombre)) return;
            if (Inicio.sonido) f.audioAviso();
            if (Conti.ventanaInicio.isVisible()){
                f.mostrarInicio_(">>> "+(args[0]+"").substring(0,aux)+" ha vuelto a entrar en el juego, desde otra ventana, ","b", Interfaz.VERDE2);
                switch ((args[0]+"").charAt(aux+1)) {
                    case 'o': f.mostrarInicio("desde un navegador web en un ordenador (cliente-web.example)","b", Interfaz.VERDE2); break;
                    case 'a': f.mostrarInicio("desde un dispositivo Android con la app del Conti","b", Interfaz.VERDE2); break;
                    case 'j': f.mostrarInicio("desde un ordenador con la aplicación Java del Conti","b", Interfaz.VERDE2); break;
                    default: f.mostrarInicio("desde un navegador web en un móvil o tablet (cliente-web.example)","b", Interfaz.VERDE2);
                }
            } else if (f.idEnMiPartida((args[0]+"").substring(0,aux))<5) { //Mostrarlo solo si es de la partida actual
                Mensajes.mostrar_(">>> "+(args[0]+"").substring(0,aux)+" ha vuelto a entrar en el juego, desde otra ventana ","b", Interfaz.VERDE2);
                switch ((args[0]+"").charAt(aux+1)) {
                    case 'o': Mensajes.mostrar("con un navegador web en un ordenador (cliente-web.example)","b", Interfaz.VERDE2); break;
                    case 'a': Mensajes.mostrar("desde un dispositivo Android con la app del Conti","b", Interfaz.VERDE2); break;
                    case 'j': Mensajes.mostrar("con un ordenador con la aplicación Java del Conti","b", Interfaz.VERDE2); break;
                    default: Mensajes.mostrar("con un navegador web en un móvil o tablet (cliente-web.example)","b", Interfaz.VERDE2);
                }
                // Stores the new client letter at that player's seat in Conti.client, as
                // nuevoJugador does.
                Conti.client[f.idEnMiPartida((args[0]+"").substring(0,aux))]=(args[0]+"").charAt(aux+1);
            }
        }); //ENTRAR EN OTRA VENTANA


        // Payload is the full lobby list. It is redrawn only after login and only when it differs
        // from listaPrevia, and a guest (Conti.id 5) also gets it in PanelInv. The same event
        // drives the inactivity check below, so that check runs whenever this list arrives.
        Cliente.socket.on("jugadoresActuales", (args) -> {
            if (inactivo) ;
            else if (Inicio.login && !listaPrevia.equals(args[0]+"")) {
                listaPrevia=args[0]+""; PanelLista.mostrarLista(listaPrevia);
                if (Conti.id==5) try{PanelInv.mostrarLista(listaPrevia);}catch (Exception e){}
            }
            // Once more than 20 minutes pass since testigo, inactivo latches true, "inactivo" is
            // sent, the buttons are disabled and both lists are blanked; the !inactivo test keeps
            // this block from running a second time.
            if (!inactivo && System.currentTimeMillis()>testigo+1200000) { //20 minutos sin actividad
                inactivo=true; f.enviar("inactivo");
                PanelBotones.inactivarBotones();
                f.mostrarInicio(" "); f.mostrarInicio(" ");
                f.mostrarInicio("DEMASIADO TIEMPO SIN ACTIVIDAD, SE CIERRA LA CONEXIÓN. Para jugar, vuelve a cargar el juego.","b", Color.RED);
                if (!Conti.ventanaInicio.isVisible()) {
                    f.mostrar(" "); f.mostrar(" ");
                    f.mostrar("DEMASIADO TIEMPO SIN ACTIVIDAD, SE CIERRA LA CONEXIÓN.","b", Color.RED);
                    f.mostrar("Para jugar, vuelve a cargar el juego.","b", Color.RED);
                }
                PanelLista.mostrarLista("");
                if (Conti.id==5) try{PanelInv.mostrarLista("");}catch (Exception e){}
                if (Inicio.sonido) f.audioError(); }
        }); //LISTA DE JUGADORES ACTUALES


        // Payload is the expelled player's name. The lobby gets the notice for anyone else; the
        // game window also gets it, but only for a player at this table while the game window is
        // showing and Conti.juego is not 7.
        Cliente.socket.on("inactivo", (args) -> {
            if (!inactivo && !(args[0]+"").equals(Inicio.nombre) ) {
                f.mostrarInicio(" "); f.mostrarInicio("Se expulsó al jugador "+args[0]+" por falta de actividad.","b");
            }
            if (inactivo || Conti.ventanaInicio.isVisible() || Conti.juego==7 || f.idEnMiPartida(args[0]+"")>4 || (args[0]+"").equals(Inicio.nombre) ) return;
            Mensajes.mostrar(" "); Mensajes.mostrar("Se expulsó al jugador "+args[0]+" por falta de actividad.","b");
        }); //EXPULSIÓN DE JUGADORES POR FALTA DE ACTIVIDAD


        // Clears the stored password, sets Conti.claveValidada as the password listener does on
        // failure, and asks the user to sign in again.
        Cliente.socket.on("usuarioMal", (args) -> {
            Inicio.clave=""; Conti.claveValidada=true;
            Inicio.mensajesYa=true; f.mostrar(""); f.mostrar("El usuario introducido no existe","b");
            f.mostrar("Si ya estás registrado, pulsa el botón \"Ya estoy registrado\" e introduce de nuevo tus datos, o regístrate de nuevo en www.portal-cartas.example");
        }); //USUARIO MAL


        // Shows the avatar picker and keeps creating a new VentanaAvatar for as long as
        // Inicio.avatar still holds "-" after the previous one.
        Cliente.socket.on("sinAvatar", (args) -> {
            Interfaz.miAvatar=Interfaz.noAvatar;
            PanelBotones.ventanaAvatar = new VentanaAvatar( new JFrame());
            while (Inicio.avatar.equals("-")) PanelBotones.ventanaAvatar = new VentanaAvatar(new JFrame());
        }); //AVATAR NULO


        // Repeats f.esperar(100) until Inicio.cargadoTodo is true, then clears the saved name and
        // password through Inicio.escribirPropiedades, explains the restriction in the chat panel,
        // opens three pages and ends the process with status 1001.
        Cliente.socket.on("javaNoPremium", (args) -> {
            while (!Inicio.cargadoTodo) f.esperar(100);
            Inicio.nombre=""; Inicio.clave=""; Inicio.escribirPropiedades();
            Conti.claveValidada=true;
            PanelChat.mostrar("");
            PanelChat.mostrar("");
            PanelChat.mostrar("EL CLIENTE JAVA AHORA ES SÓLO PARA JUGADORES PREMIUM","b");
            PanelChat.mostrar("");
            PanelChat.mostrar("Colabora con nosotros y obtén tu punto verde, convirtiéndote en usuario premium");
            PanelChat.mostrar_("Mientras tanto, "); PanelChat.mostrar("puedes jugar desde la app del conti para android (busca \"Continental cartas\" en la Play Store)","b");
            PanelChat.mostrar("o desde el cliente web entrando desde tu navegador en cliente-web.example (también se puede desde el móvil)","b");
            f.sonidoError(); f.esperar(500); f.sonidoError();
            f.esperar(10000);
            f.mostrarWeb("https://www.portal-cartas.example/modules.php?name=Content&pa=showpage&pid=4");
            f.esperar(5000);
            f.mostrarWeb("https://cliente-web.example");
            f.mostrarWeb("https://play.google.com/store/apps/details?id=com.example.app");
            f.esperar(30000);
            System.exit(1001);
        }); //JAVANOPREMIUM


        // Success payloads start with "OK": the avatar is the text from index 3 up to the first
        // space and the premium limit is the number after it. Example "OK:F3 42": avatar
        // "/F3.png", Inicio.femenino true because the character after the slash is 'F',
        // premiumHasta 42. Any other payload clears name and password and re-enables the register
        // and change buttons; only a "NO" prefix adds the wrong-password line.
        Cliente.socket.on("password", (args) -> {
            if ((args[0]+"").substring(0,2).equals("OK")) {aux=(args[0]+"").indexOf(' ');
                Inicio.login=true; Conti.claveValidada=true;
                Inicio.avatar='/'+(args[0]+"").substring(3,aux)+".png";
                Interfaz.miAvatar=Avatar.devImagen(Inicio.avatar);
                // Setting the icon and reading the gender share one try, so if setting the icon
                // throws, Inicio.femenino keeps its previous value.
                try{PanelBotones.botonAvatar.setIcon(new ImageIcon(Interfaz.miAvatar));
                    Inicio.femenino=Inicio.avatar.charAt(1)=='F';}catch (Exception e){}
                Inicio.premiumHasta = Integer.parseInt((args[0] + "").substring(aux + 1));
                // Inicio.premium becomes true on any "OK" reply, whatever premiumHasta holds.
                Inicio.premium = true;
                //ACTIVAR TODOS LOS BOTONES: estaban desactivados a la espera de recibir aquí el password
                PanelBotones.crearBotonesNueva();
            } else { //el password es nulo o está mal
                Inicio.mensajesYa=true;
                f.mostrar("");
                    if (Inicio.femenino) f.mostrar( f.i18n("iBienvenidaVers")+" "+"7.10");
                    else f.mostrar( f.i18n("iBienvenidoVers")+" "+"7.10");
                if ((args[0]+"").substring(0,2).equals("NO")) f.mostrar_("LA CLAVE ES ERRÓNEA. Pulsa el botón \"Ya estoy registrado\". ","b");
                f.mostrar(f.i18n("iIntroUPoNuevo")+" en www.portal-cartas.example","b");
                Inicio.nombre=Inicio.clave="";
                Conti.claveValidada=true;
                PanelBotones.botonRegEd.setEnabled(true);
                PanelBotones.botonCambiar.setEnabled(true);
            }
            // Runs after both outcomes; any exception while repainting is swallowed.
            try {PanelBotones.repintarBotones();} catch (Exception e){}
        }); //PASSWORD


        //Respuestas a las comprobaciones de las ventanas de nuevo usuario y de edición
        Cliente.socket.on("LIBRE ", (args) -> {
            // Payload holds two flag characters, user name first and e-mail second, each free when
            // '1'; libreRecibido is set after both flags are written.
            Inicio.usuarioLibreOK=(args[0]+"").charAt(0)=='1'; Inicio.eMailLibreOK=(args[0]+"").charAt(1)=='1';
            Inicio.libreRecibido=true;
        }); //USUARIO Y E-MAIL LIBRES

        // "1" means the account was created; nuevoRecibido marks that the reply arrived.
        Cliente.socket.on("NUEVO ", (args) -> { Inicio.usuarioNuevoOK=(args[0]+"").equals("1"); Inicio.nuevoRecibido=true; }); //USUARIO CREADO

        Cliente.socket.on("DATOS ", (args) -> {
            // Payload is password, e-mail and location separated by spaces. The location is
            // everything after the second space, so it may contain spaces, but the password and
            // e-mail may not.
            temp=args[0]+""; aux=temp.indexOf(' '); aux2=temp.indexOf(' ', aux+1);
            VentanaEditar.clave=temp.substring(0,aux); VentanaEditar.email=temp.substring(aux+1,aux2); VentanaEditar.loc=temp.substring(aux2+1);
            Inicio.datosRecibidos=true;
        }); //DATOS DEL USUARIO

        // "1" means the edit succeeded; editarRecibido marks that the reply arrived.
        Cliente.socket.on("EDITAR", (args) -> { Inicio.usuarioEditarOK=(args[0]+"").equals("1"); Inicio.editarRecibido=true; }); //USUARIO EDITADO


        // Lobby chat line: sender name, a space, the text. Nothing is shown until a name is set
        // and Inicio.mensajesYa is true. The line goes to the lobby, to PanelInv when Conti.id is
        // 5, and to the game window when seat 1 is named "Duke"; the NullPointerException catch
        // covers Conti.nombre before any NOMBRE has filled it.
        Cliente.socket.on("CHATIN", (args) -> {
            if (inactivo || Inicio.nombre.equals("") || !Inicio.mensajesYa) ;
            else {
                temp=args[0]+"";
                aux = temp.indexOf(' ');
                if (temp.substring(0,aux).equals(Inicio.nombre)){
                    f.mostrarInicio(temp.substring(0, aux) + " "+f.i18n("mDice")+" " + Inicio.hora.format(new Date())+": " + (args[0] + "").substring(aux + 1), "", Interfaz.colorMensaje);
                    if (Conti.id == 5) PanelInv.mostrar(temp.substring(0, aux) + " "+f.i18n("mDice")+" " + Inicio.hora.format(new Date())+": " + temp.substring(aux + 1), "", Interfaz.colorMensaje);
                    try {if (Conti.nombre[1].equals("Duke")) Mensajes.mostrar(temp.substring(0, aux)+" "+f.i18n("mDice")+" " + Inicio.hora.format(new Date())+": " + temp.substring(aux + 1),"", Interfaz.colorMensaje);} catch (NullPointerException e){}
                    if (Inicio.sonido){f.audioAviso();}
                }else{
                    f.mostrarInicio(temp.substring(0, aux)+" "+f.i18n("mDice")+" " + Inicio.hora.format(new Date())+": " + (args[0]+"").substring(aux + 1), "", Interfaz.colorChat);
                    if (Conti.id == 5) PanelInv.mostrar(temp.substring(0, aux)+" "+f.i18n("mDice")+" " + Inicio.hora.format(new Date())+": " + temp.substring(aux + 1), "", Interfaz.colorChat);
                    try {if (Conti.nombre[1].equals("Duke")) Mensajes.mostrar(temp.substring(0, aux)+" "+f.i18n("mDice")+" " + Inicio.hora.format(new Date())+": " + temp.substring(aux + 1), "", Interfaz.colorChat);} catch (NullPointerException e){}
                    // Other players' lines use colorChat, and the chat sound plays only while the
                    // lobby or the guest panel is showing.
                    if ((Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) || Interfaz.panelInv.isVisible()) { //Que se escuche el audio solo si ya está cargado el chat...
                        if (Inicio.sonidoChat) f.audioChat();
                    }
                }
            }
        }); //CHATIN


        // The counters rise before the inactive check, so Conti.nPartidas and nPartidasLibres
        // follow the server even while nothing is shown. Payload: creator name, space,
        // player-count digit, creator's seat digit, game id up to the next space, then a list.
        // Example "abc 4117 x": 4 players, seat 1, game 17.
        Cliente.socket.on("nuevaPartida", (args) -> {
            Conti.nPartidas++; Conti.nPartidasLibres++;
            if (!inactivo && !Inicio.nombre.equals("")) {
                if (Inicio.sonido && Conti.ventanaInicio.isVisible()) f.audioTomar(); //SÓLO SI ESTÁ EL INICIO
                aux = (args[0] + "").indexOf(' ');
                aux2 = (args[0] + "").indexOf(' ', aux + 1);
                pID = Integer.parseInt((args[0] + "").substring(aux + 3, aux2)); //pID=Identificador de partida
                if ((args[0] + "").substring(0,aux).equals(Inicio.nombre)) {
                    // Digits are read by subtracting '0'. The creator's button gets prefix 7 and
                    // the number of open places, nJug-1: with 4 players and game 17 the entry
                    // starts "7317 ".
                    Inicio.nJug = (args[0] + "").charAt(aux + 1) - '0';
                    Conti.id = (args[0] + "").charAt(aux + 2) - '0';
                    idPartida = pID;
                    Conti.nAct = 1;
                    f.mostrarInicio("Has creado una partida de " + Inicio.nJug + " "+f.i18n("iJug")+". Pulsa otra vez el botón para cancelar.","b");
                    f.mostrarInicio(f.i18n("iPuesto")+" " + (Conti.id + 1) + ". "+f.i18n("iEsperaOtros")+"...");
                    PanelBotones.botonesData.add(0, "7" + (Inicio.nJug - 1) + "" + pID + " " + (args[0] + "").substring(aux2 + 1));
                    Conti.partidaIniciada = true;
                    PanelBotones.inactivarBotones();
                } else {
                    if (Inicio.mensajesYa)
                        f.mostrarInicio((args[0] + "").substring(0, aux) + " ha creado una nueva partida de " + (((args[0] + "").charAt(aux + 1)) - '0') + " jugadores. Únete a ella...", "b");
                    // Games this player did not create get prefix 6 followed by the total player
                    // count.
                    PanelBotones.botonesData.add(0, "6" + (args[0] + "").charAt(aux + 1) + pID + " " + (args[0] + "").substring(aux2 + 1));
                }
                PanelBotones.repintarBotones();
            }
        }); //NUEVA PARTIDA


        // Payload is the name of whoever started the demo; this player's own demo is ignored.
        Cliente.socket.on("nuevaPartidaDemo", (args) -> {
            if (inactivo || Inicio.nombre.equals("") || (args[0]+"").equals(Inicio.nombre)) ;
            else {
                f.mostrarInicio((args[0]+"") + " ha empezado una partida DEMO.");
                if (Inicio.sonido && Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) f.audioTomar();
            } }); //NUEVA PARTIDA DEMO


        // Payload: joiner name, space, joiner seat digit, total-player digit, present-player
        // digit, game id up to the next space, then the players in the game. Example "abc 14217
        // x": seat 1 (shown as place 2), total 4, present 2, game 17. The game's button is removed
        // first and then added back with the new counts.
        Cliente.socket.on("entraEnPartida", (args) -> {
            if (inactivo || Inicio.nombre.equals("")) ;
            else {
                if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa && Inicio.sonido) f.audioTomar();
                s = args[0] + "";
                aux = s.indexOf(' ');
                aux2 = s.indexOf(' ',aux+1);
                pID = Integer.parseInt(s.substring(aux + 4, aux2));
                PanelBotones.removeBoton(pID); //SI ESTABA, Y SI NO NO.
                if (s.substring(0,aux).equals(Inicio.nombre)) {
                    Conti.yaEnUnaPartida=false;
                    idPartida = pID;
                    // Subtracting one here and adding one when this player is found in the list
                    // leaves nAct equal to the present count; for another player joining this
                    // player's game only the addition runs, raising nAct by one.
                    Conti.nAct = s.charAt(aux + 3) - '0'-1;
                }
                if (f.enPartida(Inicio.nombre,s.substring(aux2+1))) {
                    Conti.nAct++;
                    // Digit characters are compared directly: equal total and present means the
                    // table is full and the button becomes "80" plus the id at the end of the
                    // list; otherwise it goes first with prefix 7 and the open places, e.g. '4' -
                    // '2' = 2.
                    if (s.charAt(aux+2)==s.charAt(aux+3)){
                        PanelBotones.botonesData.add("80" + pID + " " + s.substring(aux2+1));
                        if (s.substring(0,aux).equals(Inicio.nombre))
                            f.mostrarInicio("Has entrado en la partida, te ha tocado el puesto "+(Integer.parseInt(s.charAt(aux+1)+"")+1)+". Comienza la partida.", "b", Interfaz.VERDE2);
                        else if (Inicio.mensajesYa){
                            if (Inicio.femenino)
                                f.mostrar(s.substring(0,aux)+" "+f.i18n("mAcabaEntrar")+". "+f.i18n("iTocado-a")+" "+(Integer.parseInt(s.charAt(aux+1)+"")+1)+". Comienza la partida.","",Interfaz.VERDE2);
                            else
                                f.mostrar(s.substring(0,aux)+" "+f.i18n("mAcabaEntrar")+". "+f.i18n("iTocado")+" "+(Integer.parseInt(s.charAt(aux+1)+"")+1)+". Comienza la partida.","",Interfaz.VERDE2); }
                    }else{
                        PanelBotones.botonesData.add(0, "7" + (s.charAt(aux+2)-s.charAt(aux+3)) + "" + pID + " " + s.substring(aux2+1));
                        if (s.substring(0,aux).equals(Inicio.nombre)) {
                            f.mostrarInicio("Has entrado en la partida, te ha tocado el puesto "+(Integer.parseInt(s.charAt(aux+1)+"")+1)+". Espera a que entren los jugadores que faltan.","b", Interfaz.VERDE2);
                            f.mostrarInicio("Pulsa otra vez el botón para cancelar.","b", Interfaz.VERDE2);
                        } else if (Inicio.mensajesYa)
                            if (Inicio.femenino)
                                f.mostrar(s.substring(0,aux)+" "+f.i18n("mAcabaEntrar")+". "+f.i18n("iTocado-a")+" "+(Integer.parseInt(s.charAt(aux+1)+"")+1)+". Faltan más jugadores.","",Interfaz.VERDE2);
                            else
                                f.mostrar(s.substring(0,aux)+" "+f.i18n("mAcabaEntrar")+". "+f.i18n("iTocado")+" "+(Integer.parseInt(s.charAt(aux+1)+"")+1)+". Faltan más jugadores.","",Interfaz.VERDE2);
                    } }
                else {
                    if (s.charAt(aux + 2) == s.charAt(aux + 3)) {
                        // A game elsewhere filling up lowers the free-game count by one.
                        Conti.nPartidasLibres--;
                        PanelBotones.botonesData.add("80" + pID + " " + s.substring(aux2 + 1));
                        if (Inicio.mensajesYa) f.mostrarInicio(s.substring(0, aux)+" se ha unido a una partida y ya están todos los jugadores. Comienza la partida.","", Interfaz.VERDE2);
                    } else {
                        PanelBotones.botonesData.add(0, "6" + s.charAt(aux + 2) + pID + " " + s.substring(aux2+1));
                        if (Inicio.mensajesYa) {
                            if (s.charAt(aux+2)-s.charAt(aux+3)==1) f.mostrarInicio(s.substring(0, aux)+" se ha unido a una partida. Falta un jugador.", "", Interfaz.VERDE2);
                            else f.mostrarInicio(s.substring(0, aux)+" se ha unido a una partida. Faltan " + (s.charAt(aux+2)-s.charAt(aux+3)) +" jugadores.", "", Interfaz.VERDE2);
                        } } }
                PanelBotones.repintarBotones();
        } }); //ENTRAR en una partida


        // Payload: name, space, active-count digit, game id up to the next space, then a text
        // whose last character is dropped when shown. If the game is this player's, nAct takes the
        // new count; if the returner is this player, idPartida is set and the rejoin button
        // removed.
        Cliente.socket.on("vuelveAPartida", (args) -> {
            if (inactivo || Inicio.nombre.equals("")) ;
            else { if (Conti.ventanaInicio.isVisible() && Inicio.mensajesYa && Inicio.sonido) f.audioTomar();
                s = args[0] + "";
                aux = s.indexOf(' ');
                aux2 = s.indexOf(' ',aux+1);
                pID = Integer.parseInt(s.substring(aux + 2, aux2));
                if (pID==idPartida) Conti.nAct = Integer.parseInt(s.charAt(aux + 1)+"");
                if (s.substring(0,aux).equals(Inicio.nombre)) {
                    Conti.nAct = Integer.parseInt(s.charAt(aux + 1)+"");
                    idPartida = pID;
                    PanelBotones.removeBoton(pID);
                    f.mostrarInicio("Has vuelto a entrar en tu partida ("+s.substring(aux2+1,s.length()-1)+").","b", Interfaz.VERDE2);
                } else if (Inicio.mensajesYa) f.mostrarInicio(s.substring(0,aux) + " ha vuelto a entrar en su partida ("+s.substring(aux2+1,s.length()-1)+").","b", Interfaz.VERDE2);
            } }); //VUELVE A UNA PARTIDA (estando la partida aún creada)


        // Payload: reason digit, canceller name up to the first space, then the game id. The texts
        // show reason 0 as a plain cancel, 1 as leaving the whole game, 2 as going back to chat.
        // If the canceller is this player, idPartida returns to 8 and the new-game buttons are
        // rebuilt.
        Cliente.socket.on("cancelaPartida", (args) -> {
            Conti.nPartidas--;
            if (inactivo || Inicio.nombre.equals("")) ;
            else { if (Conti.ventanaInicio.isVisible() && Inicio.sonido) f.audioTomar();
                aux = (args[0] + "").indexOf(' ');
                pID = Integer.parseInt((args[0] + "").substring(aux + 1));
                // nAct drops only when the cancelled game is this player's; reasons 1 and 2 also
                // clear idPartida in that case.
                if (pID==idPartida) Conti.nAct--;
                PanelBotones.removeBoton(pID);
                if ((args[0] + "").substring(1, aux).equals(Inicio.nombre) ){
                    idPartida = 8;
                    if (Conti.juego!=7) f.mostrarInicio("Cancelaste tu partida. Vuelve a empezar una o entra en una ya iniciada.", "", Interfaz.VERDE2);
                    else f.mostrarInicio("Finalizaste tu partida. Vuelve a empezar una o entra en una ya iniciada.","", Interfaz.VERDE2);
                    PanelBotones.crearBotonesNueva(); }
                else if ((args[0] + "").charAt(0) == '0') { if (Inicio.mensajesYa) f.mostrarInicio((args[0] + "").substring(1, aux) + " ha cancelado su partida.","", Interfaz.VERDE2);
                } else if ((args[0] + "").charAt(0) == '1') {
                    if (Inicio.mensajesYa) f.mostrarInicio("<<< "+(args[0] + "").substring(1, aux) + " ha cancelado su partida y ha abandonado el juego.","", Interfaz.VERDE2);
                    if (pID==idPartida) idPartida = 8;
                } else if ((args[0] + "").charAt(0) == '2'){
                    if (Inicio.mensajesYa) f.mostrarInicio(">>> "+(args[0] + "").substring(1, aux) + " ha vuelto al chat (se cancela su partida).","", Interfaz.VERDE2);
                    if (pID==idPartida) idPartida = 8;
                } } }); //CANCELA PARTIDA


        // Payload: reason digit, leaver name up to the first space, game id up to the second, then
        // the player list. For this player after the last hand (Conti.juego 7) idPartida just
        // returns to 8; otherwise the new-game buttons are rebuilt, Conti.yaEnUnaPartida is set
        // and a "50" button is added to go back into the game.
        Cliente.socket.on("abandonaPartida", (args) -> {
            Conti.nPartidas--;
            if (inactivo || Inicio.nombre.equals("")) ;
            else { if (Conti.ventanaInicio.isVisible() && Inicio.sonido) f.audioTomar();
                aux = (args[0] + "").indexOf(' ');
                aux2 = (args[0] + "").indexOf(' ', aux + 1);
                pID = Integer.parseInt((args[0] + "").substring(aux + 1, aux2));
                if ((args[0] + "").substring(1, aux).equals(Inicio.nombre)) { //Esto viene del servidor y envía un botón para continuar
                    PanelBotones.removeBoton(pID);
                    if (Conti.juego==7) idPartida = 8;
                    else { PanelBotones.crearBotonesNueva();
                        Conti.yaEnUnaPartida = true;
                        f.mostrarInicio("Abandonaste tu partida. Vuelve a entrar en ella.", "b", Interfaz.VERDE2);
                        PanelBotones.botonesData.add(0, "50" + pID + " " + (args[0] + "").substring(aux2 + 1));
                    }
                    PanelBotones.repintarBotones();
                }else {
                    if ((args[0] + "").charAt(0) == '0') {
                        if (Inicio.mensajesYa) f.mostrarInicio((args[0] + "").substring(1, aux) + " ha abandonado su partida.","", Interfaz.VERDE2);
                        //En la ventana de juego, solo si el cliente está en esa partida
                        if (!Conti.ventanaInicio.isVisible() && Conti.juego==7 && idPartida==pID) Mensajes.mostrar((args[0] + "").substring(1, aux) + " ha abandonado la partida.","",Interfaz.VERDE2);
                    }
                    else if ((args[0] + "").charAt(0) == '1'){
                        if (Inicio.mensajesYa) f.mostrarInicio("<<< "+(args[0] + "").substring(1, aux) + " ha abandonado su partida y el juego.","", Interfaz.VERDE2);
                        if (!Conti.ventanaInicio.isVisible() && Conti.juego==7 && idPartida==pID) Mensajes.mostrar((args[0] + "").substring(1, aux) + " ha abandonado la partida y el juego.","",Interfaz.VERDE2);
                    }
                    else if ((args[0] + "").charAt(0) == '2'){
                        if (Inicio.mensajesYa) f.mostrarInicio(">>> "+(args[0] + "").substring(1, aux) + " ha abandonado su partida y ha vuelto al chat.","", Interfaz.VERDE2);
                        if (!Conti.ventanaInicio.isVisible() && Conti.juego==7 && idPartida==pID) Mensajes.mostrar((args[0] + "").substring(1, aux) + " ha abandonado la partida y ha vuelto al inicio.","",Interfaz.VERDE2);
                    }
                    // In the game window, while Conti.juego is not 7 and the leaver sits at this
                    // table, the table shows the logo and a notice whose wording depends on
                    // whether every seat was active (nAct equal to nJug) and whether idDuke holds
                    // a seat; nAct then drops by one.
                    if (!Conti.ventanaInicio.isVisible() && Conti.juego!=7 && f.idEnMiPartida((args[0] + "").substring(1,aux))<5 && !(args[0] + "").substring(1,aux).equals(Inicio.nombre)) {
                        f.mostrar(" ");
                        if (Conti.nAct == Inicio.nJug && idDuke==5) {
                            Mesa.mostrarLogo = true; Interfaz.repintarMesa();
                            Mensajes.mostrar("JUEGO DETENIDO","b");
                            if ((args[0] + "").charAt(0) == '1') Mensajes.mostrar((args[0] + "").substring(1, aux)+" ha abandonado la partida y el juego.","b");
                            else Mensajes.mostrar((args[0] + "").substring(1, aux)+" ha abandonado la partida.","b");
                            if (idDuke<5) Mensajes.mostrar("Espera unos minutos a ver si hay suerte y vuelve, o deja que Duke siga en su puesto mientras tanto...");
                            else Mensajes.mostrar("Espera unos minutos a ver si hay suerte y vuelve, o si dejan que Duke siga en su puesto mientras tanto...");
                        } else if (Conti.nAct == Inicio.nJug && idDuke<5) {
                            Mesa.mostrarLogo=true; Interfaz.repintarMesa();
                            Mensajes.mostrar("JUEGO DETENIDO","b");
                            if ((args[0] + "").charAt(0) == '1') Mensajes.mostrar((args[0] + "").substring(1, aux)+" también ha abandonado la partida y el juego.","b");
                            else Mensajes.mostrar((args[0] + "").substring(1, aux)+" también ha abandonado la partida.","b");
                            Mensajes.mostrar("Espera unos minutos a ver si hay suerte y vuelve...");
                        } else {
                            Mesa.mostrarLogo=true; Interfaz.repintarMesa();
                            if ((args[0] + "").charAt(0) == '1') Mensajes.mostrar((args[0] + "").substring(1, aux)+" también ha abandonado la partida y el juego.","b");
                            else Mensajes.mostrar((args[0] + "").substring(1, aux)+" también ha abandonado la partida.","b");
                        } Conti.nAct--;
                        if (Inicio.sonido) {f.sonidoError();f.esperar(200);f.sonidoError();}
                } } } }); //ABANDONA PARTIDA (en el juego)


        // Payload: game id, space, total digit, present digit, one more digit, then the player
        // list from the fourth character after the space. The old button for the id is removed
        // first. Cases: open with this player (prefix 7 plus open places, idPartida set), open
        // without (prefix 6 plus total), full with this player ("50" to rejoin), full without
        // (prefix 8 plus the extra digit, added last).
        Cliente.socket.on("nuevoBotonPartida", (args) -> {
        if (inactivo || Inicio.nombre.equals("")) ;
        else {
                aux = (args[0] + "").indexOf(' ');
                pID = Integer.parseInt((args[0] + "").substring(0,aux));
                PanelBotones.removeBoton(pID);
                Conti.nPartidas++;
                // Digits compare in numeric order. Free places exist when the total is higher
                // than the number present.
                if ((args[0] + "").charAt(aux+1)>(args[0] + "").charAt(aux+2) && f.enPartida(Inicio.nombre, (args[0] + "").substring(aux+4))) {
                    Conti.nPartidasLibres++; idPartida=pID;
                    PanelBotones.botonesData.add(0, "7" + ((args[0] + "").charAt(aux+1)-(args[0] + "").charAt(aux+2)) + "" + pID + " " + (args[0] + "").substring(aux + 4));
                } else if ((args[0] + "").charAt(aux+1)>(args[0] + "").charAt(aux+2)) {
                    Conti.nPartidasLibres++;
                    PanelBotones.botonesData.add(0, "6" + (args[0] + "").charAt(aux+1) + pID + " " + (args[0] + "").substring(aux + 4));
                }
                else if (f.enPartida(Inicio.nombre, (args[0] + "").substring(aux+4))) {
                    Conti.yaEnUnaPartida=true;
                    PanelBotones.botonesData.add(0, "50" + pID + " " + (args[0] + "").substring(aux + 4));
                } else PanelBotones.botonesData.add("8" + (args[0] + "").charAt(aux+3) + pID + " " + (args[0] + "").substring(aux + 4));
            PanelBotones.repintarBotones();
        }
        }); //NUEVO BOTÓN PARTIDA


        // The counter drops before the inactive check. Payload: game id, space, player-count
        // digit, winner name up to the second space, then a text shown in brackets. Three
        // wordings: another game, this player's game won by this player, or won by someone else.
        Cliente.socket.on("finPartida", (args) -> {
            Conti.nPartidas--;
            if (inactivo || Inicio.nombre.equals("")) ;
            else {
                if (Inicio.sonido && Conti.ventanaInicio.isVisible()) f.audioTomar();
                aux = (args[0] + "").indexOf(' ');
                aux2 = (args[0] + "").indexOf(' ', aux + 1);
                pID = Integer.parseInt((args[0] + "").substring(0, aux));
                if (idPartida!=pID) { if (Inicio.mensajesYa) f.mostrarInicio("Finalizó una partida de " + (args[0] + "").charAt(aux + 1) + " jugadores. Ganó " + (args[0] + "").substring(aux + 2, aux2) + " (" + (args[0] + "").substring(aux2+1) + ").","b", Interfaz.VERDE2);}
                else if ((args[0] + "").substring(aux+2,aux2).equals(Inicio.nombre)) f.mostrarInicio("Finalizó la partida, ganaste tú (" + (args[0] + "").substring(aux2+1)+ ").","b", Interfaz.VERDE2);
                else f.mostrarInicio("Finalizó tu partida, ganó "+(args[0] + "").substring(aux+2,aux2) +" (" + (args[0] + "").substring(aux2+1) + ").","b", Interfaz.VERDE2);
                PanelBotones.removeBoton(pID); //SI ESTABA, Y SI NO NO.
            } }); //FIN PARTIDA


        // Payload: reason digit then the name. A match on this player's name rebuilds the new-game
        // buttons; otherwise the reason digit chooses the lobby text, and any other digit shows
        // nothing.
        Cliente.socket.on("finPartidaDemo", (args) -> {
            if (inactivo || Inicio.nombre.equals("")) ;
            else {
                if (Inicio.sonido && Inicio.mensajesYa && Conti.ventanaInicio.isVisible()) f.audioTomar();
                if ((args[0]+"").substring(1).equals(Inicio.nombre)){
                    PanelBotones.crearBotonesNueva();
                    f.mostrarInicio("Has cancelado tu partida DEMO.","b", Interfaz.VERDE2);
                } else if ((args[0] + "").charAt(0) == '0') { if (Inicio.mensajesYa) f.mostrarInicio((args[0] + "").substring(1) + " ha cancelado su partida DEMO.","b", Interfaz.VERDE2);
                } else if ((args[0] + "").charAt(0) == '1') {
                    if (Inicio.mensajesYa) f.mostrarInicio("<<< "+(args[0] + "").substring(1) + " ha cancelado su partida DEMO y ha abandonado el juego.","b", Interfaz.VERDE2);
                } else if ((args[0] + "").charAt(0) == '2') if (Inicio.mensajesYa) f.mostrarInicio(">>> "+(args[0] + "").substring(1)+ " ha vuelto al chat (canceló su partida DEMO).","b", Interfaz.VERDE2);
            } }); //FIN PARTIDA DEMO


        Cliente.socket.on("finPartidaInv", (args) -> {
            if (inactivo) ;
            else {
                if (Inicio.sonido && Inicio.mensajesYa && Conti.ventanaInicio.isVisible()) f.audioTomar();
                // The ended game's button is removed before the game id is reset to 8.
                Mensajes.mensaje.setEnabled(false); Mensajes.enviar.setEnabled(false); //Hago como que cancela su jugada
                PanelBotones.removeBoton(idPartida); idPartida = 8; //SI ESTABA, Y SI NO NO.
                PanelBotones.crearBotonesNueva();
                Mensajes.mostrar(" ");Mensajes.mostrar(" ");
                Mensajes.mostrar("PARTIDA FINALIZADA. Todos los jugadores han salido ya.","b");
                Mensajes.mostrar("Cierra esta ventana para volver a la pantalla de inicio."); Mensajes.mostrar(" ");
                f.mostrarInicio(f.i18n("iAbandonadoInv")+".");
        } }); //FIN PARTIDA (invitado)


        // Payload is the name returning to lobby chat. Others are announced in the lobby; in the
        // game window after the last hand, a returner from this table is reported as having left
        // the game.
        Cliente.socket.on("vuelveAlChat", (args) -> {
            if (inactivo || Inicio.nombre.equals("") || !Inicio.mensajesYa) ;
            else { if (!(args[0]+"").equals(Inicio.nombre)) {
                if (Conti.ventanaInicio.isVisible() && Inicio.sonido && Inicio.mensajesYa) f.audioTomar();
                f.mostrarInicio(">>> "+(args[0] + "") + " ha vuelto al chat.","b", Interfaz.VERDE2); }
                if (!Conti.ventanaInicio.isVisible() && Conti.juego==7 && f.idEnMiPartida(args[0]+"")<5)
                    Mensajes.mostrar((args[0]+"") + " ha abandonado la partida.","b", Interfaz.VERDE2);
            }
        }); //VUELVE AL CHAT


        // Stats text goes on to f.mostrarStats0 after f.esperar(1000).
        Cliente.socket.on("statsPartidas", (args) -> { f.esperar(1000); f.mostrarStats0(args[0]+""); });


        Cliente.socket.on("statsTopTen1n", (args) -> {
            PanelChat.mostrar("");
            f.mostrarStats1(args[0]+"");
        });

        // Of the three stats listeners, this one sets Inicio.mensajesYa and, the first time, calls
        // PanelBotones.mostrarMensInicio; many lobby listeners print nothing until that flag is
        // true.
        Cliente.socket.on("statsTopTen2", (args) -> {
            f.mostrarStats2(args[0]+"");
            PanelChat.mostrar("");
            if (!Inicio.mensajesYa) {PanelBotones.mostrarMensInicio();}
            Inicio.mensajesYa=true;
        });


        // Payload starts with the sender name up to the first space; the sender's own copy and
        // anything while inactive are ignored.
        Cliente.socket.on("INFOinicio", (args) -> {
            if (inactivo || Inicio.nombre.equals((args[0]+"").substring(0,(args[0]+"").indexOf(' '))) )
                ;
            else { if (Inicio.sonido && Conti.ventanaInicio.isVisible()) f.audioAviso();
                PanelChat.mostrar(args[0]+""); }
        }); //INFO en la ventana de inicio


        // In-game info, skipped while inactive or while the lobby window is showing.
        Cliente.socket.on("INFO", (args) -> {
            if (inactivo || Conti.ventanaInicio.isVisible()) {}
            else {
                if (Inicio.sonido) f.audioAviso();
                Mensajes.mostrar(args[0]+"");
            }
        }); //INFO durante el juego


        //Recibo los nombres de todos los jugadores y mi id
        Cliente.socket.on("NOMBRE", (args) -> {
            // Payload: this player's seat digit, player-count digit, then per seat a name with its
            // client letter glued on the end, a space, an avatar code and a space. Example "02abcj
            // A1 xyzo A2 ": seat 0 of 2, "abc" on client 'j' with avatar A1, "xyz" on 'o' with A2.
            // The space after the last avatar is required, since each avatar is cut at the next
            // space.
            Conti.id = (args[0]+"").charAt(0) -'0'; //id en el juego
            Inicio.nJug = (args[0]+"").charAt(1) -'0';
            // The three arrays are rebuilt at nJug length on every NOMBRE, so seat numbers in
            // later events must stay below nJug.
            Conti.nombre = new String[Inicio.nJug];
            Conti.client = new char[Inicio.nJug];
            Conti.avatar = new String[Inicio.nJug];
            temp=(args[0]+"").substring(2);
            for (int i=0;i<Inicio.nJug;i++) {
                aux=temp.indexOf(' ');
                Conti.nombre[i]=temp.substring(0,aux-1);
                Conti.client[i]=temp.charAt(aux-1);
                temp=temp.substring(aux+1);
                aux=temp.indexOf(' ');
                Conti.avatar[i]=temp.substring(0,aux);
                temp=temp.substring(aux+1);
            }

            // With the lobby showing, any previous game window is disposed and a new Interfaz
            // built; if none exists yet, the NullPointerException path builds the first one.
            try{if (Conti.ventanaInicio.isVisible()){
                Conti.ventana.removeAll();
                Conti.ventana.dispose();
                Conti.ventana=new Interfaz(); } }catch (NullPointerException e){Conti.ventana=new Interfaz();}
            tInicioPartida = System.currentTimeMillis();
            PanelChat.mensaje.setText("");
            Conti.ventanaInicio.setVisible(false);
            Conti.ventana.setVisible(true);
            Conti.ventana.toFront();

            // Seat 1 named "Duke" marks a demo game and gets its explanation; non-premium players
            // instead get one of three notices picked by a random 0, 1 or 2, with a separate
            // female text for 1.
            if (Conti.nombre[1].equals("Duke") ) {
                f.mostrar("IMPORTANTE: ");
                f.mostrar_("• Estás a punto de probar una"); f.mostrar_(" Partida DEMO",    "b", Interfaz.VERDE2);
                f.mostrar(" simulando una partida real contra el servidor, pero ten en cuenta que Duke no sabe jugar: sólo coge y suelta aleatoriamente, y lo valida todo sin comprobar nada.");
                f.mostrar("• Los mensajes de chat que verás en la Partida DEMO serán los que manden otros jugadores desde sus ventanas de inicio (en ellas les aparecerán los mensajes que tú escribas aquí).");
                f.mostrar("• Cierra esta ventana si quieres unirte a alguna partida que organicen."); f.mostrar(""); }
            else if (!Inicio.premium){
                int rnd=(int) (Math.random()*3);
                if (rnd==1 && Inicio.femenino) {
                    Mensajes.mostrar(f.i18n("mNoPremium1a-a"),"bi",Color.RED); Mensajes.mostrar(f.i18n("mNoPremium1b-a")+"...","bi",Color.RED); }
                else { Mensajes.mostrar(f.i18n("mNoPremium"+rnd+"a"),"bi",Color.RED); Mensajes.mostrar(f.i18n("mNoPremium"+rnd+"b")+"...","bi",Color.RED); }
                Mensajes.mostrar(" ");
            }
            // Seated players (not guest id 5) outside a rejoin get the start notice; for
            // non-premium players 2500 is then passed to f.esperar.
            if (Conti.id!=5 && !iniciando) {
                Mensajes.mostrar( f.i18n("mEnUnosSegsPartida")+"...","",Interfaz.colorMensaje);
                if (!Inicio.premium) f.esperar(2500);
            }
            Interfaz.repintar(); try{Interfaz.audioInicio.stop();}catch (Exception e){}

            // A guest's table drops the logo only when every seat is active.
            if (Conti.id == 5) {
                if (Conti.nAct == Inicio.nJug) Mesa.mostrarLogo = false;
                Conti.enJuego=true;
                Interfaz.repintar();
            }
        });


        Cliente.socket.on("CHAT  ", (args) -> {
            if (inactivo || Conti.ventanaInicio.isVisible()) ;
            else {
                aux = (args[0]+"").indexOf(' ');
                if ((args[0]+"").substring(0,aux).equals(Inicio.nombre)){
                    f.mostrar((args[0]+"").substring(0, aux) +" "+f.i18n("mDice")+" " + Inicio.hora.format(new Date())+": " + (args[0]+"").substring(aux+1), "", Interfaz.colorMensaje);
                    if (Inicio.sonido){f.audioAviso();}
                }else{
                    f.mostrar((args[0]+"").substring(0, aux) +" "+f.i18n("mDice")+" " + Inicio.hora.format(new Date())+": " + (args[0]+"").substring(aux+1), "", Interfaz.colorChat);
                    if (Inicio.sonidoChat) f.audioChat(); else if (Inicio.sonido) f.audioAviso();
                }
            }
        });


        // Payload: first player's seat digit, then the hand-number digit; the first player is read
        // only while Conti.juego is below 7. Conti.juego itself comes from the event only on a
        // fresh start (-1), after hands were shown, during a rejoin, or for a guest not yet set
        // up. Hand 7 shows the logo and 8 returns to the lobby.
        Cliente.socket.on("SIGMNO", (args) -> {
            if (Conti.juego<7) {
                Conti.primero = (args[0] + "").charAt(0) - '0';
                Mesa.turnoActual = Conti.primero;
            }
            if (Conti.juego==-1 || Bajadas.mostrarManos || iniciando || (Conti.id==5 && !invIniciado)) {
                Conti.juego = (args[0] + "").charAt(1) - '0';
                Mesa.rondaActual = 0;
                MiMano.inicializar();
            }
            // First hand of a full table: hides the logo and says who deals and who starts. The
            // dealer is the seat before turnoActual, wrapping to the last seat: with nJug 4 and
            // turnoActual 0, seat 3 deals and seat 0 starts.
            if (!iniciando && Mesa.mostrarLogo && Conti.juego==0 && Conti.nAct==Inicio.nJug){
                Mesa.mostrarLogo = false;
                if (Mesa.turnoActual>0) {temp=Conti.nombre[Mesa.turnoActual-1]; temp2=Conti.nombre[Mesa.turnoActual];}
                else { temp=Conti.nombre[Inicio.nJug-1]; temp2=Conti.nombre[0]; }
                f.mostrar(" ");
                if (temp.equals(Inicio.nombre)) f.mostrar(f.i18n("mRepartes")+" "+f.i18n("mEmpezara")+" "+temp2+".");
                else if (temp2.equals(Inicio.nombre)) f.mostrar(temp+" "+f.i18n("mReparte")+" "+f.i18n("mEmpezaras")+".");
                else f.mostrar(temp+" "+f.i18n("mReparte")+" "+f.i18n("mEmpezara")+" "+temp2+".");
            }
            if(Conti.juego==7){
                Mesa.mostrarLogo=true; if (Inicio.musicaInicio) f.audioFinal();
            }
            else if(Conti.juego==8){
                Inicio.escribirPropiedades();
                // Below 20 reconnect attempts the lobby comes back with its buttons active;
                // otherwise the process ends with status 9887.
                if (Cliente.nIntentoReconex<20)
                {Conti.ventana.setVisible(false); Conti.ventanaInicio.setVisible(true); PanelBotones.activarBotones(); f.audioStop(); }
                else { try{Interfaz.audioInicio.stop();}catch (Exception e){} System.exit(9887); }
            }
            else if (Bajadas.mostrarManos){
                // Leaving the hand-display state clears the pile top and the table and zeroes
                // every seat's card count before the deal, then announces dealer and starter as
                // for the first hand.
                Bajadas.mostrarManos=false; Mesa.primera=null; Bajadas.inicializar();
                for (int i=0;i<Inicio.nJug;i++) Mesa.nActual[i]=0;
                if ( (Conti.id!=5 || invIniciado) && !iniciando && Conti.nAct==Inicio.nJug ){
                    if (Mesa.turnoActual>0) {temp=Conti.nombre[Mesa.turnoActual-1]; temp2=Conti.nombre[Mesa.turnoActual];}
                    else { temp=Conti.nombre[Inicio.nJug-1]; temp2=Conti.nombre[0]; }
                    f.mostrar(" ");
                    if (temp.equals(Inicio.nombre)) f.mostrar(f.i18n("mRepartes")+" "+f.i18n("mEmpezara")+" "+temp2+".");
                    else if (temp2.equals(Inicio.nombre)) f.mostrar(temp+" "+f.i18n("mReparte")+" "+f.i18n("mEmpezaras")+".");
                    else f.mostrar(temp+" "+f.i18n("mReparte")+" "+f.i18n("mEmpezara")+" "+temp2+".");
                }
            }
            else if (primeraVez) primeraVez=false;
            else {
                // Any other SIGMNO starts a normal hand with play on and all turn flags cleared;
                // the first plain SIGMNO after a reset only clears primeraVez and skips this.
                Conti.enJuego=true;
                Conti.cartaRobable=false; Conti.tocaSoltar=false; Conti.bajando=false; Conti.sinValidar=false;
                Conti.validacionEnviada=false; Conti.validando = false;
            }
            tInicioJuego=System.currentTimeMillis();
            Interfaz.repintar();
        }); //SIGMANO


        // One dealt card per event, as a code for Carta.deCodeJS. A guest (Conti.id 5) inserts
        // nothing but still sees every seat's count rise by one.
        Cliente.socket.on("REPART", (args) -> {
            if (Conti.id != 5) {
                carta = Carta.deCodeJS(Integer.parseInt(args[0] + ""));
                while (Menu.ordenando) f.esperar(10);
                // The card goes in only after Menu.ordenando is false, so the hand is not changed
                // in the middle of a sort.
                MiMano.miMano.insertarIni(carta);
            }
            if (Inicio.sonido) f.audioAviso();
            for (int i=0; i<Inicio.nJug; i++) Mesa.nActual[i]++;
            Interfaz.repintarMano(); Interfaz.repintarMesaNombres();
        });


        // Payload: discarder seat digit, two-digit card code, two-digit round, then two digits of
        // card count per seat. With nJug 3 the payload is 11 characters and seat i's count sits at
        // 5+2i, so seat 2 is at 9 and 10.
        Cliente.socket.on("DESCAR", (args) -> {
            tFinTurno=System.currentTimeMillis(); //Cuando termina el turno de alguien
            for (int i=0;i<Inicio.nJug;i++) {
                Mesa.nActual[i]=Integer.parseInt((args[0]+"").substring(5+2*i,7+2*i));
                // A seat with zero cards ends play for the hand: Conti.enJuego drops to false, and
                // the turn is then advanced only during a rejoin or for a guest.
                if (Mesa.nActual[i]==0) Conti.enJuego=false;
            }
            auxID = Integer.parseInt((args[0]+"").charAt(0)+"");
            if (Conti.enJuego || iniciando || Conti.id==5) {
                // The turn passes to the next seat and wraps: discarder 3 with nJug 4 gives 4,
                // which resets to 0.
                Mesa.turnoActual = auxID+1;
                if (Mesa.turnoActual==Inicio.nJug) Mesa.turnoActual=0;
            }
            Conti.pisada=false;
            Conti.cartaRobable=false; Conti.hasPedidoRobarContra=false; Conti.tocaSoltar=false; Conti.hiloDescartarseOn=false; Conti.anulando=false;
            Conti.seAcabaDeAnular=false; idRobarContra=Inicio.nJug;
            carta = Carta.deCodeJS(Integer.parseInt((args[0]+"").substring(1,3)));
            Mesa.rondaActual=Integer.parseInt((args[0]+"").substring(3,5));
            Mesa.primera=carta;
            // Round 0 means this discard is the first pile card of a new hand, so the round
            // becomes 1 and the hand's names from Conti.juegosL and Conti.juegos are announced
            // with the first card.
            if (Mesa.rondaActual==0) {
                Mesa.rondaActual=1;
                if ( (Conti.id!=5 || invIniciado) && !iniciando && Conti.nAct==Inicio.nJug ) {
                    Mensajes.mostrar(" ");
                    Mensajes.mostrar("==========================================================");
                    Mensajes.mostrar(" ");
                    Mensajes.mostrar_(f.i18n("mNuevaMano")+": ", "b");
                    Mensajes.mostrar(f.i18n(Conti.juegosL[Conti.juego])+", " + f.i18n(Conti.juegos[Conti.juego]) + ".");
                    Mensajes.mostrar(">>> "+f.i18n("mPrimera")+": \"" + carta.toString() + "\".", "", Interfaz.colorMensaje);
                    Mensajes.mostrar(" ");
                    if (Inicio.sonido) f.audioAviso();
                }
            } else if (Conti.id==auxID ) {
                if ( (Conti.id!=5 || invIniciado) && !iniciando && Conti.nAct==Inicio.nJug ) {
                    Mensajes.mostrar_("<<< "+f.i18n("mDescartado")+": \"" + carta.toString() + "\". ");
                    Mensajes.mostrar(f.i18n("mFinTurno")+".","b");
                    Mensajes.mostrar(" ");
                    if (Inicio.sonido && !MiMano.miMano.esVacio()) f.audioAviso();
                }
            }else {
                if ( (Conti.id!=5 || invIniciado) && !iniciando && Conti.nAct==Inicio.nJug ) {
                    Mensajes.mostrar( "<<< " + Conti.nombre[auxID] + " "+f.i18n("mSeDescarta")+": \"" + carta.toString() + "\".","",Interfaz.colorMensaje);
                    Mensajes.mostrar(" ");
                    if (Inicio.sonido && Mesa.nActual[auxID]>0) f.audioAviso();
            }   }
                // When the next turn is this player's, tocaSoltar is cleared and Bajadas.idPrevio
                // reset to -1 before the draw prompt.
                if (Conti.id==Mesa.turnoActual ) {
                    Conti.tocaSoltar=false;
                    Bajadas.idPrevio=-1;
                    if (!iniciando && Conti.enJuego && Conti.nAct==Inicio.nJug ) {
                        Mensajes.mostrar_(f.i18n("mTuTurno")+". ", "b");
                        Mensajes.mostrar(f.i18n("mCogeCarta")+".");
                    if (Inicio.sonido) f.audioTeToca();
            } }
            if (!Conti.ventanaInicio.isVisible() ) Interfaz.repintarMesa();
            // idAbandona leaves the 8 set by inicializarVariables for 5 once every seat is active.
            if (Conti.nAct==Inicio.nJug ) Conti.idAbandona=5;
        }); //DESCARTARSE


        // Payload: drawer seat digit then the card code; the card is decoded and shown only on the
        // drawer's client. Conti.cartaRobable is set on every client after a deck draw, and the
        // drawer's count rises by one.
        Cliente.socket.on("TOMARM", (args) -> {
            if (Inicio.sonido) f.audioTomar();
            auxID = Integer.parseInt((args[0] + "").charAt(0) + "");
            if (Conti.id == auxID) {
                Conti.tocaSoltar = true;
                carta = Carta.deCodeJS(Integer.parseInt((args[0] + "").substring(1)));
                MiMano.miMano.insertarIni(carta);
                Mensajes.mostrar(">>> " + f.i18n("mCogidoMazo") + ": \"" + carta.toString() + "\".");
                Interfaz.repintarMano();
                tInicioTurno = System.currentTimeMillis();
            } else Mensajes.mostrar(">>> " + Conti.nombre[auxID] + " " + f.i18n("mCogioMazo") + ".", "", Interfaz.colorMensaje);
            Conti.cartaRobable = true;
            Mesa.nActual[auxID]++;
            Interfaz.repintarMesaNombres();
        }); //MAZO


        // Payload: taker seat digit, the taken card's code up to a space, then the code of the
        // card now on top of the pile. Unlike a deck draw, the taken card is named to everyone,
        // and Conti.pisada is set.
        Cliente.socket.on("TOMARP", (args) -> {
            if (Inicio.sonido) f.audioTomar();
            auxID = Integer.parseInt((args[0]+"").charAt(0)+"");
            Mesa.nActual[auxID]++;
            Conti.pisada=true;
            aux = (args[0]+"").indexOf(' ');
            carta = Carta.deCodeJS(Integer.parseInt((args[0] + "").substring(1,aux)));
            if (Conti.id==auxID) {
                Conti.tocaSoltar=true;
                MiMano.miMano.insertarIni(carta);
                Mensajes.mostrar(">>> "+f.i18n("mCogidoPozo")+": \""+carta.toString()+"\".");
                Interfaz.repintarMano();
            }
            else Mensajes.mostrar(">>> "+Conti.nombre[auxID]+" "+f.i18n("mCogioPozo")+": \""+carta.toString()+"\".","",Interfaz.colorMensaje);
            carta = Carta.deCodeJS(Integer.parseInt((args[0] + "").substring(aux+1))); //Nueva carta del pozo
            Mesa.primera = carta;
            Interfaz.repintarMesaPozo();
            Interfaz.repintarMesaNombres();
        }); //POZO


        // Payload: player seat digit, row digit, then groups of four digits, each a two-digit
        // table position and a two-digit card code. Example "21" + "0312": seat 2 lays card code
        // 12 at position 3 of row 1. Each card stays marked sinValidar until VALIDA or NO_VAL
        // clears it.
        Cliente.socket.on("BAJAR ", (args) -> {
            auxID = Integer.parseInt((args[0] + "").charAt(0) + "");
            idBaj = Integer.parseInt((args[0] + "").charAt(1) + "");
            temp = (args[0] + "").substring(2);
            for (int i=0;i<temp.length()/4;i++) {
                if (Inicio.sonido) f.audioAviso();
                carta = Carta.deCodeJS((temp.charAt(4*i+2)-'0')*10+(temp.charAt(4*i+3)-'0'));
                posBaj=(temp.charAt(4*i)-'0')*10+(temp.charAt(4*i+1)-'0');
                Bajadas.bajadas[idBaj][posBaj]=carta;
                Bajadas.bajadas[idBaj][posBaj].sinValidar=true;
                // The player's count drops per card, except for a guest not yet set up, during a
                // rejoin, or when the seat digit is 5.
                if ( (Conti.id!=5 || invIniciado) && !iniciando && auxID != 5) Mesa.nActual[auxID]--;
                Interfaz.repintarBajadas();
                Interfaz.repintarMesaNombres();
                if (Conti.id!=5 || invIniciado) f.esperar(100);
            }
            // The laying player's own client shows the validate control.
            if ( (Conti.id!=5 || invIniciado) && Conti.id==auxID) {
                Mesa.validarVisible = true;
                Interfaz.repintarMesa();
            }

            // bajando stays true until VALIDA, SUBIR or NO_VAL clears it.
            Conti.bajando=true;
        }); //BAJAR


        // Payload: two-digit card code, mover seat, target row, two-digit target position, source
        // row and, when that row is not Inicio.nJug, a two-digit source position. A fixed source
        // passes its fixed flag to the target; the source slot is emptied and the moved card
        // marked sinValidar. A source row equal to nJug carries no position and only marks the
        // target fixed.
        Cliente.socket.on("MOVER ", (args) -> {
            if (Inicio.sonido) f.audioAviso();
            carta = Carta.deCodeJS(((args[0]+"").charAt(0)-'0')*10+((args[0]+"").charAt(1)-'0'));
            auxID = Integer.parseInt((args[0] + "").charAt(2) + "");
            idBaj = Integer.parseInt((args[0] + "").charAt(3) + "");
            posBaj = ((args[0] + "").charAt(4) - '0') * 10 + ((args[0] + "").charAt(5) - '0');
            Bajadas.bajadas[idBaj][posBaj] = carta;
            idPrevio = Integer.parseInt((args[0] + "").charAt(6) + "");
            if (idPrevio != Inicio.nJug) {
                posPrevia = ((args[0] + "").charAt(7) - '0') * 10 + ((args[0] + "").charAt(8) - '0');
                if (Bajadas.fijas[idPrevio][posPrevia]) {
                    Bajadas.fijas[idBaj][posBaj] = true;
                    Bajadas.fijas[idPrevio][posPrevia] = false;
                }
                Bajadas.bajadas[idPrevio][posPrevia] = null;
                if (Bajadas.bajadas[idBaj][posBaj] != null)
                    Bajadas.bajadas[idBaj][posBaj].sinValidar = true;
                Conti.bajando = true;
                if (Conti.id == auxID) {
                    Mesa.validarVisible = true;
                    Interfaz.repintarMesa();
                }
            } else Bajadas.fijas[idBaj][posBaj] = true;
            Interfaz.repintarBajadas();
        }); //MOVER


        // Payload is the seat asking for validation. Other clients count unvalidated table cards,
        // name the requester and enable their validate control with validacionEnviada cleared so
        // this request can be answered too; the requester hides it.
        Cliente.socket.on("MEBAJO", (args) -> {
            auxID = Integer.parseInt(args[0] + "");

            if (Inicio.sonido && Conti.id < 4) f.audioValida(); //Solo hay sonido si no es invitado
            if (Conti.id != auxID) {
                idBaj = auxID;
                nSinValidar = 0;
                for (int i = 0; i < Inicio.nJug; i++)
                    for (int j=0; j<Bajadas.max; j++) {
                        // Empty table slots are null; the NullPointerException catch skips them.
                        try {
                            if (Bajadas.bajadas[i][j].sinValidar) nSinValidar++;
                        }catch (NullPointerException e){}
                    }


                    if (Conti.id<4) Mensajes.mostrar_("**** "+f.i18n("mValida")+" "+f.i18n("pDe")+" "+Conti.nombre[idBaj],"b");
                        else Mensajes.mostrar_("**** "+f.i18n("mValidandose")+" "+Conti.nombre[idBaj],"b");

                // If the seat whose turn it is has not laid down this hand, the text for the
                // current hand from Conti.juegos is shown in red instead of a card count.
                if (!Bajadas.bajado[Mesa.turnoActual])  { Mensajes.mostrar_(" (" + f.i18n("mToca")+" " + f.i18n(Conti.juegos[Conti.juego]) + ")","b",Color.RED); Mensajes.mostrar(".","b"); }
                else if (nSinValidar > 1) Mensajes.mostrar(" (" + nSinValidar + " " + f.i18n("mCartas") + ").");
                     else Mensajes.mostrar(" (" + f.i18n("mUnaCarta") + ").");
                Conti.validando = true;
                Mesa.validarVisible = true;
                Conti.validacionEnviada = false; //Para poder validar esta nueva también
            } else Mesa.validarVisible = false;
            Interfaz.repintarMesa();
            // A steal request by this player that has not led to a pile take is reported as
            // stopped.
            if (Conti.hasPedidoRobarContra && !Conti.pisada) Mensajes.mostrar("### \""+f.i18n("mRobarContra")+"\" "+f.i18n("mDetenido")+".");
        }); //MEBAJO


        // Undoes a rejected lay-down with the same payload layout as BAJAR: each card returns to
        // the owner's hand on the owner's client, its slot is emptied and the owner's count rises.
        // Setting Conti.anulando here is what lets the following NO_VAL print its messages.
        Cliente.socket.on("SUBIR ", (args) -> {
            auxID = Integer.parseInt((args[0] + "").charAt(0) + "");
            idBaj = Integer.parseInt((args[0] + "").charAt(1) + "");
            temp = (args[0] + "").substring(2);
            Conti.bajando=false; Conti.validando=false; Conti.anulando=true;
            Conti.sinValidar=false; Conti.validacionEnviada=false; Mesa.validarVisible=false;
            while (Menu.ordenando) f.esperar(10);
            for (int i=0;i<temp.length()/4;i++) {
                if (Inicio.sonido) f.audioTomar();
                Mesa.nActual[auxID]++;
                carta = Carta.deCodeJS((temp.charAt(4*i+2)-'0')*10+(temp.charAt(4*i+3)-'0'));
                if (Conti.id==auxID) MiMano.miMano.insertarIni(carta);
                posBaj=(temp.charAt(4*i)-'0')*10+(temp.charAt(4*i+1)-'0');
                Bajadas.bajadas[idBaj][posBaj]=null;
                Interfaz.repintarBajadas();
                Interfaz.repintarMano(); Interfaz.repintarMesa();
            }
        }); //SUBIR (bajada inválida)


        // Payload is the seat whose lay-down was accepted. Clears the lay-down flags, marks that
        // seat in Bajadas.bajado, and at the end fixes every occupied table slot and clears
        // sinValidar, so the next lay-down starts from a settled table.
        Cliente.socket.on("VALIDA", (args) -> {
            Conti.bajando=Conti.sinValidar=Conti.validacionEnviada=Conti.validando=false;
            idBaj = Integer.parseInt(args[0] + "");
            if ( (Conti.id!=5 || invIniciado) && !iniciando && Conti.nAct==Inicio.nJug ) {
                Mensajes.mostrar("**** " + f.i18n("mValidada") + ".", "b", Interfaz.colorMensaje);
                // The accepted sound plays only while that seat still holds more than one card.
                if (Mesa.nActual[idBaj]>1) {
                    if (Inicio.musica) f.audioBajadaValida();
                    else if (Inicio.sonido && Conti.id == idBaj) f.audioTeToca();
                    else if (Inicio.sonido) f.audioAviso();
                }
            }
            Mesa.validarVisible = false;
            Interfaz.repintarMesa();
            Bajadas.bajado[idBaj] = true;
            //Si solo me queda una carta, me descarto automáticamente de ella
            if (Conti.id==idBaj && !iniciando && MiMano.miMano.nCartas==1) {
                f.esperar(1000);
                if (MiMano.indice == 0 && MiMano.miMano.nCartas==1){
                    Mesa.primera = MiMano.miMano.extraer(0);
                    aux = Carta.codeJS(Mesa.primera);
                    f.enviar("SOLTAR", aux+"");
                    Mesa.nActual[idBaj]--;
                    Conti.enJuego=false;
                    Interfaz.repintarMesa();
                    Interfaz.repintarMano();
                }else if (MiMano.miMano.nCartas==1){
                    Mensajes.mostrar_( f.i18n("mContinua")+". ", "b");
                    Mensajes.mostrar( f.i18n("mTeTocaSoltar")+".");
                }
            } else if (Conti.id==idBaj && !iniciando && MiMano.miMano.nCartas!=0) {
                Mensajes.mostrar_( f.i18n("mContinua")+". ", "b");
                Mensajes.mostrar( f.i18n("mTeTocaSoltar")+".");
            }
            //Dejo fijas las cartas que hay en la mesa, y ninguna sin validar
            for (int i=0;i<Inicio.nJug;i++) for (int j=0; j<Bajadas.max; j++)
                if (Bajadas.bajadas[i][j]!=null) {Bajadas.bajadas[i][j].sinValidar=false; Bajadas.fijas[i][j]=true;} else Bajadas.fijas[i][j]=false;
            Bajadas.seleccionada=false; Bajadas.idPrevio=-1;
            Interfaz.repintarBajadas();
            Interfaz.repintarMesa();
        }); //VALIDA


        // Payload: seat whose lay-down was rejected, then the seat that rejected it. Messages
        // appear only with a full table and Conti.anulando set by the preceding SUBIR; the table
        // is then fixed as in VALIDA and every lay-down flag, anulando included, is cleared.
        Cliente.socket.on("NO_VAL", (args) -> {
            tInicioAnular = System.currentTimeMillis();
            auxID = Integer.parseInt((args[0] + "").charAt(0) + "");
            aux = Integer.parseInt((args[0] + "").charAt(1) + "");
            if (  Conti.nAct==Inicio.nJug && Conti.anulando) {
                if (Conti.id != aux) Mensajes.mostrar("**** " + f.i18n("mInvalidada") + " " + Conti.nombre[aux].toUpperCase() + ".");
                else Mensajes.mostrar("**** " + f.i18n("mHasInvalidado") + ".");
                Conti.seAcabaDeAnular = true;
            if (Inicio.musica) f.audioSubete();
                    else if (Inicio.sonido && Conti.id==auxID) f.audioTeToca();
                 if (Conti.id==auxID) {
                     Mensajes.mostrar_( f.i18n("mContinua") + ". ", "b");
                     Mensajes.mostrar(f.i18n("mTeTocaSoltar") + ".");
                }
            }
            //Dejo fijas las cartas que hay en la mesa, y ninguna sin validar
            for (int i=0;i<Inicio.nJug;i++) for (int j=0; j<Bajadas.max; j++)
                if (Bajadas.bajadas[i][j]!=null) {Bajadas.bajadas[i][j].sinValidar=false; Bajadas.fijas[i][j]=true;} else Bajadas.fijas[i][j]=false;
            Conti.bajando=false; Conti.sinValidar=false; Conti.validacionEnviada=false; Conti.validando=false;
            Conti.anulando=false; Mesa.validarVisible=false;
            Bajadas.seleccionada=false; Bajadas.idPrevio=-1;
            Interfaz.repintarBajadas();
            Interfaz.repintarMesa();
        }); //NO VALIDA


        Cliente.socket.on("PIDERC", (args) -> { //PEDIR ROBAR CONTRA
            // Payload is the requesting seat; on its own client hasPedidoRobarContra is set, which
            // DESCAR clears.
            idBaj = Integer.parseInt(args[0] + "");
            if (idBaj==Conti.id) { Conti.hasPedidoRobarContra=true;
                Mensajes.mostrar("### "+f.i18n("mHasSolicitado")+" "+f.i18n("mRobarContra").toUpperCase()+".");
            }
            else Mensajes.mostrar("### "+Conti.nombre[idBaj]+" "+f.i18n("mHaSolicitado")+" "+f.i18n("mRobarContra").toUpperCase()+".","", Interfaz.colorMensaje);
            if (Inicio.sonido) f.audioContra();
        });


        // Payload of seven characters: thief seat, stolen card code at 1 and 2, penalty card code
        // at 3 and 4, new pile top at 5 and 6. The thief's count rises by two; only the thief's
        // client decodes and adds both cards.
        Cliente.socket.on("CONTRA", (args) -> {
            if (Inicio.sonido) f.audioContra();
            Conti.pisada=true;
            idRobarContra=Integer.parseInt((args[0] + "").charAt(0) + "");
            Mesa.nActual[idRobarContra]+=2;
            carta = Carta.deCodeJS(Integer.parseInt((args[0]+"").substring(1,3)));
            if (idRobarContra!=Conti.id) Mensajes.mostrar("### "+Conti.nombre[idRobarContra]+" "+f.i18n("mHaRobado")+": \""+carta.toString()+"\".", "", Interfaz.colorMensaje);
            else { //Es mi ID
                while (Menu.ordenando) f.esperar(10);
                Mensajes.mostrar("### "+f.i18n("mHasRobado")+": \""+carta.toString()+"\"");
                MiMano.miMano.insertarIni(carta);
                carta = Carta.deCodeJS(((args[0] + "").charAt(3) - '0') * 10 + ((args[0] + "").charAt(4) - '0'));
                Mensajes.mostrar("### "+f.i18n("mCastigo")+": \""+carta.toString()+"\".");
                MiMano.miMano.insertarIni(carta);
                Interfaz.repintarMano();
                // Each steal adds two cards, so above 32 cards no further steal is announced as
                // possible and above 30 only one more.
                if (MiMano.miMano.nCartas>32) { Mensajes.mostrar("### ¡¡No cogen más cartas en tu mano!!"); Mensajes.mostrar("### YA NO PUEDES ROBAR MÁS DE CONTRA"); }
                else if (MiMano.miMano.nCartas>30) { Mensajes.mostrar("### ¡¡Casi no cogen más cartas en tu mano!!"); Mensajes.mostrar("### SÓLO PUEDES ROBAR DE CONTRA UNA VEZ MÁS"); }
            }
            Mesa.primera = Carta.deCodeJS( ((args[0] + "").charAt(5) - '0') * 10 + ((args[0] + "").charAt(6) - '0'));
            Interfaz.repintarMesaNombres(); Interfaz.repintarMesaPozo();
        }); //ROBAR CONTRA


        // Payload: index into Puntos.puntos, the seat named as winner, the seat that closed the
        // hand, then from index 3 space-separated fields. A client still holding cards reports
        // them as MANOOK: its seat plus two zero-padded digits per card code, so seat 2 holding
        // codes 7 and 41 sends "20741".
        Cliente.socket.on("PUNTOS", (args) -> {
            Conti.enJuego=false;
            Puntos.puntos[Integer.parseInt((args[0] + "").charAt(0) + "")] = (args[0] + "").substring(3);
            Interfaz.repintarPuntos();
            if (MiMano.miMano.nCartas>0) {
                temp="";
                for (int i = 0; i < MiMano.miMano.nCartas; i++) {
                    if (Carta.codeJS(MiMano.miMano.cartas[i])<10) temp+="0"+Carta.codeJS(MiMano.miMano.cartas[i]);
                    else temp+=Carta.codeJS(MiMano.miMano.cartas[i]); }
                f.enviar("MANOOK", Conti.id+temp); }
            temp=(args[0]+"").substring(3);
            // Field 0 is tJuego, field 1 is skipped, each even field from 2 is one seat's score
            // and odd fields from 3 are skipped. With nJug 2 the loop reads six fields, scores
            // from fields 2 and 4. A score starting with '-' is stored as -10; otherwise digits
            // are folded in, so "125" gives 1, 12, 125. What remains in temp is shown as the
            // minutes played.
            for (int i=0;i<2+2*Inicio.nJug;i++) {
                aux=temp.indexOf(' ');
                switch(i){ case 0: tJuego=temp.substring(0, aux); break; case 1: break; default:
                    if (i % 2 == 0) {
                    if (temp.charAt(0)=='-') Bajadas.puntos[i/2-1]=-10;
                    else {Bajadas.puntos[i/2-1]=0; for (int j=0;j<aux;j++) Bajadas.puntos[i/2-1]=10*Bajadas.puntos[i/2-1]+(temp.charAt(j)-'0'); } } }
                temp=temp.substring(aux+1);
            }
            auxID = Integer.parseInt((args[0] + "").charAt(1) + "");
            idBaj = Integer.parseInt((args[0] + "").charAt(2) + "");
            // Hand 6 is the last: juego becomes 7, the winner and closer are announced with the
            // final sounds and non-premium notices. Other hands announce the closer and the seat
            // named as winner and warn that the next hand follows.
            if (Conti.juego==6) {
                tFinalPartida=System.currentTimeMillis();
                Conti.juego++;
                if (Conti.id<4 && Conti.nAct==Inicio.nJug) {
                    if (Inicio.musica) {
                        try{Interfaz.audioBajadaValida.stop(); f.esperar(10); Interfaz.audioBajadaValida.setFramePosition(0);}catch (Exception e){}
                        if (Conti.id == auxID) f.audioGanador();
                        else f.audioPerdedorFinal();
                    }
                    else if (Inicio.sonido) { if (Conti.id == auxID) f.audioValida();
                    else f.audioContra();
                }   }
                if (Conti.id == idBaj) f.mostrar( f.i18n("mHasCerradoUltimo")+".");
                else f.mostrar(Conti.nombre[idBaj] + " "+ f.i18n("mHaCerradoUltimo")+".");
                if (Conti.id == auxID) Mensajes.mostrar(f.i18n("mFinPartida")+". "+f.i18n("mHasGanado")+".","b");
                else Mensajes.mostrar(f.i18n("mFinPartida")+". " + Conti.nombre[auxID].toUpperCase() + " " + f.i18n("mHaGanado").toUpperCase()+".","b");
                Mensajes.mostrar(f.i18n("mPartidaDuro") + " " + temp + " "+f.i18n("mMins")+".");
                Mensajes.mostrar(" ");
                f.esperar(500); Inicio.escribirPropiedades();
                if (!Inicio.premium) {
                    if (Conti.id%2==0){ Mensajes.mostrar(f.i18n("mNoPremiumAa"),"bi", Color.RED);
                        Mensajes.mostrar(f.i18n("mNoPremiumAb"),"i", Color.RED);
                        Mensajes.mostrar_(f.i18n("mNoPremiumAc")+". ","i", Color.RED); Mensajes.mostrar(f.i18n("iGracias")+".","b", Color.RED);
                    }else {
                        Mensajes.mostrar(f.i18n("mNoPremiumBa"),"bi", Color.RED);
                        Mensajes.mostrar_(f.i18n("mNoPremiumBb")+": ","i", Color.RED); Mensajes.mostrar_(f.i18n("mNoPremiumBc")+". ","i", Color.RED);
                        Mensajes.mostrar(f.i18n("iGracias")+".","b", Color.RED);
                    }   Mensajes.mostrar(" ");    }
            } else {
                if (Conti.id<4 && Conti.nAct==Inicio.nJug && !iniciando) {
                    if (Inicio.musica) {
                        try{Interfaz.audioBajadaValida.stop(); f.esperar(10); Interfaz.audioBajadaValida.setFramePosition(0);}catch (Exception e){}
                        // Losers above 100 points hear a different sound from other losers.
                        if (Conti.id == idBaj) f.audioGanador();
                        else if (Bajadas.puntos[Conti.id] > 100) f.audioMasPerdedor();
                        else f.audioPerdedor();
                    } else if (Inicio.sonido) { if (Conti.id == idBaj) f.audioValida();
                                                else f.audioContra();
                }   }
                if ( (Conti.id!=5 || invIniciado) && !iniciando && Conti.nAct==Inicio.nJug) {
                    // The remaining text picks the wording: "0", "1" or any other number of
                    // minutes.
                    switch (temp) {
                        case "0": Mensajes.mostrar_(f.i18n("mFinMano")+" \"" + f.i18n(Conti.juegos[Conti.juego])+"\". ", "b");
                              Mensajes.mostrar( f.i18n("mDuroMenos")+"."); break;
                        case "1": Mensajes.mostrar_(f.i18n("mFinMano")+" \"" + f.i18n(Conti.juegos[Conti.juego])+"\". ", "b");
                              Mensajes.mostrar( f.i18n("mDuroUn")+"."); break;
                        default:  Mensajes.mostrar_(f.i18n("mFinMano")+" \"" + f.i18n(Conti.juegos[Conti.juego])+"\". ", "b");
                              Mensajes.mostrar( f.i18n("mDuro")+" " + temp + " "+f.i18n("mMins")+".");
                    } if (Conti.id == idBaj) {
                        if (idBaj==auxID) f.mostrar( f.i18n("mHasCerrYVasGan")+".");
                        else f.mostrar(f.i18n("mHasCerrVaGan")+" " + Conti.nombre[auxID]+".");
                    } else {
                        if (Conti.id == auxID) f.mostrar(Conti.nombre[idBaj] + " "+ f.i18n("mHaCerrVasGan")+".");
                        else if (idBaj==auxID) f.mostrar(Conti.nombre[idBaj] + " "+ f.i18n("mHaCerrYVaGan")+".");
                        else f.mostrar(Conti.nombre[idBaj] + " "+ f.i18n("mHaCerrVaGan")+" "+ Conti.nombre[auxID]+".");
                    }
                    Mensajes.mostrar( f.i18n("mEnUnosSegsMano")+"...","",Interfaz.colorMensaje);
                }
            }
            // Outside a rejoin the hand and table are cleared and mostrarManos set, which lets
            // MUESTR lay out the hands and makes the next SIGMNO clear the table for the new deal.
            if (!iniciando) {
                MiMano.inicializar(); Bajadas.inicializar(); Interfaz.repintar();
                Bajadas.mostrarManos=true;
            }
        }); //PUNTOS


        // Payload: seat digit then two digits per card; the cards fill that seat's row from
        // position 0, marked sinValidar. Ignored unless PUNTOS set mostrarManos.
        Cliente.socket.on("MUESTR", (args) -> {
            if (Bajadas.mostrarManos) {
                idBaj = Integer.parseInt((args[0] + "").charAt(0) + "");
                temp = (args[0] + "").substring(1);
                for (int i= 0; i<temp.length()/2; i++) {
                    carta = Carta.deCodeJS(Integer.parseInt(temp.charAt(2*i)+"")*10+Integer.parseInt(temp.charAt(2*i+1)+""));
                    Bajadas.bajadas[idBaj][i]=carta;
                    Bajadas.bajadas[idBaj][i].sinValidar=true;
                    Interfaz.repintarBajadas();
                }
            }
        }); //MUESTRA


        // First digit 9 opens a rejoin (iniciando); this player's seat closes it and loads saved
        // state; 8 means idDuke takes the seat at digit 1; any other seat is another player
        // rejoining. For digits below 8 the shared tail then applies: turn at 10, play flag 11,
        // hands shown 12, stealable 13, waiting for next hand 14, must discard 15, missing players
        // from 17.
        Cliente.socket.on("JREINC", (args) -> {
            if ((args[0]+"").charAt(0)=='9')
                 iniciando=true;
            else if (Integer.parseInt((args[0] + "").charAt(0) + "") == Conti.id) {
                iniciando=false; Mesa.mostrarLogo=false;
                if (f.manosIguales()) {
                    // When f.manosIguales() is true, the order held in MiMano.miManoPrevio is
                    // copied over the hand's cards.
                    System.arraycopy(MiMano.miManoPrevio, 0, MiMano.miMano.cartas, 0, MiMano.miManoPrevio.length);
                    Interfaz.repintarMano();
                }
                // Own rejoin state by fixed position: 1 steal request, 2 active count, 3 hand
                // number, 4 and 5 guest count, 6 guest chat, 7 and 8 round, 9 pile taken, 16
                // idDuke seat (5 for none).
                Conti.hasPedidoRobarContra = (args[0] + "").charAt(1) == '1';
                Conti.nAct = Integer.parseInt((args[0] + "").charAt(2) + "");
                Conti.juego = Integer.parseInt((args[0] + "").charAt(3) + "");
                Conti.nInv = Integer.parseInt((args[0] + "").substring(4, 6));
                Menu.chatInv.setState((args[0] + "").charAt(6) == '1');
                Mesa.rondaActual = Integer.parseInt((args[0] + "").substring(7, 9));
                Conti.pisada = (args[0] + "").charAt(9) == '1';
                idDuke = Integer.parseInt((args[0] + "").charAt(16)+"");
                Mensajes.mostrar_(Inicio.hora.format(new Date()) + " ");
                if (Conti.juego == 0 && Mesa.rondaActual==0) {
                    Mensajes.mostrar(f.i18n("mAcabasEntrar")+".", "b");
                } else {
                    Mensajes.mostrar(f.i18n("mAcabasReincorp")+".", "b");
                }
                Interfaz.repintarMesaNombres();
                if (idDuke<5) {
                    Mensajes.mostrar(f.i18n("mJugandoDuke")+" "+ Conti.nombre[idDuke]+".", "b");
                    Interfaz.avatar[idDuke] = Interfaz.duke;
                }
            }
            else if ((args[0] + "").charAt(0) == '8') { //Entra Duke en el puesto de un jugador
                Conti.nAct = Integer.parseInt((args[0] + "").charAt(2) + "");
                idDuke = Integer.parseInt((args[0] + "").charAt(1) + "");
                Mensajes.mostrar_(Inicio.hora.format(new Date()) + " ");
                Mensajes.mostrar( f.i18n("mEntraDuke")+" "+ Conti.nombre[idDuke]+".", "b");
                if (Inicio.sonido) f.audioChat(); Mesa.mostrarLogo=false; Mesa.validarVisible=false;
                Interfaz.avatar[idDuke] = Interfaz.duke;
                Interfaz.repintarMesa();
            }
            else {
                Conti.nAct = Integer.parseInt((args[0] + "").charAt(2) + "");
                try {
                    if (Conti.juego == 0 && Mesa.rondaActual==0) {
                        Mensajes.mostrar_(Inicio.hora.format(new Date()) + " ");
                        Mensajes.mostrar(Conti.nombre[Integer.parseInt((args[0] + "").charAt(0) + "")]+" "+ f.i18n("mAcabaEntrar")+".", "b");
                    } else {
                        Mensajes.mostrar(" ");
                        Mensajes.mostrar_(Inicio.hora.format(new Date()) + " ");
                        Mensajes.mostrar(Conti.nombre[Integer.parseInt((args[0] + "").charAt(0) + "")]+" "+ f.i18n("mAcabaReincorp")+".", "b");
                    }
                    f.esperar(250);
                    if (Inicio.sonido) { f.audioChat(); f.esperar(250); f.audioChat(); f.esperar(250); f.audioChat(); f.esperar(250); }
                }catch (NullPointerException e){e.printStackTrace();}
                }
            // Digits 8 and 9 carry no table state and skip this tail.
            if (Integer.parseInt((args[0] + "").charAt(0) + "")<8) {
                Mesa.turnoActual = Integer.parseInt((args[0] + "").charAt(10) + "");
                Conti.enJuego = (args[0] + "").charAt(11) == '1';
                Bajadas.mostrarManos = (args[0] + "").charAt(12) == '1';
                // With every seat active the table is shown and the player learns how play
                // resumes: waiting for the next hand, a fresh first hand with dealer and starter,
                // or whose turn it is and whether that seat must draw or discard.
                if (Conti.nAct == Inicio.nJug) {
                    if (!Conti.ventanaInicio.isVisible()) {
                        Mesa.mostrarLogo = false; Interfaz.repintarMesa(); Interfaz.repintarBajadas();
                    }
                    Conti.cartaRobable = (args[0] + "").charAt(13) == '1';
                    Conti.idAbandona = 5;
                    primeraVez=false;
                    if ((args[0]+"").charAt(14)=='1') Mensajes.mostrar(f.i18n("mEsperaSigMano")+"...");
                    else if (Conti.juego==0 && Mesa.rondaActual==0) { primeraVez=true;
                        Mensajes.mostrar(" ");
                        Mensajes.mostrar_(f.i18n("mComienza")+": ");
                        Mensajes.mostrar(f.i18n(Conti.juegosL[Conti.juego])+"." );
                        if (Mesa.turnoActual>0) {temp=Conti.nombre[Mesa.turnoActual-1]; temp2=Conti.nombre[Mesa.turnoActual];}
                        else { temp=Conti.nombre[Inicio.nJug-1]; temp2=Conti.nombre[0]; }
                        f.mostrar(" ");
                        if (temp.equals(Inicio.nombre)) f.mostrar(f.i18n("mRepartes")+" "+f.i18n("mEmpezara")+" "+temp2+".");
                        else if (temp2.equals(Inicio.nombre)) f.mostrar(temp+" "+f.i18n("mReparte")+" "+f.i18n("mEmpezaras")+".");
                        else f.mostrar(temp+" "+f.i18n("mReparte")+" "+f.i18n("mEmpezara")+" "+temp2+".");
                    }
                    else {
                        Mensajes.mostrar(f.i18n("mContinuaPartida")+"...");
                        if (Mesa.turnoActual == Conti.id && (args[0] + "").charAt(15) == '1') {
                            Conti.tocaSoltar = true;
                            Mensajes.mostrar( " " );
                            Mensajes.mostrar_( f.i18n("mContinua")+". ", "b");
                            Mensajes.mostrar( f.i18n("mTeTocaSoltar")+".");
                            if (Inicio.sonido) f.audioTeToca();
                        } else if (MiMano.miMano.nCartas>0) {
                            f.mostrar(" ");
                            if (Mesa.turnoActual == Conti.id) {
                                Mensajes.mostrar_(f.i18n("mTuTurno")+". ", "b");
                                Mensajes.mostrar(f.i18n("mCogeCarta")+".");
                                if (Inicio.sonido) f.audioTeToca();
                            }
                            else if ((args[0] + "").charAt(15)=='1') Mensajes.mostrar(f.i18n("mTurnoDe")+" " + Conti.nombre[Mesa.turnoActual]+". "+f.i18n("mLeTocaSoltar")+".");
                            else Mensajes.mostrar(f.i18n("mTurnoDe")+" " + Conti.nombre[Mesa.turnoActual]+". "+f.i18n("mLeTocaRobar")+".");
                        }
                        // idDuke is cleared, restoring the avatar from Conti.avatar, when the
                        // rejoining seat is the one idDuke held; with no idDuke seat it stays 5
                        // and the table is repainted.
                        if (idDuke==5 || (idDuke<5 && Integer.parseInt((args[0] + "").charAt(0) + "")==idDuke )) {
                            if (idDuke<5) Interfaz.avatar[idDuke] = Avatar.devImagen( Conti.avatar[idDuke]);
                            idDuke = 5; Interfaz.repintarMesa();
                } }   } else {
                    // Without every seat active, the missing players' text from position 17 is
                    // shown and the client waits.
                    if (Conti.juego == 0 && Mesa.rondaActual==0) Mensajes.mostrar(f.i18n("mAunFaltanEntrar")+" (" + (args[0] + "").substring(17) + ").");
                    else Mensajes.mostrar(f.i18n("mAunFaltan")+" (" + (args[0] + "").substring(17) + ").");
                    Mensajes.mostrar(f.i18n("iEsperaPF")+".");
                }   } }); //JREINC (reincorporar tras abandonar, o entrada de Duke)


                // Guest events, chosen by the first character: 9 full start state (turn at 1,
                // hands shown at 2, guest chat at 3, validating at 7, missing list after the first
                // space), 8 minimal start, 7 a new guest list, 0 to 4 this client becoming a guest
                // with that many players, and, with guest chat on, 5 or 6 for a guest arriving or
                // leaving. With guest chat off only 5 is handled.
                Cliente.socket.on("INVTDO", (args) -> {
                    if ((args[0]+"").charAt(0)=='9'){
                        invIniciado=true;
                        Mesa.turnoActual = Integer.parseInt((args[0] + "").charAt(1) + "");
                        Bajadas.mostrarManos=(args[0]+"").charAt(2)=='1';
                        Conti.validando=(args[0]+"").charAt(7)=='1'; Mesa.validarVisible=Conti.validando;
                        try {Interfaz.repintarMesa();}catch (Exception e){}
                        Menu.chatInv.setState((args[0]+"").charAt(3)=='1');
                        Mensajes.mensaje.setEnabled(Menu.chatInv.getState()); Mensajes.enviar.setEnabled(Menu.chatInv.getState());
                        if (Menu.chatInv.getState()) Mensajes.mensaje.requestFocus(); else { PanelInv.mensaje.requestFocus(); Mensajes.mostrar("----- "+f.i18n("mChatInvOFF-")+"."); }
                        if (idDuke<5) {
                            Mensajes.mostrar(f.i18n("mJugandoDuke")+" "+ Conti.nombre[idDuke]+".", "b");
                            Interfaz.avatar[idDuke] = Interfaz.duke;
                        }
                        if (Inicio.nJug!=Conti.nAct) { Mensajes.mostrar("Hay jugadores fuera de la partida ("+(args[0]+"").substring((args[0]+"").indexOf(' ')+1)+")."); Mensajes.mostrar("Espera a que regresen..."); }
                        //Desactivar también el resto del menú para el invitado
                        for (JMenuItem accion : Menu.acciones) accion.setEnabled(false);
                        // A guest cannot act: every action item, the chat toggle, two help entries
                        // and the sort buttons are disabled.
                        Menu.chatInv.setEnabled(false); Menu.ayuda[3].setEnabled(false); Menu.ayuda[4].setEnabled(false);
                        Menu.botonOrdenar.setEnabled(false); Menu.botonOrdenarAsc.setEnabled(false); Menu.botonOrdenarPalos.setEnabled(false);
                        PanelInv.mostrarLista(listaPrevia);
                        tUltRecepcion=System.currentTimeMillis();
                    } else if ((args[0] + "").charAt(0) == '8') {
                    invIniciado = true;
                    Menu.chatInv.setState(true); Mensajes.mensaje.setEnabled(true); Mensajes.enviar.setEnabled(true);
                    for (JMenuItem accion : Menu.acciones) accion.setEnabled(false);
                    Menu.chatInv.setEnabled(false); Menu.ayuda[3].setEnabled(false);
                    Menu.botonOrdenar.setEnabled(false); Menu.botonOrdenarAsc.setEnabled(false); Menu.botonOrdenarPalos.setEnabled(false);
                    PanelInv.mostrarLista(listaPrevia);
                    tUltRecepcion=System.currentTimeMillis();
                    }  else if ((args[0] + "").charAt(0)=='7')
                        listaInv=(args[0] + "").substring(1);
                    else if (Integer.parseInt((args[0] + "").charAt(0) + "")<5) {
                        // Conti.id 5 marks this client as guest; active count from digit 4, guest
                        // count from 5 and 6, idDuke from 8, game id from 9 up to the first space.
                        Conti.id=5;
                        Inicio.nJug = Integer.parseInt((args[0] + "").charAt(0) + "");
                        Conti.nAct = Integer.parseInt((args[0] + "").charAt(4) + "");
                        Conti.nInv = Integer.parseInt((args[0] + "").substring(5, 7));
                        idDuke = Integer.parseInt((args[0] + "").charAt(8)+"");
                        idPartida=Integer.parseInt((args[0]+"").substring(9,(args[0]+"").indexOf(' ')));
                    } else if (Menu.chatInv.getState() ) {
                        Conti.nInv = Integer.parseInt((args[0] + "").substring(2, 4));
                        temp2 = (args[0]+"").substring(4,(args[0]+"").indexOf(' '));
                        listaInv=(args[0] + "").substring((args[0]+"").indexOf(' '));
                        try{ Interfaz.repintarMesaNombres(); }catch (Exception e){}
                        // Character 1 'F' selects female wording; digit 5 is an arrival and 6 a
                        // departure, and the departure of this client ends its guest state with
                        // idPartida back to 8.
                        if ((args[0]+"").charAt(1)=='F') {
                            if ((args[0] + "").charAt(0) == '5'){
                                if (!temp2.equals(Inicio.nombre)) f.mostrar(temp2+" "+ f.i18n("iNuevaInv")+".","b");
                                else f.mostrar(f.i18n("iNuevaInvTu")+".","b");
                            }
                            else if ((args[0] + "").charAt(0) == '6') {
                            if (!temp2.equals(Inicio.nombre)) f.mostrar(f.i18n("iLaInvitada")+" "+temp2+" "+ f.i18n("mHaAbandonado")+".","b");
                            else {
                                invIniciado=false;
                                idPartida = 8;
                                f.mostrar(f.i18n("iAbandonadoInv")+".");
                            }   }
                          }
                        else {
                            if ((args[0]+"").charAt(0)=='5') {
                                if (!temp2.equals(Inicio.nombre)) f.mostrar(temp2+" "+ f.i18n("iNuevoInv")+".","b");
                                else f.mostrar(f.i18n("iNuevoInvTu")+".","b");
                            }
                            else if ((args[0] + "").charAt(0) == '6') {
                                if (!temp2.equals(Inicio.nombre)) f.mostrar(f.i18n("iElInvitado")+" "+temp2+" "+ f.i18n("mHaAbandonado")+".","b");
                                else {
                                    invIniciado=false;
                                    idPartida = 8;
                                    f.mostrar(f.i18n("iAbandonadoInv")+".");
                                }   }
                        }
                        if (!Mesa.mostrarLogo) Interfaz.repintarMesaNombres();
                        if (Inicio.sonido) { f.esperar(250); f.audioChat(); f.esperar(250); f.audioChat(); f.esperar(250); }
                    }
                    else if ((args[0]+"").charAt(0)=='5') {
                        listaInv=(args[0] + "").substring((args[0]+"").indexOf(' '));
                        temp2 = (args[0]+"").substring(2,(args[0]+"").indexOf(' '));
                        if (temp2.equals(Inicio.nombre)) f.mostrar(f.i18n("mInvNoChat")+"...");
                    }
                }); //INVITADOS: entrada, salida y estado de la partida


                // Payload "1" turns guest chat on, anything else off; the input controls follow
                // only on a guest's client.
                Cliente.socket.on("INVCHT", (args) -> { //Activa o desactiva el chat de los invitados
                    if ((args[0]+"").equals("1")) {
                        Menu.chatInv.setState(true); if (Conti.id==5) { Mensajes.mensaje.setEnabled(true); Mensajes.enviar.setEnabled(true); }
                        Mensajes.mostrar("----- "+f.i18n("mChatInvON")+".");
                        if (Inicio.sonido) f.audioAviso();
                    } else{
                        Menu.chatInv.setState(false); if (Conti.id==5){ Mensajes.mensaje.setEnabled(false); Mensajes.enviar.setEnabled(false); }
                        Mensajes.mostrar("----- "+f.i18n("mChatInvOFF")+".");
                        if (Inicio.sonido) f.audioAviso();
                    }
                }); //INVCHT

        //Mantiene vivo el hilo mientras no se agoten los intentos de reconexión
        while (Cliente.nIntentoReconex<20) f.esperar(2500);
        // Reached once Cliente.nIntentoReconex hits 20: after f.esperar(60000) the process ends
        // with status 1000.
        f.esperar(60000);
        System.exit(1000);
    }
}
