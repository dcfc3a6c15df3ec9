/*
 * Builds and fills the side panel that lists connected players. iniciarComponentes creates a
 * read-only JTextPane in a fixed-size scroll pane, prepares three shared attribute sets, and then
 * calls reiniciarI18N, which redraws the last list kept in HiloConti.listaPrevia. mostrarLista
 * turns a space-separated status string into text lines with markers such as "(v)" or "(b)", and
 * it updates the counters in Conti. It then writes a header, the player lines and a legend, and
 * swaps each marker listed in Interfaz.iconos for an image. The pane and styles are static, so
 * each call writes into the pane of the most recently built panel.
 */
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/*
Contiene la lista de conectados.
*/



final class PanelLista extends JPanel {
    /**
     * Static so that the static mostrarLista can reach it; building a second panel replaces it.
     */
    private static javax.swing.JTextPane lista;
    private javax.swing.JScrollPane scrollLista;
    private static String userlist;
    /**
     * Height reduction in pixels: 0 normally and 168 when Interfaz.bajaRes is set, so the list and
     * the panel are either 600 or 432 pixels tall.
     */
    static int bajaRes=0;
    static SimpleAttributeSet atribNormal;
    static SimpleAttributeSet atribNegrita;
    static SimpleAttributeSet atribCursiva;

    PanelLista() {
        iniciarComponentes();
        repaint();
    }

