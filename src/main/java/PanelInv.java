/*
 * Builds the guest-mode chat panel: a read-only player list on the left, a read-only chat pane on
 * the right, and a message field with a smiley button and a send button under the chat. The panes,
 * their documents and the input widgets live in static fields. The static mostrar, mostrar_,
 * insertIcon and mostrarLista methods therefore write into whichever PanelInv was built last, and
 * none of them can run before one has been built. After each insertion into the chat, smiley codes
 * are swapped for icon runs, and mostrarLista turns a space-separated player string into tagged
 * lines whose tags become icons. Sending reads the field, remembers the text for the up-arrow key
 * and passes it to f.enviar.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.Utilities;

/**
* Panel de chat del modo invitado con la lista de jugadores conectados.
*/
@SuppressWarnings("serial")
final class PanelInv extends JPanel implements ActionListener  {

    /**
     * Player list pane; like the other static widgets it is replaced every time a PanelInv is
     * constructed.
     */
    private static JTextPane lista;
    private static JTextPane chat;
    /**
     * The two panes' documents are cached so the static writers can insert styled text directly,
     * without going through the components.
     */
    private static StyledDocument docLista;
    private static StyledDocument docChat;
    private JScrollPane scrollLista;
    private JScrollPane scrollChat;
    /**
     * The message field and send button are package-visible statics, so other classes in the
     * package reach the same widgets that this panel lays out.
     */
    static JTextField mensaje;
    static JButton boton;
    private static JButton botonSmiley;


    private static String ultMensaje = ""; // ultimo mensaje enviado del que nos acordamos!
    /**
     * Text built up by mostrarLista; it is reset to empty at the start of every call, so it only
     * ever holds the latest list.
     */
    private static String userlist;

    /**
     * Holds the most recently opened smiley window; each press of the smiley button overwrites it
     * with a new one.
     */
    private static VentanaSmiley ventanaSmiley;
    /**
    * Cunstructor del panel que sólo inicia los componentes.
    */
    PanelInv() {
        // All widgets, listeners, the layout, the welcome line and the first player list are set
        // up inside iniciarComponentes; repaint then only schedules a redraw.
        iniciarComponentes();
        repaint();
    }

