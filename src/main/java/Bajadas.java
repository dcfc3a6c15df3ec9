import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

// Gestiona las bajadas
class Bajadas extends JPanel implements MouseListener, Runnable, DragGestureListener {
    static final int max=39;
    private static final int inicioX=12;
    static int solape=12;
    private static int inicioY,desfase;
    static Carta bajadas[][];
    static boolean bajado[];
    static boolean fijas[][];
    static int puntos[];
    static int ancho;
    static int alto=581;
    static int id,idPrevio,primLibre;
    static boolean mostrarManos;
    static int indice,indicePrevio,indiceSel;
    static boolean seleccionada=false;
    private static boolean huecoLibre;
    private static String aux="";
    private static int temp;
    Dimension size;
    static int offsetX=0;

    // Constructor
    Bajadas(){
        size=new Dimension (0,0);
        ancho=568+Interfaz.anchoExtra;
        bajadas=new Carta[Inicio.nJug][max];
        bajado=new boolean[Inicio.nJug];
        fijas=new boolean[Inicio.nJug][max];
        puntos=new int[Inicio.nJug];
        this.addMouseListener(this);
        new BajadasDropTargetListener(this);
        DragSource ds = new DragSource();
        ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
        inicializar();
    }

    // Obliga a repintar
    public void run(){
        repaint();
    }

    // Inicializa los datos
    static void inicializar(){
        if(Interfaz.bajaRes){alto=500;}
        for(int i=0;i<Inicio.nJug;i++){
            for(int j=0;j<max;j++){
                bajadas[i][j]=null;
                fijas[i][j]=false;
            }
            bajado[i]=false;
        }
        idPrevio=-1;
        seleccionada=false;
        mostrarManos=false;
        if(Interfaz.bajaRes){
            switch(Inicio.nJug){
                case 2:{
                    inicioY=120;
                    desfase=184;
                    break;
                }
                case 3:{
                    inicioY=70;
                    desfase=142;
                    break;
                }
                case 4:{
                    inicioY=25;
                    desfase=125;
                    break;
                }
            }
        }
        else{
            switch(Inicio.nJug){
                case 2:{
                    inicioY=160;
                    desfase=189;
                    break;
                }
                case 3:{
                    inicioY=88;
                    desfase=166;
                    break;
                }
                case 4:{
                    inicioY=25;
                    desfase=140;
                    break;
                }
            }
        }
    }

