/*
 * Static helpers for the client program. Outgoing events go through enviar, which stamps
 * HiloConti.testigo and emits on Cliente.socket only while Cliente.conectado is set. Text goes
 * either to PanelChat or to Mensajes, chosen from the visibility of Conti.ventanaInicio,
 * Inicio.mensajesYa and the connection flag. Sound effects are rewound and started on the Interfaz
 * audio fields. User names, emails and locations are checked with regular expressions, and
 * passwords are hashed to MD5 hex. Compact statistics strings from the server are parsed into chat
 * lines, a URL is opened with a per-OS command, and the current hand is compared with the previous
 * one after sorting copies by suit.
 */
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class f {

    /**
     * Shared by now(), which sets its time zone before each format call; the pattern ends with a
     * space, so every formatted result carries a trailing blank.
     */
    static DateFormat df = new SimpleDateFormat("dd.MM.yy HH:mm:ss "); //fecha y hora en texto
    static TimeZone tzSpain = TimeZone.getTimeZone("Europe/Madrid"); //zona horaria de España
    
    /**
     * An interrupt ends the sleep early and is swallowed, so the caller simply continues as if the
     * full time had passed.
     */
    static void esperar(int ms){ try{
        Thread.sleep(ms); } catch (InterruptedException e){} ///TODO: QUIZÁS ESTO NO SEA NECESARIO
    }//esperar(int ms)

    // Espera a que llegue la respuesta del servidor, como mucho 10 s; false si no llegó.
    static boolean esperarRespuesta(BooleanSupplier recibida){
        // Polls every 50 ms for at most 200 rounds, which is 200 × 50 = 10 000 ms; it stops early
        // as soon as the supplier reports true.
        for (int i = 0; i < 200 && !recibida.getAsBoolean(); i++) esperar(50);
        // Checked once more after the loop, so a reply that arrives during the last sleep still
        // counts as received.
        return recibida.getAsBoolean();
    }//esperarRespuesta(recibida)

    /**
     * The command is the first six characters of a message, for example "ECOREC" out of
     * "ECOREC17"; texts of six characters or fewer come back whole.
     */
    static String leerComando(String texto){
        if (texto.length() > 6) return texto.substring(0, 6);
        else return texto;
    }//leerComando(String texto)

    static int leerCodigo(String texto){ ///TODO: ESTO ES UNA MIERDA, ARREGLARLO
        // Reads the characters at positions 6 and 7 as decimal digits by subtracting 48, the code
        // of '0': for "XXXXXX42" this gives (52-48)*10 + (50-48) = 42. Texts shorter than eight
        // characters throw StringIndexOutOfBoundsException, and non-digit characters give numbers
        // outside 0–99 without any error.
        return ( ((int)texto.charAt(6)) - 48 )*10 + ( ((int)texto.charAt(7)) - 48 );
    }//leerCodigo(String texto)

    /**
     * Every event except ECOREC and ECOECO refreshes HiloConti.testigo with the current
     * milliseconds, even when nothing is sent. The emit happens only while Cliente.conectado is
     * true, otherwise the event is dropped. Exceptions are printed and never reach the caller.
     */
    static void enviar(String evento, String datos){ try{
        if (!(evento.equals("ECOREC") || evento.equals("ECOECO"))) HiloConti.testigo = System.currentTimeMillis(); ///TODO: QUITAR ESTA PARTE.
        if (Cliente.conectado) Cliente.socket.emit(evento, datos);
    } catch (NullPointerException e){
        System.err.println("EXCEPCIÓN NPE EN f.enviar: " + evento);
        e.printStackTrace();
    } catch (Exception e){
        System.err.println("EXCEPCIÓN EN f.enviar: " + evento);
        e.printStackTrace();
    }}//f.enviar(String evento, String datos)
    
    /**
     * Same rules as the two-argument form, but the event is emitted without a payload.
     */
    static void enviar(String evento){ try{
        if (!(evento.equals("ECOREC") || evento.equals("ECOECO"))) HiloConti.testigo = System.currentTimeMillis(); ///TODO: QUITAR ESTA PARTE.
        if (Cliente.conectado) Cliente.socket.emit(evento);
    } catch (NullPointerException e){
        System.err.println("EXCEPCIÓN NPE EN f.enviar: " + evento);
        e.printStackTrace();
    } catch (Exception e){
        System.err.println("EXCEPCIÓN EN f.enviar: " + evento);
        e.printStackTrace();
    }}//f.enviar(String evento)
    
    /**
     * Like enviar(evento), but it emits only when Conti.id is below 5. Ids 0 to 4 are the player
     * slots searched by idEnMiPartida, which returns 5 for someone who is not in the game. The
     * testigo stamp still happens when the id check blocks the emit, and the error messages carry
     * the label f.enviar.
     */
    static void enviarSiJug(String evento){ try{
        if (!(evento.equals("ECOREC") || evento.equals("ECOECO"))) HiloConti.testigo = System.currentTimeMillis(); ///TODO: QUITAR ESTA PARTE.
        if (Cliente.conectado && Conti.id < 5) Cliente.socket.emit(evento);
    } catch (NullPointerException e){
        System.err.println("EXCEPCIÓN NPE EN f.enviar: " + evento);
        e.printStackTrace();
    } catch (Exception e){
        System.err.println("EXCEPCIÓN EN f.enviar: " + evento);
        e.printStackTrace();
    }}//f.enviarSiJug(String evento)

    static void mostrar(String texto){ try{
        // Goes to the chat panel only while the start window is visible and either
        // Inicio.mensajesYa is set or there is no connection; in every other case it goes to
        // Mensajes. Any exception is printed with the text.
        if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) PanelChat.mostrar(texto);
        else Mensajes.mostrar(texto);
    } catch (Exception e){
        System.out.println("EXCEPCIÓN EN mostrar (" + texto + "): " + e);
    }}
    static void mostrar_(String texto){ try{
        // Same routing as mostrar(texto), but it calls the underscore variants and silently
        // ignores exceptions.
        if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) PanelChat.mostrar_(texto);
        else Mensajes.mostrar_(texto);
    } catch (Exception e){}}
    static void mostrar(Color color, String texto){ try{
        // Passes an empty style string so that only the colour is applied.
        if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) PanelChat.mostrar(texto, "", color);
        else Mensajes.mostrar(texto, "", color);
    } catch (Exception e){}}
    static void mostrar(String texto, String estilo){ try{
        if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) PanelChat.mostrar(texto, estilo);
        else Mensajes.mostrar(texto, estilo);
    } catch (Exception e){}}
    static void mostrar_(String texto, String estilo){ try{
        if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) PanelChat.mostrar_(texto, estilo);
        else Mensajes.mostrar_(texto, estilo);
    } catch (Exception e){}}
    static void mostrar(String texto, String estilo, Color color){ try{
        if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) PanelChat.mostrar(texto, estilo, color);
        else Mensajes.mostrar(texto, estilo, color);
    } catch (Exception e){}}
    static void mostrar2(String texto, String estilo, Color color){ try{ //mensaje para el chat Y PARA EL TABLERO
        // Unlike mostrar, this ignores the start window's visibility. Mensajes always gets the
        // text, and the chat gets a copy only when mensajesYa is set or there is no connection.
        if (Inicio.mensajesYa || !Cliente.conectado) PanelChat.mostrar(texto, estilo, color);
        Mensajes.mostrar(texto, estilo, color);
    } catch (Exception e){}}
    static void mostrar2_(String texto, String estilo, Color color){ try{ //mensaje para el chat Y PARA EL TABLERO
        // Underscore variant of mostrar2 with the same two-target rule.
        if (Inicio.mensajesYa || !Cliente.conectado) PanelChat.mostrar_(texto, estilo, color);
        Mensajes.mostrar_(texto, estilo, color);
    } catch (Exception e){}}
    static void mostrar_(String texto, String estilo, Color color){ try{
        // Same routing as the other mostrar_ overloads, with both a style and a colour.
        if (Conti.ventanaInicio.isVisible() && (Inicio.mensajesYa || !Cliente.conectado)) PanelChat.mostrar_(texto, estilo, color);
        else Mensajes.mostrar_(texto, estilo, color);
    } catch (Exception e){}}
    //mensajes SOLO para el chat:
    static void mostrarInicio(String texto){ try{
        // Chat-only output: when mensajesYa is false and a connection exists, the text is
        // discarded and not redirected to Mensajes.
        if (Inicio.mensajesYa || !Cliente.conectado) PanelChat.mostrar(texto);
    } catch (Exception e){}}
    static void mostrarInicio(String texto, String estilo){ try{
        // Same chat-only rule, with a style.
        if (Inicio.mensajesYa || !Cliente.conectado) PanelChat.mostrar(texto, estilo);
    } catch (Exception e){}}
    static void mostrarInicio(String texto, String estilo, Color color){ try{
        // Same chat-only rule, with a style and a colour.
        if (Inicio.mensajesYa || !Cliente.conectado) PanelChat.mostrar(texto, estilo, color);
    } catch (Exception e){}}
    static void mostrarInicio_(String texto, String estilo, Color color){ try{
        // Same chat-only rule through PanelChat.mostrar_.
        if (Inicio.mensajesYa || !Cliente.conectado) PanelChat.mostrar_(texto, estilo, color);
    } catch (Exception e){}}

    // i18n
    static String i18n(String clave){ return Inicio.labels.getString(clave); }

    /**
     * Returns the MD5 digest as lowercase hex with two characters per byte, so a normal result is
     * 32 characters long. Any exception is printed and turned into a null return.
     */
    static String toMD5(String pass){ try{
        String resultado = "";
        boolean ult0 = false;

        MessageDigest md = MessageDigest.getInstance("MD5");
        // getBytes() uses the platform default charset, so a password containing non-ASCII
        // characters can hash differently on machines with different default encodings.
        byte[] datos = pass.getBytes();
        datos = md.digest(datos);

        // Reading the digest through a ByteArrayInputStream yields each byte as an unsigned value
        // from 0 to 255. Integer.toHexString therefore never sees a sign-extended negative number
        // such as ffffff8a.
        ByteArrayInputStream input = new ByteArrayInputStream(datos);
        int leido;

        // read() returns -1 after the sixteenth digest byte, which ends the loop.
        for (leido = input.read(); leido != -1; leido = input.read()) {
            String cadAux = Integer.toHexString(leido);
            // Values below 16 give a single hex digit and are padded: byte 10 becomes "a" and is
            // written as "0a".
            if (cadAux.length() < 2) {
                resultado += "0";
                if (cadAux.length() == 0) ult0 = true;
            } else ult0 = false;
            resultado += cadAux;
        }//for

        if (ult0) resultado = resultado.substring(0, resultado.length() - 2) + resultado.charAt(resultado.length() - 1);

        return resultado;
    } catch (Exception e) {
        System.err.println("Excepción al convertir a MD5: " + e.toString());
        return null;
    }} //toMD5

    //Método que quita los espacios a un nombre de usuario introducido por teclado y le limita a 9 caracteres.
    static String verificarUsuario(String texto) {
        // replaceAll takes " " as a regular expression that matches only the plain space, so tabs
        // and other whitespace remain in the name.
        String aux = texto.replaceAll(" ", ""); //Se quitan los espacios del usuario introducido por teclado.
        if (aux.length() > 9) aux = aux.substring(0, 9); //Si se introduce más de un usuario o es muy largo, se queda ese usuario limitado a 9 caracteres.
        return aux;
    }

    //Método para verificar el formato del nombre de usuario con el PATRÓN que previamente hemos definido.
    static boolean usuarioValido(String user) {
        // The + needs at least one character, so an empty name is invalid. Accented letters such
        // as ñ fall outside these ASCII ranges and are rejected.
        String patron = "^[a-zA-Z0-9]+$"; //Esto es todas las mayúsculas y minúsculas desde la A hasta la Z y los números del 0 al 9.
        Pattern p = Pattern.compile(patron);
        Matcher m = p.matcher(user);
        return m.matches();
    }

    //Método para verificar el formato del email con el PATRÓN que previamente hemos definido.
    static boolean eMailValido(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    //SONIDOS
    static void sonidoError(){
    // Plays only when Inicio.sonido is on. It stops the clip and polls every 25 ms until it is no
    // longer running, waits 50 ms more, then restarts it from frame 0 through audioError. Any
    // exception is ignored.
    if(Inicio.sonido){ try{
        Interfaz.audioError.stop();
        while(Interfaz.audioError.isRunning())esperar(25);
        esperar(50);
        Interfaz.audioError.setFramePosition(0);
        audioError();
    } catch (Exception e){}}}//sonidoError()
    /**
     * Stops the fifteen clips first and then rewinds them all, after a 10 ms pause. Everything
     * sits in one try block, so an exception on one clip skips every line after it.
     */
    static void audioStop(){ try{
        Interfaz.audioInicio.stop();
        Interfaz.audioError.stop();
        Interfaz.audioChat.stop();
        Interfaz.audioFinal.stop();
        Interfaz.audioGanador.stop();
        Interfaz.audioPerdedor.stop();
        Interfaz.audioMasPerdedor.stop();
        Interfaz.audioPerdedorFinal.stop();
        Interfaz.audioTeToca.stop();
        Interfaz.audioTomar.stop();
        Interfaz.audioAviso.stop();
        Interfaz.audioContra.stop();
        Interfaz.audioValida.stop();
        Interfaz.audioSubete.stop();
        Interfaz.audioBajadaValida.stop();
        esperar(10);
        Interfaz.audioInicio.setFramePosition(0);
        Interfaz.audioError.setFramePosition(0);
        Interfaz.audioChat.setFramePosition(0);
        Interfaz.audioFinal.setFramePosition(0);
        Interfaz.audioGanador.setFramePosition(0);
        Interfaz.audioPerdedor.setFramePosition(0);
        Interfaz.audioMasPerdedor.setFramePosition(0);
        Interfaz.audioPerdedorFinal.setFramePosition(0);
        Interfaz.audioTeToca.setFramePosition(0);
        Interfaz.audioTomar.setFramePosition(0);
        Interfaz.audioAviso.setFramePosition(0);
        Interfaz.audioContra.setFramePosition(0);
        Interfaz.audioValida.setFramePosition(0);
        Interfaz.audioSubete.setFramePosition(0);
        Interfaz.audioBajadaValida.setFramePosition(0);
    } catch (Exception e){}}//audioStop()
    /**
     * Each of these players rewinds to frame 0 before start, so a repeated call replays from the
     * beginning. Unlike sonidoError, none of them checks Inicio.sonido.
     */
    static void audioInicio(){ try{ Interfaz.audioInicio.setFramePosition(0); Interfaz.audioInicio.start(); } catch (Exception e){} }//audioInicio()
    static void audioError(){ try{ Interfaz.audioError.setFramePosition(0); Interfaz.audioError.start(); } catch (Exception e){} }//audioError()
    static void audioChat(){ try{ Interfaz.audioChat.setFramePosition(0); Interfaz.audioChat.start(); } catch (Exception e){}}//audioChat()
    static void audioFinal(){ try{ Interfaz.audioFinal.setFramePosition(0); Interfaz.audioFinal.start(); } catch (Exception e){}}//audioFinal()
    static void audioGanador(){ try{ Interfaz.audioGanador.setFramePosition(0); Interfaz.audioGanador.start(); } catch (Exception e){}}//audioGanador()
    static void audioPerdedor(){ try{ Interfaz.audioPerdedor.setFramePosition(0); Interfaz.audioPerdedor.start(); } catch (Exception e){}}//audioPerdedor()
    static void audioMasPerdedor(){ try{ Interfaz.audioMasPerdedor.setFramePosition(0); Interfaz.audioMasPerdedor.start(); } catch (Exception e){}}//audioMasPerdedor()
    static void audioPerdedorFinal(){ try{ Interfaz.audioPerdedorFinal.setFramePosition(0); Interfaz.audioPerdedorFinal.start(); } catch (Exception e){}}//audioPerdedorFinal()
    static void audioTeToca(){ try{ Interfaz.audioTeToca.setFramePosition(0); Interfaz.audioTeToca.start(); } catch (Exception e){}}//audioTeToca()
    static void audioTomar(){ try{ Interfaz.audioTomar.setFramePosition(0); Interfaz.audioTomar.start(); } catch (Exception e){}}//audioTomar()
    static void audioAviso(){ try{ Interfaz.audioAviso.setFramePosition(0); Interfaz.audioAviso.start(); } catch (Exception e){}}//audioAviso()
    static void audioContra(){ try{ Interfaz.audioContra.setFramePosition(0); Interfaz.audioContra.start(); } catch (Exception e){}}//audioContra()
    static void audioValida(){ try{ Interfaz.audioValida.setFramePosition(0); Interfaz.audioValida.start(); } catch (Exception e){}}//audioValida()
    static void audioSubete(){ try{ Interfaz.audioSubete.setFramePosition(0); Interfaz.audioSubete.start(); } catch (Exception e){}}//audioSubete()
    static void audioBajadaValida(){try{ Interfaz.audioBajadaValida.setFramePosition(0);Interfaz.audioBajadaValida.start();} catch (Exception e){}}//audioBajadaValida()
    
    /**
     * Compares names without regard to case against the first Inicio.nJug entries of Conti.nombre.
     * An exception on one slot, such as a null entry, only skips that slot; a null nombre fails
     * every slot and yields 5.
     */
    static int idEnMiPartida(String nombre){ //devuelve el id (0 a 4) del jugador en mi partida, o 5 si no está
        for (int i = 0; i < Inicio.nJug; i++) try{
            if (nombre.toLowerCase().equals(Conti.nombre[i].toLowerCase())) return i;
        } catch (Exception e){} 
        return 5;
    } //idEnMiPartida(String nombre)
    
    /**
     * Dots are turned into ", " first, so "ana.luis." becomes "ana, luis, ". A name counts only
     * when a separator follows it. When indexOf finds none it returns -1, substring throws, and
     * the catch returns false.
     */
    static boolean enPartida(String nombre, String lista){ //para saber si una persona está en una lista separada por ", " o "."
        lista = lista.replace(".", ", ");
        try{
            while (true){
                int aux = lista.indexOf(", ");
                if (lista.substring(0, aux).toLowerCase().equals(nombre.toLowerCase())) return true;
                lista = lista.substring(aux+2);
            }
        } catch (Exception e){ return false; }
    } //enPartida(nombre, lista)
    
    //igual, pero con la lista separada por espacios
    static boolean enPartidaEspacio(String nombre, String lista){ //para saber si una persona está en una partida
        // The appended space terminates the last token, and the replace merges doubled spaces:
        // "ana  luis" becomes "ana luis ".
        lista += " ";
        lista = lista.replace("  ", " ");
        try{
            while (true){
                int aux = lista.indexOf(' ');
                // Each token runs up to its space. When no space is left, substring throws and
                // the search ends with false.
                if (lista.substring(0, aux).toLowerCase().equals(nombre.toLowerCase())) return true;
                lista = lista.substring(aux+1);
            }
        } catch (Exception e){ return false; }
    } //enPartidaEspacio(nombre, lista)
    
    static boolean locValido(String loc){
        // \p{L} accepts letters from any script, accented ones included. Digits, commas and spaces
        // are the only other characters allowed, and an empty location fails the +.
        String patron = "^[\\p{L}0-9, ]+$"; /////OJO PUEDEN SER TILDES, PORQUE SON OTROS CARACTERES, PUETO FORMATO UNICODE...
        Pattern p = Pattern.compile(patron);
        Matcher m = p.matcher(loc);
        return m.matches();
    } //locValido(String loc)

    //MOSTRAR PARTIDAS Y ESTADÍSTICAS
    static void mostrarStats0(String datos){
        int nPart=-1;
        String aux="";
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy   HH:mm");
        // The first character picks the header. '1' means ten records; '2' takes the record count
        // from the single digit at position 1, so 0 to 9. Any other character shows the no-games
        // line and leaves nPart at -1, so the loop below never runs.
        switch(datos.charAt(0)){
            case '1':
                nPart = 10; aux = datos.substring(2);
                PanelChat.mostrar_(i18n("sUltimas10")+":  ", "b", Interfaz.VERDE2);
                PanelChat.mostrar("("+i18n("sSubUltimas")+")", "i", Interfaz.GRISoscuro);
                break;
            case '2':
                nPart = datos.charAt(1)-48; aux = datos.substring(2);
                PanelChat.mostrar_(i18n("sUltimas24h")+":  ", "b", Interfaz.VERDE2);
                PanelChat.mostrar("("+i18n("sSubUltimas")+")", "i", Interfaz.GRISoscuro);
                break;
            default:
                PanelChat.mostrar("");
                PanelChat.mostrar(i18n("sSinPartidas"), "bi", Interfaz.VERDE2);
                break;
        }//switch 

        // Each record is: a player-count digit, ten digits of epoch seconds, a state letter, a
        // minutes token (or, for L, a token whose first character is the free-seat count), a
        // space, a mano token or "-", and free text that ends at " - ".
        for (int i=0; i<nPart; i++){
            int nJug = aux.charAt(0)-48;
            // The seconds are converted in the system default zone, not in tzSpain as now() does.
            long time = Long.parseLong(aux.substring(1,11));
            LocalDateTime date = LocalDateTime.ofInstant(Instant.ofEpochSecond(time), ZoneId.systemDefault());
            String cad = "    -  "+date.format(formatter)+"\t";
            switch(aux.charAt(11)){
                case 'J':   cad += i18n("sEnJuego")+"\t"; break;
                case 'A':   cad += i18n("sAbandonada")+"\t"; break;
                case 'F':   cad += i18n("sFinalizada")+"\t"; break;
                // An L record shows free seats out of players: with '2' at position 12 and a
                // player digit of 4, the text reads free 2 of 4 in upper case.
                case 'L':   cad += i18n("iLibres").toUpperCase()+" "+aux.charAt(12)+" "+i18n("pDe").toUpperCase()+" "+nJug+"\t"; break;
                default:    cad += i18n("sError")+"\t"; break;
            }
            // The search starts at 12, so the token from position 12 up to the next space is
            // consumed as the duration or free-seat field.
            int temp = aux.indexOf(' ', 12);
            String dur = aux.substring(12,temp);
            // The first else pairs with the inner if and the second with the outer one. Non-L
            // records show one minute or N minutes, and L records show the waiting label.
            if (aux.charAt(11) != 'L')
            if (dur.equals("1")) cad += i18n("sUnMin")+"\t";
            else cad += dur+" "+i18n("mMins")+"\t"; else cad += i18n("sEsperando")+": ";
            aux = aux.substring(temp+1); temp = aux.indexOf(' ');
            String mano = aux.substring(0,temp);
            // The mano token is turned into an i18n key by putting "m" in front of it; "-" means
            // there is no mano and nothing is added.
            if (!mano.equals("-")) cad += i18n("m"+mano);
            aux = aux.substring(temp); temp = aux.indexOf(" - ");
            // aux still starts with a space here, so with a mano the text follows after two
            // spaces. Without one, substring(1, ...) drops that leading space.
            if (!mano.equals("-")) cad +=" "+aux.substring(0, temp); else cad += aux.substring(1, temp);
            PanelChat.mostrar(cad);
            // Skips the " - " terminator so that the next record starts at position 0.
            aux = aux.substring(temp+3);
        }//for (int i=0; i<nPart; i++)
    }//mostrarStats0(String datos)
    
    static void mostrarStats1(String datos){
        // The digit at position 1 times 5 gives the ranking size, for example '3' gives 15.
        // Position 2 up to the first space is the number of games this user played.
        int limite=5*((int)datos.charAt(1)-48);
        int temp = datos.indexOf(' ');
        int nPart = Integer.parseInt(datos.substring(2, temp));
        // Cases 0 and 2 use the present-perfect wording ("has jugado") and cases 1 and 3 the past
        // ("jugaste"). Any other first character prints nothing at all.
        switch(datos.charAt(0)){
            case '0':
                PanelChat.mostrar_(i18n("sMejoresEste")+":  ", "b", Interfaz.VERDE2);
                PanelChat.mostrar_("("+i18n("sSubMejores1")+" "+limite+" "+i18n("sSubMejores2"), "i", Interfaz.GRISoscuro);
                if (nPart == 0) PanelChat.mostrar(", tú no has jugado ninguna partida)", "i", Interfaz.GRISoscuro);
                else if (nPart == 1) PanelChat.mostrar(", tú sólo has jugado una partida)", "i", Interfaz.GRISoscuro);
                else PanelChat.mostrar(", tú has jugado "+nPart+" partidas)", "i", Interfaz.GRISoscuro);
                PanelChat.mostrar_("    - "+i18n("sPorPorc")+": ", "b", Interfaz.VERDE2);
                String aux = datos.substring(temp+1);
                // For 0 and 1, the two characters after the first space are skipped and the rest
                // is shown as the ranking text.
                PanelChat.mostrar(aux.substring(2));
                break;
            case '1':
                PanelChat.mostrar_(i18n("sMejoresPasado")+":  ", "b", Interfaz.VERDE2);
                PanelChat.mostrar_("("+i18n("sSubMejores1")+" "+limite+" "+i18n("sSubMejores2"), "i", Interfaz.GRISoscuro);
                if (nPart == 0) PanelChat.mostrar(", tú no jugaste ninguna partida)", "i", Interfaz.GRISoscuro);
                else if (nPart == 1) PanelChat.mostrar(", tú sólo jugaste una partida)", "i", Interfaz.GRISoscuro);
                else PanelChat.mostrar(", tú jugaste "+nPart+" partidas)", "i", Interfaz.GRISoscuro);
                PanelChat.mostrar_("    - "+i18n("sPorPorc")+": ", "b", Interfaz.VERDE2);
                aux = datos.substring(temp+1);
                PanelChat.mostrar(aux.substring(2));
                break;
            case '2': //2 15 200 K
                PanelChat.mostrar_(i18n("sMejoresEste")+":  ", "b", Interfaz.VERDE2);
                PanelChat.mostrar_("("+i18n("sSubMejores1")+" "+limite+" "+i18n("sSubMejores2"), "i", Interfaz.GRISoscuro);
                if (nPart == 0) PanelChat.mostrar(", tú no has jugado ninguna partida)", "i", Interfaz.GRISoscuro);
                else if (nPart == 1) PanelChat.mostrar(", tú sólo has jugado una partida)", "i", Interfaz.GRISoscuro);
                else PanelChat.mostrar(", tú has jugado "+nPart+" partidas)", "i", Interfaz.GRISoscuro);
                PanelChat.mostrar_("    - "+i18n("sPorPorc")+": ", "b", Interfaz.VERDE2);
                // Trace of "2312 7 64 rest": limite is 15 and nPart is 12, then posTu is 7, ganTu
                // is "64" and "rest" is shown. Because 12 ≤ 15, the closing note is "(tú, por
                // ahora: 64%)"; with nPart 20 it would be "(7.-" plus the name and ": 64%)".
                aux = datos.substring(temp+1); //15 200 K
                temp = aux.indexOf(' ');
                int posTu = Integer.parseInt(aux.substring(0, temp));
                aux = aux.substring(temp+1); //200 K
                temp = aux.indexOf(' ');
                String ganTu = aux.substring(0, temp);
                PanelChat.mostrar_(aux.substring(temp+1));
                // Zero games closes the line with an empty text. Up to limite games shows only the
                // percentage; beyond that it adds the user's position and name from Inicio.nombre.
                if (nPart == 0) PanelChat.mostrar("");
                else if (nPart == 1) PanelChat.mostrar("(tú, por ahora: "+ganTu+"%)");
                else if (nPart <= limite) PanelChat.mostrar("(tú, por ahora: "+ganTu+"%)");
                else PanelChat.mostrar("("+posTu+".-"+Inicio.nombre+": "+ganTu+"%)");
                break;
            case '3': //2 15 200 K
                PanelChat.mostrar_(i18n("sMejoresPasado")+":  ", "b", Interfaz.VERDE2);
                PanelChat.mostrar_("("+i18n("sSubMejores1")+" "+limite+" "+i18n("sSubMejores2"), "i", Interfaz.GRISoscuro);
                if (nPart == 0) PanelChat.mostrar(", tú no jugaste ninguna partida)", "i", Interfaz.GRISoscuro);
                else if (nPart == 1) PanelChat.mostrar(", tú sólo jugaste una partida)", "i", Interfaz.GRISoscuro);
                else PanelChat.mostrar(", tú jugaste "+nPart+" partidas)", "i", Interfaz.GRISoscuro);
                PanelChat.mostrar_("    - "+i18n("sPorPorc")+": ", "b", Interfaz.VERDE2);
                aux = datos.substring(temp+1); //15 200 K
                temp = aux.indexOf(' ');
                posTu = Integer.parseInt(aux.substring(0, temp));
                aux = aux.substring(temp+1); //200 K
                temp = aux.indexOf(' ');
                ganTu = aux.substring(0, temp);
                PanelChat.mostrar_(aux.substring(temp+1));
                // Same layout as case 2, with the past-tense wording in the closing note.
                if (nPart == 0) PanelChat.mostrar("");
                else if (nPart == 1) PanelChat.mostrar("(tú llevabas: "+ganTu+"%)");
                else if (nPart <= limite) PanelChat.mostrar("(tú llevabas: "+ganTu+"%)");
                else PanelChat.mostrar("("+posTu+".-"+Inicio.nombre+": "+ganTu+"%)");
                break;
        }//switch
    }//mostrarStats1(String datos)

    static void mostrarStats2(String datos){
        // Same ranking size rule as mostrarStats1: five times the digit at position 1.
        int limite=5*((int)datos.charAt(1)-48);
        switch(datos.charAt(0)){
            case '0':
            case '1': //ts10M10K o 0s10
                PanelChat.mostrar_("    - "+i18n("sPorM10")+": ", "b", Interfaz.VERDE2);
                // For 0 and 1 everything from position 2 onward is shown as it is.
                PanelChat.mostrar(datos.substring(2));
                break;
            case '2': //120xx50
                PanelChat.mostrar_("    - "+i18n("sPorM10")+": ", "b", Interfaz.VERDE2);
                // Positions 2 to 4 hold this user's three-character value, and parsing continues
                // at 5. For "2312512 7 text" that gives "125", nPart 12, posTu 7, shows "text" and
                // then "(tú, por ahora: 125)".
                String m10Tu = datos.substring(2, 5);
                String aux = datos.substring(5);
                int temp = aux.indexOf(' ');
                int nPart = Integer.parseInt(aux.substring(0, temp));
                aux = aux.substring(temp+1);
                temp = aux.indexOf(' ');
                int posTu = Integer.parseInt(aux.substring(0, temp));
                PanelChat.mostrar_(aux.substring(temp+1));
                // Same closing rule as mostrarStats1, using the three-character value in place of
                // a percentage.
                if (nPart == 0) PanelChat.mostrar("");
                else if (nPart == 1) PanelChat.mostrar("(tú, por ahora: "+m10Tu+")");
                else if (nPart <= limite) PanelChat.mostrar("(tú, por ahora: "+m10Tu+")");
                else PanelChat.mostrar("("+posTu+".-"+Inicio.nombre+": "+m10Tu+")");
                break;
            case '3': //120xx50
                PanelChat.mostrar_("    - "+i18n("sPorM10")+": ", "b", Interfaz.VERDE2);
                // Same layout as case 2, with "tú llevabas" in the closing note.
                m10Tu = datos.substring(2, 5);
                aux = datos.substring(5);
                temp = aux.indexOf(' ');
                nPart = Integer.parseInt(aux.substring(0, temp));
                aux = aux.substring(temp+1);
                temp = aux.indexOf(' ');
                posTu = Integer.parseInt(aux.substring(0, temp));
                PanelChat.mostrar_(aux.substring(temp+1));
                if (nPart == 0) PanelChat.mostrar("");
                else if (nPart == 1) PanelChat.mostrar("(tú llevabas "+m10Tu+")");
                else if (nPart <= limite) PanelChat.mostrar("(tú llevabas "+m10Tu+")");
                else PanelChat.mostrar("("+posTu+".-"+Inicio.nombre+": "+m10Tu+")");
                break;
        }//switch
    }//mostrarStats2(String datos)

    static String now(){ //fecha y hora actual en España
        // The zone is set on each call because df is shared; the returned text ends with the
        // pattern's trailing space.
        df.setTimeZone(tzSpain);
        return df.format(new Date());
    }//now()
    
    //MOSTRAR WEB
    static void mostrarWeb(String web) { try{
        // The lowercased os.name picks the launcher. A name containing "win", "mac", or
        // "ix"/"ux"/"sun" selects one of three commands; for any other system nothing is launched
        // and no error is raised.
        String osName = System.getProperty("os.name").toLowerCase();
        Runtime rt = Runtime.getRuntime();

        // In the Windows and macOS branches the URL is joined into one command string, which
        // Runtime.exec splits on whitespace.
        if (osName.contains("win")) rt.exec("rundll32 url.dll,FileProtocolHandler " + web);
        else if (osName.contains("mac")) rt.exec("open " + web);
        else if (osName.contains("ix") || osName.contains("ux") || osName.contains("sun")) {
            // Build a list of browsers to try, in this order.
            String[] browsers = {"epiphany", "firefox", "mozilla", "konqueror", "netscape", "opera", "links", "lynx"};

            // Build a command string which looks like "browser1 "$1" || browser2 "$1" ||...", the url goes as $1
            StringBuilder cmd = new StringBuilder();
            // Builds, for example, epiphany "$1"  || firefox "$1" ..., so each browser is tried in
            // turn until one exits with success.
            for (int i = 0; i < browsers.length; i++)
                cmd.append( (i == 0? "" : " || " ) ).append(browsers[i]).append( " \"$1\" " );

            // "sh" fills $0 and the URL becomes $1, so the address is passed to the shell as an
            // argument and not inserted into the script text. exec does not wait for the browser.
            rt.exec(new String[]{"sh", "-c", cmd.toString(), "sh", web});
        }
    }catch (Exception ex){
        ex.printStackTrace();
    }}//mostrarWeb(String web)
    
    //Ordena por palo una copia de la mano actual y otra de la previa, y las compara
    static boolean manosIguales(){
        // Copies the two arrays so that sorting leaves the MiMano fields unchanged; only the
        // references to the Carta objects are copied.
        Carta[] c1 = new Carta[MiMano.miMano.cartas.length];
        Carta[] c2 = new Carta[MiMano.miManoPrevio.length];
        System.arraycopy(MiMano.miMano.cartas, 0, c1, 0, MiMano.miMano.cartas.length);
        System.arraycopy(MiMano.miManoPrevio, 0, c2, 0, MiMano.miManoPrevio.length);
        // Selection sort in descending devOrdenPalos order. The strict > keeps the first card
        // found among equal values, and a null card throws NullPointerException to the caller.
        for (int i = 0; i < c1.length; i++) {
            int aux = i;
            Carta temp = c1[i];
            //Por cada carta del array, ésta se compara con todas las de su derecha, y buscamos la más alta:
            for (int j = i + 1; j < c1.length; j++) {
                if (c1[j].devOrdenPalos() > temp.devOrdenPalos()) {
                    aux = j;
                    temp = c1[j];
                }
            } //for (int j = i+1; j < c1.length; j++)
            // Swaps the highest card found into position i; when aux equals i both assignments
            // write the same card back.
            c1[aux] = c1[i];
            c1[i] = temp;
        }//for (int i = 0; i < c1.length; i++)
        // The same sort, applied to the previous hand.
        for (int i = 0; i < c2.length; i++) {
            int aux = i;
            Carta temp = c2[i];
            //Por cada carta del array, ésta se compara con todas las de su derecha, y buscamos la más alta:
            for (int j = i + 1; j < c2.length; j++) {
                if (c2[j].devOrdenPalos() > temp.devOrdenPalos()) {
                    aux = j;
                    temp = c2[j];
                }
            } //for (int j = i+1; j < c2.length; j++)
            c2[aux] = c2[i];
            c2[i] = temp;
        }//for (int i = 0; i < c2.length; i++)
        // Compares element by element with Carta.equals, so hands of different lengths always give
        // false.
        return Arrays.equals(c1,c2);
    }//manosIguales()

}//class f