    /**
    * Inicializa la interfaz gráfica del objeto.
    */
    @SuppressWarnings("unchecked")
    void iniciarComponentes() {
        // Each pane's StyledDocument is taken right after the pane is created, and every later
        // write in this class goes through these cached documents.
        lista = new JTextPane();
        docLista = lista.getStyledDocument();
        scrollLista = new JScrollPane(lista);
        chat = new JTextPane();
        docChat = chat.getStyledDocument();
        scrollChat = new JScrollPane(chat);
        mensaje = new JTextField();
        boton = new JButton();
        botonSmiley = new JButton();

        // Both panes are non-editable, so users cannot type into them.
        lista.setEditable(false);
        lista.setBackground(Interfaz.CLARO);
        scrollLista.setViewportView(lista);
        // The list is held at 132 pixels wide and the full panel height, and it has no horizontal
        // scroll bar, so it never scrolls sideways.
        scrollLista.setPreferredSize(new Dimension(132, MiMano.alto));
        scrollLista.setMaximumSize(new Dimension(132, MiMano.alto));
        scrollLista.setMinimumSize(new Dimension(132, MiMano.alto));
        scrollLista.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        chat.setEditable(false);
        chat.setBackground(Interfaz.CLARO);
        // The chat pane's own sizes are ancho minus 162 by alto minus 30. The group layout below
        // places scrollChat at its own fixed size instead.
        chat.setPreferredSize(new Dimension(MiMano.ancho - 162, MiMano.alto-30));
        chat.setMaximumSize(new Dimension(MiMano.ancho - 162, MiMano.alto-30));
        chat.setMinimumSize(new Dimension(MiMano.ancho - 162, MiMano.alto-30));
        scrollChat.setViewportView(chat);
        scrollChat.setBorder(null);
        scrollChat.setPreferredSize(new Dimension(MiMano.ancho - 162, MiMano.alto-30));
        scrollChat.setMaximumSize(new Dimension(MiMano.ancho - 162, MiMano.alto-30));
        scrollChat.setMinimumSize(new Dimension(MiMano.ancho - 162, MiMano.alto-30));
        scrollChat.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Only key presses act. Pressing the up arrow puts the last sent message back into the
        // field and replaces whatever was typed; before anything has been sent, that message is
        // the empty string.
        KeyListener l = new KeyListener() {
            public void keyReleased(KeyEvent evt) {
            }

            public void keyTyped(KeyEvent evt) {
            }

            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_UP) {
                    mensaje.setText(ultMensaje);
                }
            }
        };

        botonSmiley.setMaximumSize(new Dimension(24, 24));
        botonSmiley.setMinimumSize(new Dimension(24, 24));
        botonSmiley.setPreferredSize(new Dimension(24, 24));
        botonSmiley.setIcon(Interfaz.happy);
        botonSmiley.setEnabled(true);
        // Each click opens a new smiley window through accionBotonSmileys.
        botonSmiley.addActionListener((ActionEvent evt) -> {
            accionBotonSmileys();
        });

        mensaje.setEnabled(true);
        // The up-arrow listener is attached to the message field only.
        mensaje.addKeyListener(l);
        mensaje.setFont(new Font("Arial", Font.PLAIN, 12));
        mensaje.setToolTipText(f.i18n("pEscribeAquiInicio"));
        // Pressing Enter in the field fires its action event, so Enter and the send button both
        // run accionBoton.
        mensaje.addActionListener((ActionEvent evt) -> {
            accionBoton();
        });

        boton.setMaximumSize(new Dimension(72, 24));
        boton.setMinimumSize(new Dimension(72, 24));
        boton.setFont(new Font("Tahoma", Font.BOLD, 11));
        boton.setMargin(new Insets(1, 1, 1, 1));
        boton.setText(f.i18n("pEnviar"));
        boton.setEnabled(true);
        boton.addActionListener((ActionEvent evt) -> {
            accionBoton();
        });

        // Sustituye los smileys escritos en el chat por sus iconos
        chat.getDocument().addDocumentListener(new DocumentListener() {
            // The rewrite is deferred with SwingUtilities.invokeLater because a Swing document
            // cannot be changed from inside its own listener notification; the queued task can
            // then edit the document freely.
            public void insertUpdate(DocumentEvent de) {
                SwingUtilities.invokeLater(() -> {
                    try {
                        StyledDocument doc = (StyledDocument) de.getDocument();
                        // The scan runs from the start of the row holding the character just
                        // before the insertion to the start of the word at the insertion's end. A
                        // smiley whose characters came partly from an earlier insertion is
                        // therefore still found.
                        int start = Utilities.getRowStart(chat, Math.max(0, de.getOffset() - 1));
                        int end = Utilities.getWordStart(chat, de.getOffset() + de.getLength());
                        // temp is a snapshot read once. Its offsets stay valid through this pass
                        // because each replacement removes and reinserts exactly as many
                        // characters as it matched.
                        String temp = doc.getText(start, end - start);
                                
                        // Each code in Interfaz.smileys is searched in turn. aux holds the index
                        // of the last occurrence of the current code that was converted, and it
                        // starts at 0 for every code.
                        for (String smiley : Interfaz.smileys) {
                            int aux = 0;
                            // After each match the search resumes past the matched code, so
                            // overlapping occurrences of one code are not counted twice.
                            for (int i = temp.indexOf(smiley); i >= 0; i = temp.indexOf(smiley, i + smiley.length())) {
                                SimpleAttributeSet attrs = new SimpleAttributeSet(doc.getCharacterElement(start + i).getAttributes());
                                // Runs that already carry an icon are skipped. This matters
                                // because the reinsertion below fires insertUpdate again. It also
                                // matters when a longer code such as O:) has already been
                                // converted and still contains an inner :).
                                if (StyleConstants.getIcon(attrs) == null) {
                                    // An occurrence that sits exactly one code length after aux
                                    // gets a new ImageIcon built from the image instead of the
                                    // shared Interfaz icon. An example is the second :) in :):) at
                                    // row start, where i is 2 and aux is 0. This gives the two
                                    // neighbouring runs attribute sets that are not equal.
                                    if (i - aux == smiley.length()) {
                                        switch (smiley) {
                                            case ":)":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.happyImage));
                                                break;
                                            case ":D":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.bigImage));
                                                break;
                                            case ";)":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.winkImage));
                                                break;
                                            case ":O":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.surpriseImage));
                                                break;
                                            case ":P":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.tongueImage));
                                                break;
                                            case ":@":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.angryImage));
                                                break;
                                            case ":S":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.confusedImage));
                                                break;
                                            case ":'(":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.cryImage));
                                                break;
                                            case "8-)":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.glassesImage));
                                                break;
                                            case ":(":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.sadImage));
                                                break;
                                            case ":|":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.neutralImage));
                                                break;
                                            case "zzz":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.sleepImage));
                                                break;
                                            case "O:)":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.angelImage));
                                                break;
                                            case ":X":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.fearImage));
                                                break;
                                            case ":\"D":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.joyImage));
                                                break;
                                            case "<3<3":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.heartsImage));
                                                break;
                                            case "**)":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.starsImage));
                                                break;
                                            case "\\\\":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.clapsImage));
                                                break;
                                            case ":\"(":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.cryingImage));
                                                break;
                                            case ":?":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.thinkingImage));
                                                break;
                                            case ":#":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.zipperImage));
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        // Otherwise the first fourteen codes use the shared icon
                                        // object from Interfaz, while the codes from :"D onwards
                                        // build a new ImageIcon in both branches.
                                        switch (smiley) {
                                            case ":)":
                                                StyleConstants.setIcon(attrs, Interfaz.happy);
                                                break;
                                            case ":D":
                                                StyleConstants.setIcon(attrs, Interfaz.big);
                                                break;
                                            case ";)":
                                                StyleConstants.setIcon(attrs, Interfaz.wink);
                                                break;
                                            case ":O":
                                                StyleConstants.setIcon(attrs, Interfaz.surprise);
                                                break;
                                            case ":P":
                                                StyleConstants.setIcon(attrs, Interfaz.tongue);
                                                break;
                                            case ":@":
                                                StyleConstants.setIcon(attrs, Interfaz.angry);
                                                break;
                                            case ":S":
                                                StyleConstants.setIcon(attrs, Interfaz.confused);
                                                break;
                                            case ":'(":
                                                StyleConstants.setIcon(attrs, Interfaz.cry);
                                                break;
                                            case "8-)":
                                                StyleConstants.setIcon(attrs, Interfaz.glasses);
                                                break;
                                            case ":(":
                                                StyleConstants.setIcon(attrs, Interfaz.sad);
                                                break;
                                            case ":|":
                                                StyleConstants.setIcon(attrs, Interfaz.neutral);
                                                break;
                                            case "zzz":
                                                StyleConstants.setIcon(attrs, Interfaz.sleep);
                                                break;
                                            case "O:)":
                                                StyleConstants.setIcon(attrs, Interfaz.angel);
                                                break;
                                            case ":X":
                                                StyleConstants.setIcon(attrs, Interfaz.fear);
                                                break;
                                            case ":\"D":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.joyImage));
                                                break;
                                            case "<3<3":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.heartsImage));
                                                break;
                                            case "**)":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.starsImage));
                                                break;
                                            case "\\\\":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.clapsImage));
                                                break;
                                            case ":\"(":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.cryingImage));
                                                break;
                                            case ":?":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.thinkingImage));
                                                break;
                                            case ":#":
                                                StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.zipperImage));
                                                break;
                                            default:
                                                break;
                                        }
                                    }                                    
                                    // The code's characters are removed and the same characters
                                    // reinserted with the icon attribute, so the document length
                                    // stays the same and the view draws the icon for that run; aux
                                    // then moves to this index.
                                    doc.remove(start + i, smiley.length());
                                    doc.insertString(start + i, smiley, attrs);
                                    aux = i;
                                }
                                
                            }
                        }

                    } catch (BadLocationException e) {
                    }
                });
            }

            // Removals and attribute changes trigger no smiley pass.
            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });


        // The panel is held at exactly ancho by alto by giving it the same minimum and maximum
        // size.
        setBackground(Interfaz.CLARO);
        setMinimumSize(new Dimension(MiMano.ancho, MiMano.alto));
        setMaximumSize(new Dimension(MiMano.ancho, MiMano.alto));

        GroupLayout panelChatLayout = new GroupLayout(this);
        this.setLayout(panelChatLayout);
        // Horizontally there is a 10-pixel gap, the list at a fixed 162 pixels, another 10-pixel
        // gap, and then a column. The column holds the input row (the field at ancho minus 302,
        // then the smiley and send buttons) above the chat at ancho minus 193. For an ancho of 800
        // that gives a 498-pixel field and a 607-pixel chat.
        panelChatLayout.setHorizontalGroup(
                panelChatLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, panelChatLayout.createSequentialGroup().addGap(10, 10, 10)
                .addComponent(scrollLista, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE).addGap(10, 10, 10).addGroup(panelChatLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addGroup(panelChatLayout.createSequentialGroup().addComponent(mensaje, GroupLayout.PREFERRED_SIZE, MiMano.ancho - 302, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(botonSmiley)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(boton))
                .addComponent(scrollChat, GroupLayout.PREFERRED_SIZE, MiMano.ancho - 193, GroupLayout.PREFERRED_SIZE))));
        // Vertically the list spans the full alto beside a column holding the chat at alto minus
        // 28, a 4-pixel gap, and the input row aligned on its baseline.
        panelChatLayout.setVerticalGroup(
                panelChatLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, panelChatLayout.createSequentialGroup()
                .addGroup(panelChatLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(scrollLista, GroupLayout.PREFERRED_SIZE, MiMano.alto, GroupLayout.PREFERRED_SIZE)
                .addGroup(panelChatLayout.createSequentialGroup().addComponent(scrollChat, GroupLayout.PREFERRED_SIZE, MiMano.alto - 28, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addGroup(panelChatLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(boton).addComponent(botonSmiley).addComponent(mensaje, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))));

        // The welcome line is shown in bold in Interfaz.BURDEOS, then the list is filled from
        // HiloConti.listaPrevia; both calls go through the static writers, which by now point at
        // this panel's documents.
        mostrar(f.i18n("pModoInv") + ": " + f.i18n("pAquiInicio"),"b",Interfaz.BURDEOS);
        mostrarLista(HiloConti.listaPrevia);
    }



    /**
     * Decodes a player string made of tokens that each end in a space. The first character selects
     * two tags, the characters between it and the last one before the space form the name, and
     * that last character is shown in parentheses. For example, 0Pepe3 followed by a space becomes
     * (v)(b)Pepe  (3) on its own line. Text after the final space is never read.
     */
    public static void mostrarLista(String cadena) {
        userlist = "";
        try {
            // cadena must not be null. Each pass handles the leading token, then drops everything
            // up to and including its first space.
            for (; cadena.indexOf(' ') >= 0; cadena = cadena.substring(cadena.indexOf(' ')+1)) {
                // For the second tag, codes 0 to 3 get (b), 4 to 7 get (d) and 8 to B get (r); the
                // first tag cycles through (v), (t), (g), (n). Every (v) code raises
                // Conti.nPremium and every code below 8 raises Conti.nLibres; this method never
                // resets those counters. Any other first character adds no line. A recognised
                // token needs at least two characters before its space, or substring throws.
                switch (cadena.charAt(0)) {
                    case '0': //Premium
                        userlist += "(v)(b)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        Conti.nLibres++;
                        Conti.nPremium++;
                        break;
                    case '1':
                        userlist +="(t)(b)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        Conti.nLibres++;
                        break;
                    case '2': //Novato
                        userlist +="(g)(b)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        Conti.nLibres++;
                        break;
                    case '3':
                        userlist +="(n)(b)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        Conti.nLibres++;
                        break;
                    case '4': //Premium
                        userlist +="(v)(d)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        Conti.nLibres++;
                        Conti.nPremium++;
                        break;
                    case '5':
                        userlist +="(t)(d)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        Conti.nLibres++;
                        break;
                    case '6': //Novato
                        userlist +="(g)(d)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        Conti.nLibres++;
                        break;
                    case '7':
                        userlist +="(n)(d)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        Conti.nLibres++;
                        break;
                    case '8': //Premium
                        userlist +="(v)(r)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        Conti.nPremium++;
                        break;
                    case '9':
                        userlist +="(t)(r)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        break;
                    case 'A': //Novato
                        userlist +="(g)(r)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        break;
                    case 'B':
                        userlist +="(n)(r)"+cadena.substring(1, cadena.indexOf(' ')-1)+"  ("+cadena.charAt(cadena.indexOf(' ')-1)+")"+Interfaz.EOL;
                        break;
                }
                
            }
            // The pane is cleared first. The player lines are inserted at offset 0, and the bold
            // header is then also inserted at 0, so it ends up above them.
            lista.setText("");
            docLista.setParagraphAttributes(0, docLista.getLength(), PanelChat.atribNormal, false);
            docLista.insertString(0, userlist, PanelChat.atribNormal);
            docLista.insertString(0, "Jugadores conectados:"+Interfaz.EOL, PanelChat.atribNegrita);

            try {
                // Tag offsets come from a snapshot of the whole list text, and each tag is
                // reinserted at the same length, so the snapshot offsets stay correct.
                String temp = docLista.getText(0,docLista.getLength());
                for (String icono : Interfaz.iconos) {
                    for (int i = temp.indexOf(icono); i >= 0; i = temp.indexOf(icono, i + icono.length())) {
                        SimpleAttributeSet attrs = new SimpleAttributeSet(docLista.getCharacterElement(i).getAttributes());
                        // Only runs without an icon are converted. (m) and (#) both use
                        // Interfaz.lMovilImage, and a tag with no case here is reinserted
                        // unchanged.
                        if (StyleConstants.getIcon(attrs) == null) {
                            switch (icono) {
                                case "(n)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oNuevoImage));
                                    break;
                                case "(g)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oNovatoImage));
                                    break;
                                case "(t)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oNoNovatoImage));
                                    break;
                                case "(v)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oPremiumImage));
                                    break;
                                case "(b)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oLibreImage));
                                    break;
                                case "(d)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oDemoImage));
                                    break;
                                case "(r)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oJugandoImage));
                                    break;
                                case "(j)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.lJavaImage));
                                    break;
                                case "(o)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.lPCImage));
                                    break;
                                case "(m)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.lMovilImage));
                                    break;
                                case "(#)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.lMovilImage));
                                    break;
                                case "(a)":
                                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.lAndroidImage));
                                    break;
                                default:
                                    break;
                            }
                            docLista.remove(i, icono.length());
                            docLista.insertString(i, icono, attrs);
                        }
                    }
                }


            } catch (BadLocationException e) {
            }

        } catch (BadLocationException ex) {
        }
    }


    /**
    * Muestra un texto en el chat.
    * @param texto Texto a mostrar.
    */
    public static void mostrar_(String texto) {
        try {
            // Appends texto at the end with no attributes and no line break, then moves the caret
            // to the very end so the pane follows the newest text.
            docChat.insertString(docChat.getLength(), texto, null);
        } catch (BadLocationException ex) {
        }
        chat.setCaretPosition(chat.getDocument().getLength());
    }
    /**
    * Muestra un texto seguido de un salto de línea en el chat.
    * @param texto Texto a mostrar.
    */
    public static void mostrar(String texto) {
        try {
            // Same as mostrar_, but Interfaz.EOL is added after the text and the caret is placed
            // one character before the end of the document.
            docChat.insertString(docChat.getLength(), texto+Interfaz.EOL, null);
        } catch (BadLocationException ex) {
        }
        chat.setCaretPosition(chat.getDocument().getLength()-1);
    }
    /**
    * Muestra un texto en diferentes estilos en el chat.
    * @param texto Texto a mostrar.
    * @param type Indica el estilo, «b» (Negrita), «i» (Cursiva), «bi» (Negrita-cursiva), cualquier otro (Normal)
    * @param color Indica el color del texto.
    */
    public static void mostrar_(String texto, String type, Color color) {
        try {
            SimpleAttributeSet atrib = new SimpleAttributeSet();
            // type is matched by a string switch, so it must not be null. Any value other than b,
            // i or bi leaves the text neither bold nor italic, and the colour is applied in every
            // case.
            switch(type) {
                case "b":
                    StyleConstants.setBold(atrib, true); break;
                case "i":
                    StyleConstants.setItalic(atrib, true); break;
                case "bi":
                    StyleConstants.setBold(atrib, true);
                    StyleConstants.setItalic(atrib, true); break;
            }
            StyleConstants.setForeground(atrib, color);
            docChat.insertString(docChat.getLength(), texto, atrib);
        } catch (BadLocationException ex) {
        }
        chat.setCaretPosition(chat.getDocument().getLength());
    }
    /**
    * Muestra un texto en diferentes estilos en el chat, seguido de un salto de línea.
    * @param texto Texto a mostrar.
    * @param type Indica el estilo, «b» (Negrita), «i» (Cursiva), «bi» (Negrita-cursiva), cualquier otro (Normal)
    * @param color Indica el color del texto.
    */
    public static void mostrar(String texto, String type, Color color) {
        try {
            SimpleAttributeSet atrib = new SimpleAttributeSet();
            // Same style rules as the three-argument mostrar_, with Interfaz.EOL after the text
            // and the caret one character before the end.
            switch(type) {
                case "b":
                    StyleConstants.setBold(atrib, true); break;
                case "i":
                    StyleConstants.setItalic(atrib, true); break;
                case "bi":
                    StyleConstants.setBold(atrib, true);
                    StyleConstants.setItalic(atrib, true); break;
            }
            StyleConstants.setForeground(atrib, color);
            docChat.insertString(docChat.getLength(), texto+Interfaz.EOL, atrib);
        } catch (BadLocationException ex) {
        }
        chat.setCaretPosition(chat.getDocument().getLength()-1);
    }
    /**
    * Muestra un texto en diferentes estilos en el chat y en negro.
    * @param texto Texto a mostrar.
    * @param type Indica el estilo, «b» (Negrita), «i» (Cursiva), «bi» (Negrita-cursiva), cualquier otro (Normal)
    */
    public static void mostrar_(String texto, String type) {
        // Delegates with Color.BLACK as the colour.
        mostrar_(texto, type, Color.BLACK);
    }
    /**
    * Muestra un texto en diferentes estilos en el chat y en negro, seguido de un salto de línea.
    * @param texto Texto a mostrar.
    * @param type Indica el estilo, «b» (Negrita), «i» (Cursiva), «bi» (Negrita-cursiva), cualquier otro (Normal)
    */
    public static void mostrar(String texto, String type) {
        // Delegates with Color.BLACK as the colour, keeping the trailing line break.
        mostrar(texto, type, Color.BLACK);
    }
    /**
    * Muestra un icono en el chat.
    * @param imagen La imagen a poner en el chat.
    */
    public static void insertIcon(Image imagen) {
        // The caret is moved to the end first because JTextPane.insertIcon inserts at the caret
        // and replaces any selection; moving it again afterwards keeps the view at the end of the
        // chat.
        chat.setCaretPosition(docChat.getLength());
        chat.insertIcon(new ImageIcon(imagen));
        chat.setCaretPosition(docChat.getLength());
    }
    /**
    * Muestra un icono en el chat.
    * @param i La imagen a poner en el chat.
    */
    public static void insertIcon(ImageIcon i) {
        // Same steps as the Image version, but it inserts the given ImageIcon object itself rather
        // than wrapping a new one.
        chat.setCaretPosition(docChat.getLength());
        chat.insertIcon(i);
        chat.setCaretPosition(docChat.getLength());
    }
   /**
    * EL USUARIO HA PULSADO EL BOTÓN, SE LEE EL TEXTO PUESTO POR EL USUARIO,
    * CUANDO EL MENSAJE NO ESTÉ VACÍO SE ENVÍA.
    */
    private void accionBoton() {
        String aux = mensaje.getText();
        // An empty field sends nothing and leaves ultMensaje unchanged, while text made only of
        // spaces is not empty and is sent. The call to f.enviar uses the tag CHATIN, with
        // Inicio.nombre, a space and the text as its second argument.
        if (!aux.equals(""))  {
            ultMensaje = aux;
            f.enviar("CHATIN", Inicio.nombre + " " + aux);
        }
        // The field is cleared and refocused whether or not anything was sent.
        mensaje.setText("");
        mensaje.requestFocus();
    }

    private void accionBotonSmileys() {
        // Each call builds a new VentanaSmiley with Conti.ventanaNull and keeps only the newest
        // one in ventanaSmiley.
        ventanaSmiley = new VentanaSmiley(Conti.ventanaNull);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any call throws UnsupportedOperationException; the panel's buttons and field act through
        // the lambdas registered in iniciarComponentes.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