    // Dibuja los elementos
    public void paint(Graphics g){
        g.setColor(Interfaz.CLARO);
        g.fillRect(0,0,ancho,alto);
        if(Interfaz.bajaRes){
            if(!Inicio.cartasHV){
                g.drawImage(Interfaz.logoBajadas,inicioX+22+Interfaz.anchoExtra/2,0,null);
            }
            else{
                g.drawImage(Interfaz.logoBajadasHV,inicioX+22+Interfaz.anchoExtra/2,0,null);
            }
        }
        else{
            if(!Inicio.cartasHV){
                g.drawImage(Interfaz.logoBajadas,inicioX+22+Interfaz.anchoExtra/2,50,null);
            }
            else{
                g.drawImage(Interfaz.logoBajadasHV,inicioX+22+Interfaz.anchoExtra/2,50,null);
            }
        }
        g.setColor(Interfaz.GRIS);
        for(int i=0;i<Inicio.nJug;i++){
            g.drawRect(inicioX,inicioY+desfase*i,max*solape-1,114);
            for(int j=0;j<max;j++){
                if(bajadas[i][j]!=null){
                    Interfaz.dibujar(g,inicioX+solape*j,inicioY+desfase*i,bajadas[i][j]);
                    try{
                        if(bajadas[i][j].sinValidar){
                            Interfaz.dibujarPisada(g,inicioX+solape*j,inicioY+desfase*i);
                        }
                    }catch(NullPointerException e){}
                }
            }
        }
        g.setFont(new Font("Arial",Font.BOLD,12));
        for(int i=0;i<Inicio.nJug;i++){
            // Escribe los mensajes
            if(!Conti.enJuego && Conti.juego!=-1 && mostrarManos && (Conti.id!=5 || HiloConti.invIniciado)){
                if(Conti.juego>=0){
                    if(Mesa.nActual[i]==0){
                        if(i==Conti.id){
                            if(puntos[i]==-10){
                                g.setColor(Interfaz.CLARO);
                                aux=f.i18n("mHasGanado10")+", "+puntos[i]+" "+f.i18n("mPuntos")+".";
                                g.drawString(aux,inicioX+21,inicioY-5+desfase*i+60+1);
                                g.setColor(Interfaz.VERDE2);
                                g.drawString(aux,inicioX+20,inicioY-5+desfase*i+60);
                            }
                            else{
                                g.setColor(Interfaz.CLARO);
                                aux=f.i18n("mHasGanado0")+". ("+puntos[i]+" "+f.i18n("mPuntos")+").";
                                g.drawString(aux,inicioX+21,inicioY-5+desfase*i+60+1);
                                g.setColor(Interfaz.VERDE2);
                                g.drawString(aux,inicioX+20,inicioY-5+desfase*i+60);
                            }
                        }
                        else{
                            if(puntos[i]==-10){
                                g.setColor(Interfaz.CLARO);
                                if(Conti.avatar[i].charAt(0)=='F'){
                                    aux=Conti.nombre[i]+" "+f.i18n("mHaGanado10-a")+", "+puntos[i]+" "+f.i18n("mPuntos")+".";
                                }
                                else{
                                    aux=Conti.nombre[i]+" "+f.i18n("mHaGanado10")+", "+puntos[i]+" "+f.i18n("mPuntos")+".";
                                }
                                g.drawString(aux,inicioX+21,inicioY-5+desfase*i+60+1);
                                g.setColor(Interfaz.VERDE2);
                                g.drawString(aux,inicioX+20,inicioY-5+desfase*i+60);
                            }
                            else{
                                g.setColor(Interfaz.CLARO);
                                if(Conti.avatar[i].charAt(0)=='F'){
                                    aux=Conti.nombre[i]+" "+f.i18n("mHaGanado0-a")+". ("+puntos[i]+" "+f.i18n("mPuntos")+").";
                                }
                                else{
                                    aux=Conti.nombre[i]+" "+f.i18n("mHaGanado0")+". ("+puntos[i]+" "+f.i18n("mPuntos")+").";
                                }
                                g.drawString(aux,inicioX+21,inicioY-5+desfase*i+60+1);
                                g.setColor(Interfaz.VERDE2);
                                g.drawString(aux,inicioX+20,inicioY-5+desfase*i+60);
                            }
                        }
                    }
                    else{
                        if(i==Conti.id){
                            g.setColor(Interfaz.CLARO);
                            aux=f.i18n("mCartasEnTuMano")+" ("+Mesa.nActual[i]+" "+f.i18n("mEnTotal")+", "+puntos[i]+" "+f.i18n("mPuntos")+"):";
                            g.drawString(aux,inicioX+1,inicioY-5+desfase*i+1);
                            g.setColor(Interfaz.BURDEOS);
                            g.drawString(aux,inicioX,inicioY-5+desfase*i);
                        }
                        else{
                            g.setColor(Interfaz.CLARO);
                            aux=f.i18n("mCartasEnManoDe")+" "+Conti.nombre[i]+" ("+Mesa.nActual[i]+" "+f.i18n("mEnTotal")+", "+puntos[i]+" "+f.i18n("mPuntos")+"):";
                            g.drawString(aux,inicioX+1,inicioY-5+desfase*i+1);
                            g.setColor(Interfaz.BURDEOS);
                            g.drawString(aux,inicioX,inicioY-5+desfase*i);
                        }
                    }
                }
            }
            else{
                if(i==Conti.id){
                    g.setColor(Interfaz.CLARO);
                    g.drawString(f.i18n("mTusBajadas")+":",inicioX+1,inicioY-5+desfase*i+1);
                    g.setColor(Interfaz.OSCURO);
                    g.drawString(f.i18n("mTusBajadas")+":",inicioX,inicioY-5+desfase*i);
                }
                else{
                    g.setColor(Interfaz.CLARO);
                    g.drawString(f.i18n("mBajadasPor")+" "+Conti.nombre[i]+":",inicioX+1,inicioY-5+desfase*i+1);
                    g.setColor(Interfaz.OSCURO);
                    g.drawString(f.i18n("mBajadasPor")+" "+Conti.nombre[i]+":",inicioX,inicioY-5+desfase*i);
                }
            }
        }
        // Dibujar la X de la carta seleccionada
        if(seleccionada){
            g.setColor(Interfaz.BURDEOS);
            g.setFont(new Font("Arial",Font.BOLD,12+6*Interfaz.solapeExtra));
            g.drawString("x",solape+4+2*Interfaz.solapeExtra+inicioX+solape*(indiceSel-1),inicioY+desfase*idPrevio+64+20*Interfaz.solapeExtra);
        }

        g.setColor(Interfaz.CLARO);
        g.fillRect(inicioX+max*solape,0,ancho-inicioX-max*solape,alto);
    }

    // Pinta sin borrar el fondo antes
    public void update(Graphics g){
        paint(g);
    }

