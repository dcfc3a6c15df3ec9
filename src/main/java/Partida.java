/*
 * Holds one game table and parses a compact list string into a set of tables. recuperar reads each
 * record's digit header, id and seat tokens, and toString builds the line shown for a table.
 * equals and hashCode compare only id, so the set keeps one entry per id.
 */
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/* Clase partida */

class Partida {
    int id;
    int nJug;
    int nCon;
    int juego;
    protected String [] nombres;
    protected String [] puntos;
    static final String[] juegos={"","mTT","mTE","mEE","mTTT","mTET","mETE","mEEE"};

    /**
     * Sizes both arrays to nCon, with empty names and "0" points, so toString has a value for
     * every seat.
     */
    Partida (int nCon) {
        this.nCon=nCon;
        nombres=new String[nCon];
        puntos=new String[nCon];
        for (int i=0;i<nCon;i++) {
            nombres[i]="";
            puntos[i]="0";
        }
    }

    /**
     * Record layout: single digits for nJug, nCon and juego, then id digits up to a space, one
     * skipped token, then for each seat a name and, when juego>0, a points token, each followed by
     * a space. For example, "421234 x Ana 5 Luis 3 " gives nJug 4, nCon 2, juego 1, id 234, Ana
     * with 5 and Luis with 3.
     */
    static Set<Partida> recuperar(String s) {
        Set<Partida> aux=new CopyOnWriteArraySet<>();
        if (!s.equals("--")) { // "--" indica que no hay partidas creadas
            while (s.length()>1) {
                Partida p=new Partida(s.charAt(1)-'0');
                    p.nJug=s.charAt(0)-'0';
                    p.nCon=s.charAt(1)-'0';
                    p.juego=s.charAt(2)-'0';
                    p.id=0;
                    int i=3;
                    while (s.charAt(i)!=' ') p.id=p.id*10+(s.charAt(i++)-'0');
                    s=s.substring(i+1);
                    s=s.substring(s.indexOf(" ")+1);
                    for (i=0;i<p.nCon;i++) {
                        p.nombres[i]=s.substring(0,s.indexOf(" "));
                        s=s.substring(s.indexOf(" ")+1);
                        if (p.juego>0) { // solo si están jugando
                            p.puntos[i]=s.substring(0,s.indexOf(" "));
                            s=s.substring(s.indexOf(" ")+1);
                        }
                    }
                    // A later record with an id already in the set is not added, since the set
                    // compares by equals.
                    aux.add(p);
            }
        }
        return aux;
    }

    public String toString() {
        StringBuilder buf;
        switch (id) {
            case -3:return f.i18n("iMensInicioYa"); // mensaje cuando recibe la orden de comenzar el juego
            case -2:if (Inicio.femenino) return f.i18n("iNoFree-a"); else return f.i18n("iNoFree");
            case -1:return f.i18n("iNoGames");
            default:buf=new StringBuilder();
                // A full table (nCon equals nJug) shows its game label or "---" and each name with
                // its points; an open table starts with ">>" and lists names separated by commas.
                // With nJug 4 and nCon 2, the text ends with the pDe text, " 4, 2 " and the
                // upper-cased iLibres text in parentheses.
                if (nCon==nJug) {
                    if (juego>0) 
                        buf.append(f.i18n(Conti.juegos[juego-1])+"  ");
                    else buf.append("---  ");
                }
                else buf.append(">>  ");
                for (int i=0;i<nCon;i++) {
                    buf.append(nombres[i]);
                    if (nCon==nJug) buf.append(": "+puntos[i]);
                    if (i<nCon-1) {
                        if (nCon==nJug) buf.append("  ");
                        else buf.append(", ");
                    }
                }
                if (nCon!=nJug)
                    if (nJug-nCon==1) buf.append(" ("+f.i18n("pDe")+" "+nJug+", "+f.i18n("iUnoLibre").toUpperCase()+")");
                    else buf.append(" ("+f.i18n("pDe")+" "+nJug+", "+(nJug-nCon)+" "+f.i18n("iLibres").toUpperCase()+")");
               return buf.toString();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Partida) {
            final Partida p=(Partida)obj;
            return p.id==this.id;
        }
        else return false;
    }

    @Override
    public int hashCode() {
        // Depends only on id, matching equals: id 5 hashes to 41*7+5 = 292.
        int hash = 7;
        hash = 41 * hash + this.id;
        return hash;
    }

 }
