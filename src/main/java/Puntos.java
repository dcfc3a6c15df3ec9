/*
 * Draws the score table, with one row per game mode, a pair of columns per player, and time and
 * round columns. The constructor computes column positions from Inicio.nJug into static fields,
 * paint draws the grid and parses each puntos row, and the size getters pin the panel to ancho by
 * alto. The layout fields are static, so the latest constructed instance sets them for every
 * Puntos.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel con el marcador de los puntos de los diferentes jugadores en los
 * distintos juegos
 */
class Puntos extends JPanel {

    static final int ancho=450;
    /**
     * 135 normally; the constructor lowers it to 57 and margenY to 0 when Interfaz.bajaRes is set.
     */
    static int alto=135;
    Dimension size=new Dimension(0,0);
    static String [] puntos;
    private static String temp;
    private static int aux1,aux2;
    private static int inicioX;
    private static final int[] posX=new int[4];
    private static int separX;
    private static int separPuntos;
    private static final int posY=30;
    private static final int separY=14;
    private static final int margenX=17;
    private static int margenY=17;

    public Puntos() {
        if (Interfaz.bajaRes) {
            alto=57; margenY=0; // en el caso de baja resolución se reduce el alto dado que normalmente no se mostrarán todos
        }
        // Seven rows, one per game; an empty string leaves that row's scores blank.
        puntos=new String [7];
        for (int i=0;i<7;i++) puntos[i]="";// inicializar
        // Fewer players widen the columns: with nJug 3, separX is 80, separPuntos 35, inicioX 30,
        // posX[0] 58 and posX[1] 125.
        separX=70+10*(4-Inicio.nJug);
        separPuntos=30+5*(4-Inicio.nJug);
        inicioX=30*(4-Inicio.nJug);
        posX[0]=inicioX+28;
        posX[1]=posX[0]+27+separX/2; // separación del label mano con el primer nombre
        // The last player column ends at posX[1]-separX/2+separX*nJug (325 for three players).
        // posX[2] lies a quarter and posX[3] three quarters of the way from there to 432, giving
        // 351 and 405.
        posX[2]=(432+3*(posX[1]-separX/2+separX*Inicio.nJug))/4; // separación del label mano con el label T
        posX[3]=(1296+  (posX[1]-separX/2+separX*Inicio.nJug))/4; // separación de la partida con el valor de las rondas realizadas
    }


    public void paint(Graphics g) {
        int aux=0;

        g.setColor(Interfaz.CLARO);
        g.fillRect(0,0, ancho,450);
        g.setColor(Interfaz.BURDEOS);
        g.drawLine(inicioX,0,433,0);
        g.drawLine(inicioX,alto-margenY, 433, alto-margenY);
        g.drawLine(inicioX,0,inicioX, alto-margenY);
        g.drawLine(433,0,433, alto-margenY);
        g.setColor(Interfaz.GRIS);
        for (int i=-1;i<Inicio.nJug;i++) g.drawLine(posX[1]+separX/2+separX*i,4,posX[1]+separX/2+separX*i,alto-margenY-4);
        // This divider sits halfway between the last player column and 432, separating the time
        // and round columns (378 for three players).
        g.drawLine((432+(posX[1]-separX/2+separX*Inicio.nJug))/2, 4, (432+(posX[1]-separX/2+separX*Inicio.nJug))/2, alto-margenY-4);
        g.drawLine(inicioX+4, 16, 429 ,16);
        g.setColor(Interfaz.OSCURO);
        g.setFont(new Font("Arial",Font.ITALIC,12));
        drawCenteredString(f.i18n("pMano"),posX[0],13,g);
        g.setFont(new Font("Arial",Font.BOLD,12));
        for (int i=0;i<Inicio.nJug;i++) drawCenteredString(Conti.nombre[i],posX[1]+i*separX,13,g);
        g.setFont(new Font("Arial",Font.ITALIC,12));
        drawCenteredString(f.i18n("pTiempo"),posX[2],13,g);
        drawCenteredString(f.i18n("pRondas"),posX[3] ,13,g);
        // In low resolution, rows start at the current game, Conti.juego-1, clamped to 0..5, so at
        // least two rows remain.
        if (Interfaz.bajaRes) {aux=Conti.juego-1;  if (aux<0) aux=0; else if (aux==6) aux--;}
        for (int i=aux;i<7;i++) { // una fila por juego
            g.setFont(new Font("Arial",Font.BOLD,12));
            drawCenteredString(f.i18n(Conti.juegos[i]),posX[0],posY+(i-aux)*separY,g);
            if (puntos[i].length()>0) {
                temp=puntos[i];
                // A row holds 2+2*nJug tokens: time, rounds, then two values per player. The scan
                // below needs a space after every token, including the last.
                for (int j=0;j<2+2*Inicio.nJug;j++) {
                    for (aux1=0;temp.charAt(aux1)!=' ';aux1++);
                    switch(j) {
                        case 0:g.setFont(new Font("Arial",Font.ITALIC,12));
                                    drawCenteredString(temp.substring(0,aux1),posX[2],posY+(i-aux)*separY,g);break;
                        case 1:drawCenteredString(temp.substring(0,aux1),posX[3],posY+(i-aux)*separY,g);g.setFont(new Font("Arial",Font.PLAIN,12));
                                break;
                        default:
                                // An even j puts the player's first value separPuntos/2 left of
                                // the column center, and an odd j puts the second value to the
                                // right; j=2 and j=3 belong to player 0.
                                if (j%2==0) aux2=posX[1]+(j/2-1)*separX-separPuntos/2;
                                else aux2=posX[1]+(j/2-1)*separX+separPuntos/2;
                                drawCenteredString(temp.substring(0,aux1),aux2,posY+(i-aux)*separY,g);
                    }
                    temp=temp.substring(aux1+1);
                }
            }
        }
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void drawCenteredString(String s, int center, int y, Graphics g) {
        FontMetrics fm=g.getFontMetrics();
        int x=center-fm.stringWidth(s)/2;
        g.drawString(s, x, y);
    }
    @Override
    public Dimension getMaximumSize() {
        size.width=ancho;
        size.height=alto;
        return size;
    }
    @Override
    public Dimension getPreferredSize() {
        size.width=ancho;
        size.height=alto;
        return size;
    }
    @Override
    public Dimension getMinimumSize() {
        size.width=ancho;
        size.height=alto;
        return size;
    }

}