    // Hacer un arrastre desde las bajadas
    public void dragGestureRecognized(DragGestureEvent evento){
        // Comprobar si puede arrastrar esta posición
        int xx=evento.getDragOrigin().x;
        int yy=evento.getDragOrigin().y;
        offsetX=0;

        if(yy<=(inicioY+115) && yy>=(inicioY)){ // Detecta la fila (jugador) según la posición vertical
            id=0;
        }
        else{
            if(yy<=(inicioY+115+desfase) && yy>=(inicioY+desfase)){
                id=1;
            }
            else{
                if(yy<=(inicioY+115+2*desfase) && yy>=(inicioY+2*desfase)){
                    id=2;
                }
                else{
                    if(yy<=(inicioY+115+3*desfase) && yy>=(inicioY+3*desfase)){
                        id=3;
                    }
                    else{
                        id=4;
                    }
                }
            }
        }

        // Operación válida si hay jugadores en id y Conti.id es para juego
        if((id<Inicio.nJug && Conti.id<4)){
            indice=xx/solape-1;
            // Comprueba de X a por si está tapada
            for(int i=indice;i>(indice-4) && i>=0 && i<max;i--){
                if(Bajadas.bajadas[id][i]!=null){
                    offsetX=indice-i;
                    indice=i;
                    break;
                }
            }
            if(Conti.enJuego && Mesa.mostrarLogo){
                Mensajes.mostrar(f.i18n("mJuegoDet")+". "+f.i18n("iEsperaPF")+".");
                f.sonidoError();
            }
            else if(Conti.enJuego && Conti.id!=Mesa.turnoActual){
                Mensajes.mostrar(f.i18n("mNoTeTocaBajadas")+".");
                f.sonidoError();
            }
            else if(Conti.enJuego && !Conti.tocaSoltar){
                Mensajes.mostrar(f.i18n("mRobaPrimeroBajadas")+".");
                f.sonidoError();
            }
            else if(Conti.enJuego && Conti.validando){
                Mensajes.mostrar(f.i18n("mEsperaValiden")+".");
                f.sonidoError();
            }
            else if(Conti.enJuego && indice>=0 && indice<max){
                // No hacer el drag si aún no he bajado y pulso en el sitio de otro jugador
                if(!bajado[Conti.id] && id!=Conti.id && Bajadas.bajadas[id][indice]!=null){
                    Mensajes.mostrar(f.i18n("mNoHacerNoBajado")+".");
                    seleccionada=false;
                    idPrevio=-1;
                    f.sonidoError();
                    Interfaz.repintarBajadas();
                    return;
                }
                // Si la posición contiene una carta
                if(bajadas[id][indice]!=null){
                    seleccionada=true;
                    idPrevio=id;
                    indicePrevio=indice;
                    indiceSel=indice;
                    Cursor cursor=null;
                    if(evento.getDragAction()==DnDConstants.ACTION_COPY){
                        cursor=DragSource.DefaultCopyDrop;
                    }
                    // Marca el origen del arrastre
                    Interfaz.dragSource="bajadas";
                    evento.startDrag( cursor,
                                      Interfaz.devImagen(bajadas[id][indice]),
                                      new Point(xx%solape+solape*offsetX,yy-inicioY-id*desfase),
                                      new TransferableCarta(),
                                      null);
                    Interfaz.repintarBajadas();
                }
            }
        }
    }