    void iniciarComponentes() {
      // Runs before any size is set because every height below is computed as 600-bajaRes.
      if (Interfaz.bajaRes) bajaRes=168;
        lista = new javax.swing.JTextPane();
        scrollLista = new javax.swing.JScrollPane(lista);

        // Crea estilos de atributos para la lista
        atribNormal=new SimpleAttributeSet();
        // A left indent of 25 with a first-line indent of -25 keeps each paragraph's first line at
        // the margin and indents its wrapped lines by 25.
        StyleConstants.setLeftIndent(atribNormal, 25);
        StyleConstants.setFirstLineIndent(atribNormal, -25);
        atribNegrita=new SimpleAttributeSet();
        StyleConstants.setBold(atribNegrita, true);
        StyleConstants.setItalic(atribNegrita, false);
        atribCursiva=new SimpleAttributeSet();
        StyleConstants.setBold(atribCursiva, false);
        StyleConstants.setItalic(atribCursiva, true);

        // Must come after lista and the three attribute sets exist, since it may call
        // mostrarLista, which writes into lista with them.
        reiniciarI18N();

        lista.setEditable(false);
        lista.setBackground(Interfaz.CLARO);
        scrollLista.setViewportView(lista);
        // Width 170 matches the component width in the horizontal group; with the 60 and 15 gaps,
        // the row takes 245 of the panel's 250 pixels.
        scrollLista.setMaximumSize(new Dimension(170,600-bajaRes));
        scrollLista.setPreferredSize(new Dimension(170,600-bajaRes));
        scrollLista.setMinimumSize(new Dimension(170,600-bajaRes));
        scrollLista.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


        setBackground(Interfaz.CLARO);
        setMaximumSize(new Dimension(250,600-bajaRes));
        setPreferredSize(new Dimension(250,600-bajaRes));
        setMinimumSize(new Dimension(250,600-bajaRes));
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(60, 60, 60)
                .addComponent(scrollLista, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(15, 15, 15)));
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(scrollLista, javax.swing.GroupLayout.PREFERRED_SIZE, 600-bajaRes, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(20, 20, 20)));

    }


        /**
         * Reloads the resource bundle for Interfaz.esLocale and, when a list has already been
         * received, rebuilds it so the pane is refreshed.
         */
        static void reiniciarI18N() {
        Inicio.labels = ResourceBundle.getBundle("conti",Interfaz.esLocale);
        if (!HiloConti.listaPrevia.equals("")) mostrarLista(HiloConti.listaPrevia);
        }

    /**
     * Each space-terminated token is one player. Its first character picks two markers and decides
     * which counters grow, the characters between the first and the last form the name, and the
     * last character is shown in parentheses after the name. For example, "0Anaj " becomes
     * "(v)(b)Ana  (j)" and raises nConectados, nLibres and nPremium by one. Text after the final
     * space is ignored.
     */
    static void mostrarLista(String s) {
        // The counters are reset because each call recomputes them from scratch.
        userlist = ""; Conti.nConectados=0;Conti.nLibres=0; Conti.nPremium=0;
        try {
            for (; s.indexOf(' ')>=0; s=s.substring(s.indexOf(' ')+1)) {
                switch (s.charAt(0)) {
                    case '0': userlist+="(v)(b)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;Conti.nLibres++;Conti.nPremium++;
                        break;
                    case '1': userlist+="(t)(b)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;Conti.nLibres++;
                        break;
                    case '2': userlist+="(g)(b)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;Conti.nLibres++;
                        break;
                    case '3': userlist+="(n)(b)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;Conti.nLibres++;
                        break;
                    // '0' to '7' increase nLibres; '0', '4' and '8' increase nPremium; '9', 'A'
                    // and 'B' change only nConectados.
                    case '4': userlist+="(v)(d)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;Conti.nLibres++;Conti.nPremium++;
                        break;
                    case '5': userlist+="(t)(d)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;Conti.nLibres++;
                        break;
                    case '6': userlist+="(g)(d)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;Conti.nLibres++;
                        break;
                    case '7': userlist+="(n)(d)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;Conti.nLibres++;
                        break;
                    case '8': userlist+="(v)(r)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;Conti.nPremium++;
                        break;
                    case '9': userlist+="(t)(r)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;
                        break;
                    case 'A': userlist+="(g)(r)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;
                        break;
                    case 'B': userlist+="(n)(r)"+s.substring(1,s.indexOf(' ')-1)+"  ("+s.charAt(s.indexOf(' ')-1)+")"+Interfaz.EOL;
                }
                // Counted for every token, including one whose first character matches no case and
                // so adds no line.
                Conti.nConectados++;
            }
            // With no tokens, nConectados stays 0 and only the not-connected message is written.
            lista.setText(""); // borrar la lista
            if (Conti.nConectados>0) {
                lista.getStyledDocument().setParagraphAttributes(0, lista.getStyledDocument().getLength(), atribNormal, false);
                // Every insert is at offset 0, so the blocks appear in reverse order of these
                // calls: the header, the player lines, the dashed rule, the legend, and finally
                // the device lines from "(a)" down to "(m)".
                lista.getStyledDocument().insertString(0,"(m) : Web (móvil/tablet)"+Interfaz.EOL,atribNormal);
                lista.getStyledDocument().insertString(0,"(o) : Web (ordenador)"+Interfaz.EOL,atribNormal);                
                lista.getStyledDocument().insertString(0,"(j) : Aplicación Java"+Interfaz.EOL,atribNormal);
                lista.getStyledDocument().insertString(0,"(a) : App Android"+Interfaz.EOL,atribNormal);
                lista.getStyledDocument().insertString(0,"Conectados desde:"+Interfaz.EOL,atribNegrita);
                lista.getStyledDocument().insertString(0, Interfaz.EOL,atribNormal);
                lista.getStyledDocument().insertString(0,Interfaz.EOL,atribNormal);
                lista.getStyledDocument().insertString(0,"(v): Premium  (r): Jugando",atribNormal);                
                lista.getStyledDocument().insertString(0, Interfaz.EOL,atribNormal);                
                lista.getStyledDocument().insertString(0,"(g): Aprendiz   (d): En Demo",atribNormal);                
                lista.getStyledDocument().insertString(0,Interfaz.EOL,atribNormal);
                lista.getStyledDocument().insertString(0,"(n): Nuevo       (b): Libre",atribNormal);
                lista.getStyledDocument().insertString(0,"Leyenda:"+Interfaz.EOL,atribNegrita);
                lista.getStyledDocument().insertString(0,"------------------------------------"+Interfaz.EOL,atribNormal);
                lista.getStyledDocument().insertString(0,userlist,atribNormal);
                lista.getStyledDocument().insertString(0,"Jugadores conectados:"+Interfaz.EOL,atribNegrita);
            }
            else {
                lista.getStyledDocument().insertString(0,"No estás conectado"+Interfaz.EOL,atribNegrita);
            }
            try { // INSERTAR ICONOS
                int i;
                SimpleAttributeSet attrs;
                // The marker search runs on a plain copy of the text; each replacement removes and
                // reinserts the same number of characters, so offsets found in this copy stay
                // valid.
                String temp=lista.getStyledDocument().getText(0,lista.getStyledDocument().getLength());
                for (String icono:Interfaz.iconos)
                    for (i=temp.indexOf(icono); i>=0; i=temp.indexOf(icono,i+icono.length())) {
                        attrs = new SimpleAttributeSet(lista.getStyledDocument().getCharacterElement(i).getAttributes());
                        // A character that already carries an icon is skipped, so a marker is not
                        // replaced twice.
                        if (StyleConstants.getIcon(attrs)==null) {
                            switch (icono) {
                                case "(n)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oNuevoImage));break;
                                case "(g)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oNovatoImage));break;
                                case "(t)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oNoNovatoImage));break;
                                case "(v)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oPremiumImage));break;
                                case "(b)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oLibreImage));break;
                                case "(d)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oDemoImage));break;
                                case "(r)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oJugandoImage));break;
                                case "(j)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.lJavaImage));break;
                                case "(o)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.lPCImage));break;
                                case "(m)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.lMovilImage));break;
                                case "(#)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.lMovilImage));break;
                                case "(a)":StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.lAndroidImage));break;
                            }
                            // The marker text is reinserted with the icon attribute, so it renders
                            // as the image while the document length stays unchanged.
                            lista.getStyledDocument().remove(i,icono.length());
                            lista.getStyledDocument().insertString(i, icono, attrs);
                        }
                    }
                Conti.ventanaInicio.repaint();
            }
            catch (BadLocationException e) {System.out.println("@@@ ERROR PaneLista1: "+e);}
        }
        catch (BadLocationException e) {System.out.println("@@@ ERROR PaneLista2: "+e);}
        if (!Inicio.nombre.equals("")) PanelBotones.repintarBotones(); // si está conectado, repinta los botones
        }

}
