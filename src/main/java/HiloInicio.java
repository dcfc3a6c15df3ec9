/*
 * Runs the client's start-up sequence on its own thread, started as soon as the object is built:
 * it rejects screens narrower than 1024 pixels, reads the server address and three language
 * messages from a remote text resource, then waits for the connection and, if a stored name and
 * 32-character key exist, sends the login and waits for its validation. It works through shared
 * static state such as Cliente.conectado, Conti.claveValidada and the Inicio fields. Each start-up
 * failure shows a message and ends the process after a delay, with its own exit code.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

public final class HiloInicio implements Runnable {
    
    private volatile Thread hilo;
    
    /**
     * Scratch text, reused first for each line read from the resource and later for the
     * screen-size token sent with the login.
     */
    private String aux;

    public HiloInicio() {
        // Building a HiloInicio immediately launches run on a new thread.
        start();
    }

    public void start() {
        hilo = new Thread(this);
        hilo.start();
    }

    public void stop() {
        hilo = null;
    }

    //****************************************************************************************************************
    @Override
    public void run() {
    //****************************************************************************************************************
        
        //Si la resolución horizontal es inferior a 1024
        if (Inicio.resHoriz < 1024) {
            // Any exception from stopping the intro audio is swallowed so the error path still
            // reaches the exit.
            try { Interfaz.audioInicio.stop(); }
            catch (Exception e) {}
            Cliente.conectado = false;
            PanelChat.mostrar("");
            PanelChat.mostrar(f.i18n("iResH"), "b", Color.RED);
            PanelChat.mostrar(f.i18n("iResCambia"), "b", Color.RED);
            f.sonidoError();
            f.esperar(500);
            f.sonidoError();
            f.esperar(60000);
            // The one-minute wait leaves the red warning on screen before the process exits.
            System.exit(-1024);
        }
        
        //Obtengo los parámetros de acceso al servidor leyendo la url de claves.
        //Las líneas que tengo en ese fichero son:
        //0- ip servidor
        //3 líneas con mensajes en distintos idiomas
        try {
            PanelChat.mostrar(f.i18n("iConectando")+". "+f.i18n("iEsperaPF")+"...");
            f.esperar(500);
            // The conti.claves system property replaces the default address; building through URI
            // means malformed text raises an exception handled by the catches below.
            URL pagina = new URI(System.getProperty("conti.claves", "https://www.cartas-online.example/cool/claves/clave71000")).toURL();
            // The reader is closed by try-with-resources. Line one is the server IP; lines two to
            // four are messages whose first 4 characters are dropped, so a 10-character line keeps
            // its last 6. A line shorter than 4 characters, or a missing line (null), throws and
            // lands in the generic catch.
            try (BufferedReader tempBuf = new BufferedReader(new InputStreamReader(pagina.openStream()))) {
                Cliente.ipServidor = tempBuf.readLine();
                aux = tempBuf.readLine();
                Inicio.mensajeES = aux.substring(4);
                aux = tempBuf.readLine();
                Inicio.mensajeEN = aux.substring(4);
                aux = tempBuf.readLine();
                Inicio.mensajeVA = aux.substring(4);
            }
        } catch (MalformedURLException e) {
            // The exit codes -8996 to -8999 tell apart which failure ended the start-up.
            System.out.println("@@@ ERROR HiloInicio1: "+e);
            e.printStackTrace();
            try { Interfaz.audioInicio.stop(); }
            catch (Exception ex) {}
            while (!Inicio.cargadoTodo) f.esperar(100);
            Conti.ventanaInicio.setVisible(true);
            Cliente.conectado = false;
            f.mostrar(f.i18n("e0a"), "b");
            f.mostrar(" ");
            f.mostrar(f.i18n("e0b"));
            f.mostrar(f.i18n("e0c"));
            f.mostrar(" ");
            f.sonidoError();
            f.esperar(500);
            f.sonidoError();
            f.esperar(30000);
            System.exit(-8996);
        //Error por no conectar con el servidor
        } catch (UnknownHostException e) {
            System.out.println("@@@ ERROR HiloInicio2: "+e);
            e.printStackTrace();
            try { Interfaz.audioInicio.stop(); }
            catch (Exception ex) {}
            while (!Inicio.cargadoTodo) f.esperar(100);
            Conti.ventanaInicio.setVisible(true);
            Cliente.conectado = false;
            f.mostrar(f.i18n("e0a"), "b");
            f.mostrar(" ");
            f.mostrar(f.i18n("e0b"));
            f.mostrar(f.i18n("e0c"));
            f.mostrar(" ");
            f.sonidoError();
            f.esperar(500);
            f.sonidoError();
            f.esperar(30000);
            System.exit(-8997);
        //Error por no encontrar la página
        } catch (FileNotFoundException e) {
            // URL connections report a resource that was not found as FileNotFoundException, so
            // this branch covers a missing key file rather than a network failure.
            System.out.println("@@@ ERROR HiloInicio3: "+e);           
            try { Interfaz.audioInicio.stop(); }
            catch (Exception ex) {}
            while (!Inicio.cargadoTodo) f.esperar(100);
            Conti.ventanaInicio.setVisible(true);
            Cliente.conectado = false;
            f.mostrar(" ");
            f.mostrar(" ");
            f.mostrar_("Esta versión del juego ya no es válida", "b");
            f.mostrar(" (o no se puede comprobar)");
            f.mostrar(" ");
            f.mostrar_("Si ya has jugado antes por aquí, ");
            f.mostrar("bájate e instálate la última versión desde www.cartas-online.example", "b");
            f.mostrar("Si no, comprueba que tienes conexión a internet y que tu antivirus permite comunicarse a Java y al juego");
            f.mostrar(" ");
            f.mostrar(" ");
            f.mostrar_("Recuerda que también puedes jugar sin instalar nada a través de tu navegador, entrando en ");
            f.mostrar("navegador-cartas.example", "b", Color.BLUE);
            f.mostrar(" ");
            f.sonidoError();
            f.esperar(500);
            f.sonidoError();
            f.esperar(60000);
            System.exit(-8998);
        //Error genérico, por otros motivos inesperados
        } catch (Exception e) {
            // Catches everything else, including the parsing errors from the message lines.
            System.out.println("@@@ ERROR HiloInicio4: "+e);
            try { Interfaz.audioInicio.stop(); }
            catch (Exception ex) {}
            e.printStackTrace();
            while (!Inicio.cargadoTodo) f.esperar(100);
            Conti.ventanaInicio.setVisible(true);
            f.mostrar(f.i18n("e1a"), "b");
            f.mostrar(" ");
            f.mostrar(f.i18n("e1b"));
            f.mostrar(f.i18n("e1c"));
            f.mostrar(" ");
            f.sonidoError();
            f.esperar(500);
            f.sonidoError();
            f.esperar(30000);
            System.exit(-8999);
        }
        
        //--------------------------------------------------------------------------------------
        //Activo la clave que se me había cargado del properties, para que se pueda enviar
        //--------------------------------------------------------------------------------------
        Inicio.claveVerOK = true;
        //Espero a que se conecte con el servidor
        while (!Cliente.conectado) f.esperar(100);
        
        //-------------------------------------------------------------------------------------------------------
        //OPCION NORMAL DEL MENU: SI ES UNA CLAVE VALIDA ME CONECTO
        //Para conectar necesito nombre y clave
        //-------------------------------------------------------------------------------------------------------
        if (!Inicio.nombre.equals("") 
                && Inicio.clave.length() == 32) {
            // Builds a token of "j", width, "x", height, padded with spaces to 10 characters so
            // the key starts at a fixed offset; 1024x768 gives "j1024x768" plus one space, while
            // 1920x1080 is already 10 characters, and a longer token gets no padding.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            aux = "j"+screenSize.width+"x"+screenSize.height;
            for (int i = aux.length(); i < 10; i++) aux += " "; 
            // The message is the name, a space, the 10-character token, the 32-character key and
            // the suffix " NoDPR".
            f.enviar("userpw", Inicio.nombre+" "+aux+Inicio.clave+" NoDPR");
            //Espero a tener la respuesta para proseguir
            while (!Conti.claveValidada) f.esperar(50);
            // Clearing the flag makes any later validation wait start from false again.
            Conti.claveValidada = false;
            // After the reply, a non-empty key counts as logged in; an empty key with avatar
            // "NPExcept" ends the program with code -304; any other case stays logged out.
            if (!Inicio.clave.equals("")) {
                Inicio.login = true;
                PanelBotones.mostrarMensBienv();
            } else if (Inicio.avatar.equals("NPExcept")) {
                Cliente.conectado = false;
                f.mostrar(f.i18n("e0a"));
                f.mostrar(f.i18n("iEntraDeNuevo"));
                Inicio.login = false;
                PanelBotones.inactivarBotones();
                f.sonidoError();
                Cliente.conectado = false;
                f.esperar(30000);
                System.exit(-304);
            } else {
                Inicio.login = false;
            }
        } else {
            // Reached when there is no stored name or the key is not exactly 32 characters long.
            Inicio.login = false;
            f.esperar(250);
            //La ventana Cambiar me la inicializo por si la quieren clicar, pero en principio NO la muestro
            if (Cliente.nIntentoReconex<20) {
                PanelChat.mostrar("");
                PanelBotones.ventanaCambiar = new VentanaCambiar(Conti.ventana);
                PanelBotones.botonRegEd.setEnabled(true);
                PanelBotones.botonCambiar.setEnabled(true);
            }
        }
    }
}