    // Eventos con el ratón
    public void mousePressed(MouseEvent evento){
    }
    public void mouseReleased(MouseEvent evento){
        int xx=evento.getX();
        int yy=evento.getY();

        if(yy<=(inicioY+115) && yy>=(inicioY)){ // Detecta la fila (jugador) según la posición vertical
            id=0;
        }
        else{
            if(yy<=(inicioY+115+desfase) && yy>=(inicioY+desfase)){
                id=1;
            }
            else{
                if(yy<=(inicioY+115+2*desfase) && yy>=(inicioY+2*desfase)){
                    id=2;
                }
                else{
                    if(yy<=(inicioY+115+3*desfase) && yy>=(inicioY+3*desfase)){
                        id=3;
                    }
                    else{
                        id=4;
                    }
                }
            }
        }

        // Operación válida si hay jugadores en id y Conti.id es para juego
        if(id<Inicio.nJug && Conti.id<4){
            int indiceAux;
            indice=(xx-inicioX)/solape;

            if(Conti.enJuego && Mesa.mostrarLogo){
                Mensajes.mostrar(f.i18n("mJuegoDet")+". "+f.i18n("iEsperaPF")+".");
                f.sonidoError();
            }
            else if(Conti.enJuego && Conti.id!=Mesa.turnoActual){
                Mensajes.mostrar(f.i18n("mNoTeTocaBajadas")+".");
                f.sonidoError();
            }
            else if(Conti.enJuego && !Conti.tocaSoltar){
                Mensajes.mostrar(f.i18n("mRobaPrimeroBajadas")+".");
                f.sonidoError();
            }
            else if(Conti.enJuego && Conti.validando){
                Mensajes.mostrar(f.i18n("mEsperaValiden")+".");
                f.sonidoError();
            }
            else if(!Conti.enJuego || (Conti.enJuego && indice>=0 && indice<max)){
                // Durante el juego, actuar según las cartas seleccionadas en la mano
                if(Conti.enJuego){
                    switch(MiMano.indice){
                        // Mover una carta
                        case 0:{
                            // Detecta la carta pulsada aunque esté tapada (busca hasta 3 posiciones a la izquierda)
                            indiceAux=indice;
                            for(int i=indice;i>(indice-4) && i>=0;i--){
                                if(Bajadas.bajadas[id][i]!=null){
                                    indiceAux=i;
                                    break;
                                }
                            }

                            // No hacer nada en el sitio de otro jugador si aún no he bajado
                            if(!bajado[Conti.id] && id!=Conti.id){
                                Mensajes.mostrar(f.i18n("mNoHacerNoBajado")+".");
                                f.sonidoError();
                                seleccionada=false;
                                idPrevio=-1;
                                Interfaz.repintarBajadas();
                            }
                            // No seleccionar puestos de un no bajado
                            else if(!bajado[id] && id!=Conti.id && seleccionada){
                                Mensajes.mostrar(f.i18n("mNoMover")+". "+Conti.nombre[id]+" "+f.i18n("mNoBajado")+".");
                                f.sonidoError();
                                seleccionada=false;
                                idPrevio=-1;
                                Interfaz.repintarBajadas();
                            }
                            else{
                                // Si hay carta seleccionada y la casilla está vacía, hacer el movimiento
                                if(seleccionada){
                                    if(bajadas[id][indice]==null){
                                        // Al cambiar de jugador, avisar si la carta está validada o alguno no ha bajado
                                        if(id!=idPrevio && (fijas[idPrevio][indicePrevio] || !bajado[Conti.id] || !bajado[id])){
                                            if(fijas[idPrevio][indicePrevio]){
                                                Mensajes.mostrar(f.i18n("mNoMoverYaValidada")+".");
                                                f.sonidoError();
                                            }
                                            else if(!bajado[Conti.id]){
                                                Mensajes.mostrar(f.i18n("mNoHacerNoBajado")+".");
                                                f.sonidoError();
                                            }
                                            else if(!bajado[id]){
                                                Mensajes.mostrar(f.i18n("mNoMover")+". "+Conti.nombre[id]+" "+f.i18n("mNoBajado")+".");
                                                f.sonidoError();
                                            }
                                        }
                                        else{
                                            if(Carta.codeJS(bajadas[idPrevio][indicePrevio])<10){
                                                aux="0"+Carta.codeJS(bajadas[idPrevio][indicePrevio])+""+Conti.id+""+id;
                                            }
                                            else{
                                                aux=Carta.codeJS(bajadas[idPrevio][indicePrevio])+""+Conti.id+""+id;
                                            }
                                            if(indice<10){
                                                aux+="0"+indice+""+idPrevio;
                                            }
                                            else{
                                                aux+=indice+""+idPrevio;
                                            }
                                            if(indicePrevio<10){
                                                aux+="0"+indicePrevio;
                                            }
                                            else{
                                                aux+=indicePrevio;
                                            }
                                            f.enviar("MOVER ",aux);
                                            Conti.sinValidar=true;
                                        }
                                        seleccionada=false;
                                        idPrevio=-1;
                                    }
                                    // Escoger otra carta (si pulso sobre una carta o justo a la izquierda, la selecciono)
                                    else{
                                        if(bajadas[id][indiceAux]!=null){
                                            // Si pulso sobre la misma carta ya no está seleccionada
                                            if(id==idPrevio && indiceAux==indicePrevio){
                                                seleccionada=false;
                                                idPrevio=-1;
                                            }
                                            else{
                                                seleccionada=true;
                                                indiceSel=indiceAux;
                                                idPrevio=id;
                                                indicePrevio=indiceAux;
                                            }
                                        }
                                    }
                                    Interfaz.repintarBajadas();
                                }
                                else{
                                    // Escoger una carta (si pulso sobre una cualquiera o justo a la izquierda, la selecciono)
                                    if(bajadas[id][indiceAux]!=null){
                                        // Si pulso sobre la misma carta ya no está seleccionada
                                        if(id==idPrevio && indiceAux==indicePrevio){
                                            seleccionada=false;
                                            idPrevio=-1;
                                        }
                                        else{
                                            seleccionada=true;
                                            indiceSel=indiceAux;
                                            idPrevio=id;
                                            indicePrevio=indiceAux;
                                        }
                                        Interfaz.repintarBajadas();
                                    }
                                }
                            }
                            break;
                        }
                        // Una carta
                        case 1:{
                            seleccionada=false;
                            idPrevio=-1;
                            if(!bajado[Conti.id] && id!=Conti.id){
                                Mensajes.mostrar(f.i18n("mBajaEnTuSitio")+".");
                                f.sonidoError();
                            }
                            else if(!bajado[id] && id!=Conti.id){
                                Mensajes.mostrar(f.i18n("mNoBajar")+". "+Conti.nombre[id]+" "+f.i18n("mNoBajado")+".");
                                f.sonidoError();
                            }
                            else{
                                // Si es un hueco vacío, escojo mi primera carta y la pongo
                                if(bajadas[id][indice]==null){
                                    if(indice<10){
                                        aux="0"+indice;
                                    }
                                    else{
                                        aux=""+indice;
                                    }
                                    temp=Carta.codeJS(MiMano.miMano.extraer(MiMano.tempI[0]));
                                    if(temp<10){
                                        aux+="0"+temp;
                                    }
                                    else{
                                        aux+=""+temp;
                                    }
                                    f.enviar("BAJAR ",Conti.id+""+id+""+aux);
                                    MiMano.indice=0;
                                    Conti.sinValidar=true;
                                    Interfaz.repintarMano();
                                }
                                // Si no es un hueco vacío, voy a intentar reemplazar un comodín
                                else{
                                    if(bajadas[id][indice].valor==0){
                                        // max indica que no hay hueco libre
                                        primLibre=max;
                                        // Buscar libre hacia adelante
                                        for(int i=indice+1;i<max;i++){
                                            if(bajadas[id][i]==null){
                                                primLibre=i;
                                                break;
                                            }
                                        }
                                        // Si no hay libre hacia adelante, buscarlo hacia atrás
                                        if(primLibre==max){
                                            for(int i=indice-1;i>=0;i--){
                                                if(bajadas[id][i]==null){
                                                    primLibre=i;
                                                    break;
                                                }
                                            }
                                        }
                                        // Mover el comodín al hueco libre (si es que lo hay)
                                        if(Carta.codeJS(bajadas[id][indice])<10){
                                            aux="0"+Carta.codeJS(bajadas[id][indice])+""+Conti.id+""+id;
                                        }
                                        else{
                                            aux=Carta.codeJS(bajadas[id][indice])+""+Conti.id+""+id;
                                        }
                                        if(primLibre<10){
                                            aux+="0"+primLibre+""+id;
                                        }
                                        else{
                                            aux+=primLibre+""+id;
                                        }
                                        if(indice<10){
                                            aux+="0"+indice;
                                        }
                                        else{
                                            aux+=indice;
                                        }
                                        f.enviar("MOVER ",aux);
                                        // Poner la carta desde mi mano
                                        if(indice<10){
                                            aux="0"+indice;
                                        }
                                        else{
                                            aux=""+indice;
                                        }
                                        temp=Carta.codeJS(MiMano.miMano.extraer(MiMano.tempI[0]));
                                        if(temp<10){
                                            aux+="0"+temp;
                                        }
                                        else{
                                            aux+=""+temp;
                                        }
                                        f.enviar("BAJAR ",Conti.id+""+id+""+aux);
                                        MiMano.indice=0;
                                        Conti.sinValidar=true;
                                        Interfaz.repintarMano();
                                    }
                                    // Si no hay comodín en ese lugar lo aviso
                                    else{
                                        Mensajes.mostrar(f.i18n("mEspacioLibreUno")+".");
                                        f.sonidoError();
                                    }
                                }
                            }
                            break;
                        }
                        // Más de una carta
                        default:{
                            seleccionada=false;
                            idPrevio=-1;
                            if(!bajado[Conti.id] && id!=Conti.id){
                                Mensajes.mostrar(f.i18n("mBajaEnTuSitio")+".");
                                f.sonidoError();
                            }
                            else if(!bajado[id] && id!=Conti.id){
                                Mensajes.mostrar(f.i18n("mNoBajar")+". "+Conti.nombre[id]+" "+f.i18n("mNoBajado")+".");
                                f.sonidoError();
                            }
                            else{
                                // Veo si hay hueco libre para todas
                                huecoLibre=true;
                                if((indice+MiMano.indice-1)<max){
                                    for(int i=0;i<MiMano.indice;i++){
                                        if(bajadas[id][indice+i]!=null){
                                            huecoLibre=false;
                                            break;
                                        }
                                    }
                                }
                                else{
                                    huecoLibre=false;
                                }
                                // Si hay hueco libre para todas, bajarlas
                                if(huecoLibre){
                                    aux=Conti.id+""+id;
                                    for(int i=0;i<MiMano.indice;i++){
                                        // Posición
                                        if(indice+i<10){
                                            aux+="0"+(indice+i);
                                        }
                                        else{
                                            aux+=""+(indice+i);
                                        }
                                        // Carta
                                        temp=Carta.codeJS(MiMano.miMano.cartas[MiMano.tempI[i]]);
                                        if(temp<10){
                                            aux+="0"+temp;
                                        }
                                        else{
                                            aux+=""+temp;
                                        }
                                    }
                                    // Las pongo
                                    f.enviar("BAJAR ",aux);
                                    // Ordena los índices seleccionados de la mano (hasta MiMano.indice-1), descendente
                                    for(int j=MiMano.indice;j>1;j--){
                                        for(int i=1;i<j;i++){
                                            if(MiMano.tempI[i-1]<MiMano.tempI[i]){
                                                int temporal=MiMano.tempI[i];
                                                MiMano.tempI[i]=MiMano.tempI[i-1];
                                                MiMano.tempI[i-1]=temporal;
                                            }
                                        }
                                    }
                                    // Las saco
                                    for(int i=0;i<MiMano.indice;i++){
                                        MiMano.miMano.extraer(MiMano.tempI[i]);
                                    }
                                    Conti.sinValidar=true;
                                    MiMano.indice=0;
                                    Interfaz.repintarMano();
                                }
                                // Si no hay, aviso
                                else{
                                    Mensajes.mostrar(f.i18n("mEspacioLibreMas")+".");
                                    f.sonidoError();
                                }
                            }
                        }
                    }
                }
                else{
                    if(Conti.juego>6){
                        Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
                    }
                    else if(mostrarManos){
                        Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
                    }
                    else{
                        Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
                    }
                    f.sonidoError();
                }
            }
        }
    }
    public void mouseClicked(MouseEvent evento){
    }
    public void mouseEntered(MouseEvent evento){
    }
    public void mouseExited(MouseEvent evento){
    }
    public void destroy(){
        this.removeMouseListener(this);
    }
    public Dimension getMaximumSize(){
        size.width=ancho;
        size.height=alto;
        return size;
    }
    public Dimension getPreferredSize(){
        size.width=ancho;
        size.height=alto;
        return size;
    }
    public Dimension getMinimumSize(){
        size.width=ancho;
        size.height=alto;
        return size;
    }

    // Suelta una carta y realiza el movimiento (si lo hay)
    class BajadasDropTargetListener extends DropTargetAdapter{
        DropTarget dropTarget;
        JPanel panel;

        public BajadasDropTargetListener(JPanel panel) {
            this.panel = panel;
            this.dropTarget =  new DropTarget (panel, DnDConstants.ACTION_COPY, this, true, null);
        }

        public void drop(DropTargetDropEvent evento){
            try{
                // Si me pasan una carta y Conti.id está de juegos
                if((evento.isDataFlavorSupported(TransferableCarta.cartaFlavor)) && Conti.id<4){
                    int xx=evento.getLocation().x;
                    int yy=evento.getLocation().y;

                    if(yy<=(inicioY+115) && yy>=(inicioY)){ // Detecta la fila (jugador) según la posición vertical
                        id=0;
                    }
                    else{
                        if(yy<=(inicioY+115+desfase) && yy>=(inicioY+desfase)){
                            id=1;
                        }
                        else{
                            if(yy<=(inicioY+115+2*desfase) && yy>=(inicioY+2*desfase)){
                                id=2;
                            }
                            else{
                                if(yy<=(inicioY+115+3*desfase) && yy>=(inicioY+3*desfase)){
                                    id=3;
                                }
                                else{
                                    id=4;
                                }
                            }
                        }
                    }
                    // Operación válida si hay jugadores en id y Conti.id es para juego
                    if((id<Inicio.nJug) && (Conti.id<4)){
                        // Si arrastro desde las bajadas
                        if(Interfaz.dragSource.equals("bajadas")){
                            indice=xx/solape-1-offsetX;
                            if(Conti.enJuego && Mesa.mostrarLogo){
                                Mensajes.mostrar(f.i18n("mJuegoDet")+". "+f.i18n("iEsperaPF")+".");
                                f.sonidoError();
                            }
                            else if(Conti.enJuego && indice>=0 && indice<max){
                                // No mover a otro sitio una carta ya validada
                                if(idPrevio!=id && Bajadas.fijas[idPrevio][indicePrevio]){
                                    Mensajes.mostrar(f.i18n("mNoMoverYaValidada")+".");
                                    id=idPrevio;
                                    seleccionada=false;
                                    idPrevio=-1;
                                    f.sonidoError();
                                }
                                else if(!bajado[id] && id!=Conti.id && seleccionada){
                                    Mensajes.mostrar(f.i18n("mNoMover")+". "+Conti.nombre[id]+" "+f.i18n("mNoBajado")+".");
                                    id=idPrevio;
                                    seleccionada=false;
                                    idPrevio=-1;
                                    f.sonidoError();
                                }
                                // No mover al sitio de otro jugador si aún no he bajado
                                else if(!bajado[Conti.id] && id!=Conti.id && seleccionada){
                                    Mensajes.mostrar(f.i18n("mNoHacerNoBajado")+".");
                                    id=idPrevio;
                                    seleccionada=false;
                                    idPrevio=-1;
                                    f.sonidoError();
                                }
                                else{
                                    // Mover a un hueco vacío o sustituir un comodín
                                    if(bajadas[id][indice]==null || (bajadas[id][indice].valor==0 && ((indice!=indicePrevio) || ((id!=idPrevio) && (indice==indicePrevio))))){
                                        // Voy a mover una carta (comodín o no) de una bajada
                                        if(bajadas[id][indice]==null){
                                            temp=Carta.codeJS(Bajadas.bajadas[idPrevio][indicePrevio]);
                                            if(temp<10){
                                                aux="0"+temp+""+Conti.id+""+id;
                                            }
                                            else{
                                                aux=temp+""+Conti.id+""+id;
                                            }
                                            if(indice<10){
                                                aux+="0"+indice+""+idPrevio;
                                            }
                                            else{
                                                aux+=indice+""+idPrevio;
                                            }
                                            if(indicePrevio<10){
                                                aux+="0"+indicePrevio;
                                            }
                                            else{
                                                aux+=""+indicePrevio;
                                            }
                                        }
                                        // Voy a reemplazar un comodín
                                        else{
                                            // Primero un espacio libre
                                            primLibre=max;
                                            for(int i=indice+1;i<max;i++){
                                                if(bajadas[id][i]==null || (id==idPrevio && i==indicePrevio)){
                                                    primLibre=i;
                                                    break;
                                                }
                                            }
                                            // Si no hay libre hacia adelante, buscarlo hacia atrás
                                            if(primLibre==max){
                                                for(int i=indice-1;i>=0;i--){
                                                    if(bajadas[id][i]==null || (id==idPrevio && i==indicePrevio)){
                                                        primLibre=i;
                                                        break;
                                                    }
                                                }
                                            }
                                            // El hueco es el de la carta arrastrada: usar el primer hueco vacío como intermedio
                                            if(id==idPrevio && primLibre==indicePrevio){
                                                primLibre=0;
                                                while(bajadas[id][primLibre]!=null){
                                                    primLibre++;
                                                }
                                                if(Carta.codeJS(bajadas[id][indice])<10){
                                                    aux="0"+Carta.codeJS(bajadas[id][indice])+""+Conti.id+""+id;
                                                }
                                                else{
                                                    aux=Carta.codeJS(bajadas[id][indice])+""+Conti.id+""+id;
                                                }
                                                if(primLibre<10){
                                                    aux+="0"+primLibre+""+id;
                                                }
                                                else{
                                                    aux+=primLibre+""+id;
                                                }
                                                if(indice<10){
                                                    aux+="0"+indice;
                                                }
                                                else{
                                                    aux+=indice;
                                                }
                                                f.enviar("MOVER ",aux);
                                                // Poner la carta en el sitio seleccionado de las bajadas
                                                if(Carta.codeJS(bajadas[idPrevio][indicePrevio])<10){
                                                    aux="0"+Carta.codeJS(bajadas[idPrevio][indicePrevio])+""+Conti.id+""+id;
                                                }
                                                else{
                                                    aux=Carta.codeJS(bajadas[idPrevio][indicePrevio])+""+Conti.id+""+id;
                                                }
                                                if(indice<10){
                                                    aux+="0"+indice+""+idPrevio;
                                                }
                                                else{
                                                    aux+=indice+""+idPrevio;
                                                }
                                                if(indicePrevio<10){
                                                    aux+="0"+indicePrevio;
                                                }
                                                else{
                                                    aux+=""+indicePrevio;
                                                }
                                                f.enviar("MOVER ",aux);
                                                // Poner el comodín en el sitio seleccionado anterior de las bajadas, que ahora está vacío
                                                if(Carta.codeJS(bajadas[id][indice])<10){
                                                    aux="0"+Carta.codeJS(bajadas[id][indice])+""+Conti.id+""+id;
                                                }
                                                else{
                                                    aux=Carta.codeJS(bajadas[id][indice])+""+Conti.id+""+id;
                                                }
                                                if(indicePrevio<10){
                                                    aux+="0"+indicePrevio+""+id;
                                                }
                                                else{
                                                    aux+=indicePrevio+""+id;
                                                }
                                                if(primLibre<10){
                                                    aux+="0"+primLibre;
                                                }
                                                else{
                                                    aux+=""+primLibre;
                                                }
                                            }
                                            // Mover normal
                                            else{
                                                if(Carta.codeJS(bajadas[id][indice])<10){
                                                    aux="0"+Carta.codeJS(bajadas[id][indice])+""+Conti.id+""+id;
                                                }
                                                else{
                                                    aux=Carta.codeJS(bajadas[id][indice])+""+Conti.id+""+id;
                                                }
                                                if(primLibre<10){
                                                    aux+="0"+primLibre+""+id;
                                                }
                                                else{
                                                    aux+=primLibre+""+id;
                                                }
                                                if(indice<10){
                                                    aux+="0"+indice;
                                                }
                                                else{
                                                    aux+=indice;
                                                }
                                                f.enviar("MOVER ",aux);
                                                // Y lo muevo aquí
                                                if(Carta.codeJS(bajadas[idPrevio][indicePrevio])<10){
                                                    aux="0"+Carta.codeJS(bajadas[idPrevio][indicePrevio])+""+Conti.id+""+id;
                                                }
                                                else{
                                                    aux=Carta.codeJS(bajadas[idPrevio][indicePrevio])+""+Conti.id+""+id;
                                                }
                                                if(indice<10){
                                                    aux+="0"+indice+""+idPrevio;
                                                }
                                                else{
                                                    aux+=indice+""+idPrevio;
                                                }
                                                if(indicePrevio<10){
                                                    aux+="0"+indicePrevio;
                                                }
                                                else{
                                                    aux+=indicePrevio;
                                                }
                                            }
                                        }
                                        f.enviar("MOVER ",aux);
                                        MiMano.indice=0;
                                        Conti.sinValidar=true;
                                        seleccionada=false;
                                        idPrevio=-1;
                                        Interfaz.repintarBajadas();
                                        // Termina el drop
                                        evento.acceptDrop(DnDConstants.ACTION_COPY);
                                        evento.dropComplete(true);
                                        Interfaz.dragSource="";
                                        return;
                                    }
                                    // Si no hay hueco ni comodín sustituible, aviso
                                    else{
                                        Mensajes.mostrar(f.i18n("mEspacioLibreUno")+".");
                                        f.sonidoError();
                                    }
                                }
                            }
                        }
                        // Si arrastro desde mi mano
                        else if(Interfaz.dragSource.equals("miMano")){
                            indice=xx/solape-1-offsetX;
                            if(Conti.enJuego && Mesa.mostrarLogo){
                                Mensajes.mostrar(f.i18n("mJuegoDet")+". "+f.i18n("iEsperaPF")+".");
                                f.sonidoError();
                            }
                            else if(Conti.enJuego && Conti.id!=Mesa.turnoActual){
                                Mensajes.mostrar(f.i18n("mNoTeTocaBajadas")+".");
                                f.sonidoError();
                            }
                            else if(Conti.enJuego && !Conti.tocaSoltar){
                                Mensajes.mostrar(f.i18n("mRobaPrimeroBajadas")+".");
                                f.sonidoError();
                            }
                            else if(Conti.enJuego && Conti.validando){
                                Mensajes.mostrar(f.i18n("mEsperaValiden")+".");
                                f.sonidoError();
                            }
                            else if(!Conti.enJuego || (Conti.enJuego && indice>=0 && indice<max)){
                                // Voy a bajar una carta de mi mano
                                if(Conti.enJuego){
                                    // Anula la selección de cartas de las bajadas
                                    seleccionada=false;
                                    idPrevio=-1;
                                    if(!bajado[Conti.id] && id!=Conti.id){
                                        Mensajes.mostrar(f.i18n("mBajaEnTuSitio")+".");
                                        f.sonidoError();
                                    }
                                    else if(!bajado[id] && id!=Conti.id){
                                        Mensajes.mostrar(f.i18n("mNoBajar")+". "+Conti.nombre[id]+" "+f.i18n("mNoBajado")+".");
                                        f.sonidoError();
                                    }
                                    else{
                                        // Deja la carta en un puesto vacío
                                        if(MiMano.indice==1){
                                            if(bajadas[id][indice]==null){
                                                if(indice<10){
                                                    aux="0"+indice;
                                                }
                                                else{
                                                    aux=""+indice;
                                                }
                                                temp=Carta.codeJS(MiMano.miMano.extraer(MiMano.tempI[0]));
                                                if(temp<10){
                                                    aux+="0"+temp;
                                                }
                                                else{
                                                    aux+=""+temp;
                                                }
                                                f.enviar("BAJAR ",Conti.id+""+id+""+aux);
                                                MiMano.indice=0;
                                                Conti.sinValidar=true;
                                                Interfaz.repintarMano();
                                                Interfaz.repintarBajadas();
                                                // Termina el drop
                                                evento.acceptDrop(DnDConstants.ACTION_COPY);
                                                evento.dropComplete(true);
                                                Interfaz.dragSource="";
                                                return;
                                            }
                                            // Intenta usar un hueco con comodín
                                            else{
                                                if(bajadas[id][indice].valor==0){
                                                    primLibre=max;
                                                    // Buscar libre hacia adelante
                                                    for(int i=indice+1;i<max;i++){
                                                        if(bajadas[id][i]==null){
                                                            primLibre=i;
                                                            break;
                                                        }
                                                    }
                                                    // Si no hay libre hacia adelante, buscarlo hacia atrás
                                                    if(primLibre==max){
                                                        for(int i=indice-1;i>=0;i--){
                                                            if(bajadas[id][i]==null){
                                                                primLibre=i;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // Mover el comodín al hueco libre (si es que lo hay)
                                                    if(Carta.codeJS(bajadas[id][indice])<10){
                                                        aux="0"+Carta.codeJS(bajadas[id][indice])+""+Conti.id+""+id;
                                                    }
                                                    else{
                                                        aux=Carta.codeJS(bajadas[id][indice])+""+Conti.id+""+id;
                                                    }
                                                    if(primLibre<10){
                                                        aux+="0"+primLibre+""+id;
                                                    }
                                                    else{
                                                        aux+=primLibre+""+id;
                                                    }
                                                    if(indice<10){
                                                        aux+="0"+indice;
                                                    }
                                                    else{
                                                        aux+=indice;
                                                    }
                                                    f.enviar("MOVER ",aux);
                                                    // Poner la carta desde mi mano
                                                    if(indice<10){
                                                        aux="0"+indice;
                                                    }
                                                    else{
                                                        aux=""+indice;
                                                    }
                                                    temp=Carta.codeJS(MiMano.miMano.extraer(MiMano.tempI[0]));
                                                    if(temp<10){
                                                        aux+="0"+temp;
                                                    }
                                                    else{
                                                        aux+=""+temp;
                                                    }
                                                    f.enviar("BAJAR ",Conti.id+""+id+""+aux);
                                                    MiMano.indice=0;
                                                    Conti.sinValidar=true;
                                                    Interfaz.repintarMano();
                                                    Interfaz.repintarBajadas();
                                                    // Termina el drop
                                                    evento.acceptDrop(DnDConstants.ACTION_COPY);
                                                    evento.dropComplete(true);
                                                    Interfaz.dragSource="";
                                                    return;
                                                }
                                                else{
                                                    Mensajes.mostrar(f.i18n("mEspacioLibreUno")+".");
                                                    f.sonidoError();
                                                }
                                            }
                                        }
                                        else{
                                            // Veo si hay hueco libre para todas
                                            huecoLibre=true;
                                            if((indice+MiMano.indice-1)<max){
                                                for(int i=0;i<MiMano.indice;i++){
                                                    if(bajadas[id][indice+i]!=null){
                                                        huecoLibre=false;
                                                        break;
                                                    }
                                                }
                                            }
                                            else{
                                                huecoLibre=false;
                                            }
                                            // Si hay hueco libre para todas, bajarlas
                                            if(huecoLibre){
                                                aux=Conti.id+""+id;
                                                for(int i=0;i<MiMano.indice;i++){
                                                    // Posición
                                                    if(indice+i<10){
                                                        aux+="0"+(indice+i);
                                                    }
                                                    else{
                                                        aux+=""+(indice+i);
                                                    }
                                                    // Carta
                                                    temp=Carta.codeJS(MiMano.miMano.cartas[MiMano.tempI[i]]);
                                                    if(temp<10){
                                                        aux+="0"+temp;
                                                    }
                                                    else{
                                                        aux+=""+temp;
                                                    }
                                                }
                                                // Las pongo
                                                f.enviar("BAJAR ",aux);
                                                MiMano.previoMover();
                                                Conti.sinValidar=true;
                                                Interfaz.repintarMano();
                                                // Termina el drop
                                                evento.acceptDrop(DnDConstants.ACTION_COPY);
                                                evento.dropComplete(true);
                                                Interfaz.dragSource="";
                                                return;
                                            }
                                            // Si no hay, aviso
                                            else{
                                                Mensajes.mostrar(f.i18n("mEspacioLibreMas")+".");
                                                f.sonidoError();
                                            }
                                        }
                                    }
                                }
                                else{
                                    if(Conti.juego>6){
                                        Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
                                    }
                                    else if(mostrarManos){
                                        Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
                                    }
                                    else{
                                        Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
                                    }
                                    f.sonidoError();
                                }
                            }
                        }
                    }
                }
                // Rechaza el drop
                Interfaz.dragSource="";
                evento.rejectDrop();
            }catch(Exception e){
                e.printStackTrace();
                Interfaz.dragSource="";
                evento.rejectDrop();
            }
        }
    }
}
