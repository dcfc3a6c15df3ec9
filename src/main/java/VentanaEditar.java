/*
 * Non-modal dialog where the user named by Inicio.nombre changes password, e-mail, city/country
 * and avatar. The constructor builds and lays out the widgets, clears Inicio.datosRecibidos,
 * passes "DATOS " plus the name to f.enviar, and once f.esperarRespuesta returns it fills the
 * fields from the static clave, email and loc. Pressing Enter in any field runs accionTextos,
 * which only moves focus to the first empty item. The OK button runs accionBoton, which checks the
 * fields in a fixed order and stops at the first failure. When something changed, it may query
 * "LIBRE" for a new e-mail, then sends an "EDITAR" line and updates Inicio, Interfaz, PanelBotones
 * and PanelChat. The static labels mensaje1 and mensaje2 carry every prompt and error.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Every field and button gets its own lambda, wired to accionTextos, accionBotonAvatar,
 * accionBotonNuevo or accionBoton.
 */
public class VentanaEditar extends JDialog implements ActionListener {

    /**
     * Right-aligned captions for the left column. etiquetaUsuario is built by the field
     * initialiser, which runs before the constructor body; the other captions are built in the
     * constructor.
     */
    JLabel etiquetaUsuario = new JLabel(f.i18n("iUsuario") + ":"), // etiqueta Usuario
            textoUsuario,  // etiqueta con nombre de Usuario
            etiquetaClave, // Etiqueta clave
            etiquetaReClave, // Etiqueta re-teclear clave
            etiquetaEMail,  // Etiqueta eMail
            etiquetaReEMail, // etiqueta re-teclear eMail
            etiquetaLoc,  // Etiqueta Ciudad, Pais
            etiquetaAvatar; // etiqueta Avatar
    /**
     * Static, so they are shared by every VentanaEditar. Each constructor run replaces them, and
     * accionTextos and accionBoton always write to the labels of the dialog built last. mensaje1
     * is at the top of the dialog and mensaje2 at the bottom.
     */
    static JLabel mensaje1, mensaje2;
    /**
     * Static like the messages, and replaced on each construction. Their text is read back in
     * accionTextos and accionBoton.
     */
    static FocusTextField textoReEMail, textoEMail, textoLoc;
    /**
     * Read through getPassword() and turned into a String before every comparison.
     */
    static FocusPasswordField textoClave, textoReClave;
    JLabel subEtiqClave, subEtiqEMail, subEtiqLoc;
    JButton botonAvatar, botonNuevo, boton;
    
    /**
     * Values that prefill the form, which accionBoton later compares against to decide whether
     * anything changed. clave is matched both against the typed password and against f.toMD5 of
     * it.
     */
    static String clave = "", email = "", loc = "";

    /**
     * The dialog shows itself at the end, so constructing it is enough to open it. The fields are
     * filled only after f.esperarRespuesta returns.
     */
    public VentanaEditar(JFrame padre) {
        // The false flag makes the JDialog non-modal, so the owner frame stays usable while it is
        // open.
        super(padre, f.i18n("iEditar"), false);

        // Captions use bold 11, input fields use plain 12, and the hint labels use italic 11.
        etiquetaUsuario.setFont(new Font("Tahoma", Font.BOLD, 11)); // cambiar fuente
        etiquetaUsuario.setHorizontalAlignment(SwingConstants.RIGHT); // alinear derecha
        // A label, not a field, so the name cannot be edited here. accionBoton puts this text,
        // unchanged, into the EDITAR message.
        textoUsuario = new JLabel(Inicio.nombre);
        textoUsuario.setToolTipText(f.i18n("iUsuarioTTip"));
        textoUsuario.setFont(new Font("Tahoma", Font.PLAIN, 12));

        etiquetaClave = new JLabel(f.i18n("iClave") + ":");
        etiquetaClave.setFont(new Font("Tahoma", Font.BOLD, 11));
        etiquetaClave.setHorizontalAlignment(SwingConstants.RIGHT);
        textoClave = new FocusPasswordField();
        textoClave.setToolTipText(f.i18n("iClaveTTip")); // añadir un texto al pasar por encima
        textoClave.setFont(new Font("Tahoma", Font.PLAIN, 12));
        // Enter in a Swing text field fires an ActionEvent. All five fields route it to the same
        // accionTextos, whichever field had focus.
        textoClave.addActionListener(evt -> {accionTextos(evt);});
        subEtiqClave = new JLabel(f.i18n("iMin8"));
        subEtiqClave.setFont(new Font("Tahoma", Font.ITALIC, 11));

        etiquetaReClave = new JLabel(f.i18n("iReClave") + ":");
        etiquetaReClave.setFont(new Font("Tahoma", Font.BOLD, 11));
        etiquetaReClave.setHorizontalAlignment(SwingConstants.RIGHT);
        textoReClave = new FocusPasswordField();
        textoReClave.setToolTipText(f.i18n("iReClaveTTip")); // añadir un texto al pasar por encima
        textoReClave.setFont(new Font("Tahoma", Font.PLAIN, 12));
        textoReClave.addActionListener(evt -> {accionTextos(evt);});

        etiquetaEMail = new JLabel(f.i18n("iEMail") + ":");
        etiquetaEMail.setFont(new Font("Tahoma", Font.BOLD, 11));
        etiquetaEMail.setHorizontalAlignment(SwingConstants.RIGHT);
        textoEMail = new FocusTextField();
        textoEMail.setToolTipText(f.i18n("iEMailTTip")); // añadir un texto al pasar por encima
        textoEMail.setFont(new Font("Tahoma", Font.PLAIN, 12));
        textoEMail.addActionListener(evt -> {accionTextos(evt);});
        subEtiqEMail = new JLabel(f.i18n("iEMailValido"));
        subEtiqEMail.setFont(new Font("Tahoma", Font.ITALIC, 11));

        etiquetaReEMail = new JLabel(f.i18n("iReEMail") + ":");
        etiquetaReEMail.setFont(new Font("Tahoma", Font.BOLD, 11));
        etiquetaReEMail.setHorizontalAlignment(SwingConstants.RIGHT);
        textoReEMail = new FocusTextField();
        textoReEMail.setToolTipText(f.i18n("iReEMailTTip")); // añadir un texto al pasar por encima
        textoReEMail.setFont(new Font("Tahoma", Font.PLAIN, 12));
        textoReEMail.addActionListener(evt -> {accionTextos(evt);});

        etiquetaLoc = new JLabel(f.i18n("iCiudadPais") + ":");
        etiquetaLoc.setFont(new Font("Tahoma", Font.BOLD, 11));
        etiquetaLoc.setHorizontalAlignment(SwingConstants.RIGHT);
        textoLoc = new FocusTextField();
        textoLoc.setToolTipText(f.i18n("iCiudadPaisTTip")); // añadir un texto al pasar por encima
        textoLoc.setFont(new Font("Tahoma", Font.PLAIN, 12));
        textoLoc.addActionListener(evt -> {accionTextos(evt);});
        subEtiqLoc = new JLabel(f.i18n("iCiudadPaisEj"));
        subEtiqLoc.setFont(new Font("Tahoma", Font.ITALIC, 11));

        etiquetaAvatar = new JLabel(f.i18n("iAvatar") + ":");
        etiquetaAvatar.setFont(new Font("Tahoma", Font.BOLD, 11));
        etiquetaAvatar.setHorizontalAlignment(SwingConstants.RIGHT);
        botonAvatar = new JButton();
        // "-" is the same value that accionTextos and accionBoton treat as having no avatar
        // chosen.
        if (Inicio.avatar.equals("-")) { // ninguno
            botonAvatar.setIcon(new ImageIcon(Interfaz.noAvatar));
        } else { // si ya tengo avatar
            botonAvatar.setIcon(new ImageIcon(Interfaz.miAvatar));
        }
        // Opens the avatar chooser. accionBoton later reads the pick from
        // VentanaAvatar.avatarTemp.
        botonAvatar.addActionListener(evt -> {accionBotonAvatar(evt);});
        // Equal minimum, maximum and preferred sizes keep the button at 60x60 so GroupLayout
        // cannot stretch it.
        botonAvatar.setMaximumSize(new Dimension(60, 60));
        botonAvatar.setMinimumSize(new Dimension(60, 60));
        botonAvatar.setPreferredSize(new Dimension(60, 60));

        botonNuevo = new JButton(f.i18n("iNuevoUsuario"));
        botonNuevo.setFont(new Font("Tahoma", Font.BOLD, 11));
        // Zero margins let the caption fit inside the fixed 121x23 size set below.
        botonNuevo.setMargin(new Insets(0, 0, 0, 0));
        botonNuevo.setMaximumSize(new Dimension(121, 23));
        botonNuevo.setMinimumSize(new Dimension(121, 23));
        botonNuevo.setPreferredSize(new Dimension(121, 23));
        botonNuevo.addActionListener(evt -> {accionBotonNuevo(evt);});

        // The OK button, fixed at 75x23 the same way as botonNuevo.
        boton = new JButton(f.i18n("iBotonOK"));
        boton.setFont(new Font("Tahoma", Font.BOLD, 11));
        boton.setMargin(new Insets(0, 0, 0, 0));
        boton.setMaximumSize(new Dimension(75, 23));
        boton.setMinimumSize(new Dimension(75, 23));
        boton.setPreferredSize(new Dimension(75, 23));
        boton.addActionListener(evt -> {accionBoton(evt);});

        // mensaje1 starts with an instruction. mensaje2 starts as a single space because a JLabel
        // with empty text has almost no preferred height, and the layout would reserve no row for
        // later messages.
        mensaje1 = new JLabel(f.i18n("iIntroNuevos"));
        mensaje1.setFont(new Font("Tahoma", Font.PLAIN, 12));
        mensaje2 = new JLabel(" ");
        mensaje2.setFont(new Font("Tahoma", Font.PLAIN, 12));

        // Layout simple, x, y
        GroupLayout layout = new GroupLayout(getContentPane());
        this.getContentPane().setLayout(layout);
        // Two horizontal rows. The first has 20px margins and holds the caption column, a flexible
        // gap, the field column, mensaje1, botonNuevo pushed right by a flexible container gap,
        // and mensaje2. The second places boton 171px from the left edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(etiquetaReEMail, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(etiquetaLoc, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(etiquetaUsuario, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(etiquetaClave, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(etiquetaReClave, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                                                        .addComponent(etiquetaAvatar, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(etiquetaEMail, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(textoEMail, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(subEtiqEMail, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(textoReClave, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(subEtiqLoc, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(subEtiqClave, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(textoReEMail, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(textoLoc, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(textoUsuario, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(textoClave, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(botonAvatar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                        .addComponent(mensaje1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(botonNuevo))
                                        .addComponent(mensaje2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(20, 20, 20))
                        .addGroup(layout.createSequentialGroup()
                                .addGap(171, 171, 171)
                                .addComponent(boton)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // These nine components are forced to one shared width, so the small differences in their
        // preferred widths above do not show.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{subEtiqClave, subEtiqEMail, subEtiqLoc, textoClave, textoEMail, textoLoc, textoReClave, textoReEMail, textoUsuario});
        // Top-to-bottom order: mensaje1, botonNuevo, then the user, password, hint, repeat,
        // e-mail, hint, repeat, location, hint and avatar rows, a stretchable gap of at least 25,
        // boton and mensaje2. BASELINE groups line the caption text up with the field text.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(mensaje1)
                                .addGap(10, 10, 10)
                                .addComponent(botonNuevo)
                                .addGap(10, 10, 10)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(textoUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(etiquetaUsuario))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(textoClave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(etiquetaClave))
                                .addComponent(subEtiqClave)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(textoReClave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(etiquetaReClave))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(etiquetaEMail)
                                        .addComponent(textoEMail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(subEtiqEMail)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(etiquetaReEMail)
                                        .addComponent(textoReEMail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(etiquetaLoc)
                                        .addComponent(textoLoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(subEtiqLoc)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(etiquetaAvatar)
                                        .addComponent(botonAvatar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 25, Short.MAX_VALUE)
                                .addComponent(boton)
                                .addGap(18, 18, 18)
                                .addComponent(mensaje2)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // With minimum, preferred and maximum all 430x510, pack() yields exactly that size. The
        // fixed location means the dialog always opens at 460,145 on screen.
        this.setResizable(false);
        this.setIconImage(Interfaz.icono);
        this.setLocation(460, 145);   // posición fija de esta ventana
        this.setMinimumSize(new Dimension(430, 510)); // tamaño mínimo de ventana
        this.setPreferredSize(new Dimension(430, 510)); // tamaño preferido de ventana
        this.setMaximumSize(new Dimension(430, 510)); // tamaño máximo de ventana
        this.pack();

        // Recibir datos del Usuario del servidor
        Inicio.datosRecibidos = false; // una respuesta anterior que llegó tarde no vale para esta
        // The request is the word DATOS, a space and Inicio.nombre.
        f.enviar("DATOS " + Inicio.nombre);
        // When f.esperarRespuesta returns false, the e0a text appears but the dialog still opens,
        // with the fields showing whatever clave, email and loc already hold.
        if (!f.esperarRespuesta(() -> Inicio.datosRecibidos)) mensaje2.setText(f.i18n("e0a")); // sin respuesta: se abre sin los datos

        // Each value goes into both the field and its repeat field, so an untouched form passes
        // the match checks in accionBoton and reaches the "nothing changed" branch.
        textoClave.setText(clave);  // enviar datos del Usuario a los campos de texto
        textoClave.requestFocus();
        textoReClave.setText(clave);
        textoEMail.setText(email);
        textoReEMail.setText(email);
        textoLoc.setText(loc);

        this.setVisible(true); // hacer visible la ventana
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    // Inner class
    static class FocusTextField extends JTextField implements FocusListener { // Campo que selecciona todo el texto al recibir el foco

        /**
         * Each field is its own FocusListener, so no outside wiring is needed.
         */
        public FocusTextField() {
            addFocusListener(this);
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Selecting all the text on focus means typing replaces a prefilled value rather than
            // appending to it.
            select(0, getText().length());
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Clears the selection and leaves the caret at position 0 when focus moves away.
            select(0, 0);
        }
    }

    /**
     * Checks only emptiness, never format or matching, in this order: password, repeat, e-mail,
     * repeat, location, avatar. It stops at the first gap. Example: with both passwords filled and
     * e-mail empty, mensaje2 gets iIntroE, focus goes to textoEMail, and textoReEMail is emptied.
     * When everything is filled, focus lands on boton.
     */
    private void accionTextos(ActionEvent evt) { // si Intro en algún campo de texto ir al siguiente

        // Replaced on every Enter, whichever branch runs below.
        mensaje1.setText(f.i18n("iIntroCambiar"));
        if (new String(textoClave.getPassword()).equals("")) { // comprobar las claves no vacias
            mensaje2.setText(f.i18n("iIntroP"));
            textoClave.requestFocusInWindow();
            // Emptying the repeat field with its main field means both must be typed again.
            textoReClave.setText("");
        } else if (new String(textoReClave.getPassword()).equals("")) {
            mensaje2.setText(f.i18n("iIntroReP"));
            textoReClave.requestFocusInWindow();
        } else if (textoEMail.getText().equals("")) { // comprobar los E-Mail no vacios
            mensaje2.setText(f.i18n("iIntroE"));
            textoEMail.requestFocusInWindow();
            textoReEMail.setText("");
        } else if (textoReEMail.getText().equals("")) {
            mensaje2.setText(f.i18n("iIntroReE"));
            textoReEMail.requestFocusInWindow();
        } else if (textoLoc.getText().equals("")) { // comprobar Ciudad, pais no vacio
            mensaje2.setText(f.i18n("iIntroCP"));
            textoLoc.requestFocusInWindow();
        } else if (Inicio.avatar.equals("-")) { // comprobar si tiene un avatar
            mensaje2.setText(f.i18n("iEligeAvatar"));
            botonAvatar.requestFocusInWindow();
        } else { // si está bien, pulsar el botón OK
            mensaje2.setText(f.i18n("iPulsa"));
            boton.requestFocusInWindow();
        }
    }

    /**
     * Same select-all-on-focus behaviour as FocusTextField. The length comes from getPassword()
     * because JPasswordField's getText() is deprecated.
     */
    static class FocusPasswordField extends JPasswordField implements FocusListener {

        public FocusPasswordField() {
            addFocusListener(this);
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Selection covers the whole character count, so typing replaces the prefilled
            // password.
            select(0, getPassword().length);
        }

        @Override
        public void focusLost(FocusEvent e) {
            select(0, 0);
        }
    }

    /**
     * A new VentanaAvatar is built on every click, owned by Conti.ventanaInicio rather than this
     * dialog, and stored in PanelBotones.ventanaAvatar. This dialog stays visible.
     */
    private void accionBotonAvatar(ActionEvent evt) { // crear y abrir Ventana Elegir Avatar
        PanelBotones.ventanaAvatar = new VentanaAvatar(Conti.ventanaInicio);
    }

    /**
     * Opens the new-user window, then hides this dialog with setVisible(false) instead of
     * disposing it.
     */
    private void accionBotonNuevo(ActionEvent evt) { // crear y abrir Ventana login Usuario nuevo
        PanelBotones.ventanaNuevo = new VentanaNuevo(Conti.ventanaInicio);
        setVisible(false);
    }

    /**
     * Runs the checks in order; only the first failure is reported. Each failure sets mensaje2
     * (sometimes mensaje1), moves focus, clears the fields involved, and calls f.audioError only
     * while Inicio.sonido is true. Once every check passes, the form is either unchanged (the
     * dialog hides), or it is sent as an edit.
     */
    private void accionBoton(ActionEvent evt) { // para intentar editar usuario

        // mensaje1 is blanked first so only the current check's message shows.
        mensaje1.setText(" ");
        if (new String(textoClave.getPassword()).equals("")) { // mirar las claves no vacias
            mensaje2.setText(f.i18n("iIntroNuevaP"));
            textoClave.requestFocusInWindow();
            textoReClave.setText("");
            if (Inicio.sonido) {
                f.audioError();
            }
        } else if (new String(textoClave.getPassword()).length() < 8) { // mirar > 7 caracteres
            mensaje1.setText(f.i18n("iIntroPLarga"));
            mensaje2.setText(f.i18n("iMin8Clave"));
            textoClave.setText("");
            textoReClave.setText("");
            textoClave.requestFocusInWindow();
            if (Inicio.sonido) {
                f.audioError();
            }
        } else if (new String(textoReClave.getPassword()).equals("")) {
            mensaje2.setText(f.i18n("iIntroNuevaReP"));
            textoReClave.requestFocusInWindow();
            if (Inicio.sonido) {
                f.audioError();
            }
        } else if (!new String(textoClave.getPassword()).equals(new String(textoReClave.getPassword()))) {
            mensaje2.setText(f.i18n("iIntroPMisma"));
            textoClave.setText("");
            textoReClave.setText("");
            textoClave.requestFocusInWindow();
            if (Inicio.sonido) {
                f.audioError();
            }
        } else if (textoEMail.getText().equals("")) { // mirar E-mail no vacío
            mensaje2.setText(f.i18n("iIntroE"));
            textoEMail.requestFocusInWindow();
            textoReEMail.setText("");
            if (Inicio.sonido) {
                f.audioError();
            }
        } else if (!f.eMailValido(textoEMail.getText())) { // mirar si E-Mail válido
            mensaje2.setText(f.i18n("iIntroEValido"));
            textoEMail.setText("");
            textoReEMail.setText("");
            textoEMail.requestFocusInWindow();
            if (Inicio.sonido) {
                f.audioError();
            }
        } else if (textoReEMail.getText().equals(""))
        { mensaje2.setText(f.i18n("iIntroReE")); textoReEMail.requestFocusInWindow(); if (Inicio.sonido) f.audioError(); }
        else if (!textoEMail.getText().equals(textoReEMail.getText())){ mensaje2.setText(f.i18n("iIntroEMismo")); textoEMail.setText(""); textoReEMail.setText("");
        // On an e-mail mismatch both fields were cleared just above, so focus returns to the first
        // one.
        textoEMail.requestFocusInWindow();
         if (Inicio.sonido) f.audioError(); }
        else if (textoLoc.getText().equals("")){ mensaje2.setText(f.i18n("iIntroCP")); textoLoc.requestFocusInWindow(); if (Inicio.sonido) f.audioError(); }
        else if (!f.locValido(textoLoc.getText())){ mensaje2.setText(f.i18n("iIntroCPRaros")); textoLoc.setText("");
        // Location text rejected by f.locValido has already been cleared; focus returns to it.
        textoLoc.requestFocusInWindow();
         if (Inicio.sonido) f.audioError(); }
        else if (Inicio.avatar.equals("-")){ mensaje2.setText(f.i18n("iEligeAvatar")); botonAvatar.requestFocusInWindow(); if (Inicio.sonido) f.audioError(); }
        // si no cambia nada cerrar ventana
        else if (new String(textoClave.getPassword()).equals(clave) && new String(textoReClave.getPassword()).equals(clave) && textoEMail.getText().equals(email)
                && textoReEMail.getText().equals(email) && textoLoc.getText().equals(loc) && VentanaAvatar.avatarTemp.equals(Inicio.avatar)){ if (Inicio.sonido) f.audioAviso(); setVisible(false); }
        else
        if (!f.toMD5(new String(textoClave.getPassword())).equals(clave) && !new String(textoClave.getPassword()).equals(clave) || !textoEMail.getText().equals(email) ||
                !textoLoc.getText().equals(loc) || !VentanaAvatar.avatarTemp.equals(Inicio.avatar)){
            // Reached when the form is not identical to the loaded values and the condition above
            // holds. Because && binds tighter than ||, that condition is true when the e-mail,
            // location or avatarTemp differs, or when the typed password equals neither clave nor
            // f.toMD5 of itself; otherwise the final else only hides the dialog. Presetting
            // eMailLibreOK to true lets an unchanged e-mail skip the LIBRE query and still pass
            // the check below.
            mensaje2.setText(f.i18n("iComprobU")+"..."); Inicio.eMailLibreOK = true; // preguntar al server si el E-mail libre y esperar
            // The LIBRE query is made only when the e-mail differs from email; the message is
            // "LIBRE - " followed by the new address. libreRecibido is cleared first so only a
            // reply to this query is counted.
            if (!textoEMail.getText().equals(email)){ Inicio.libreRecibido = false; f.enviar("LIBRE - " + textoEMail.getText());
            // When f.esperarRespuesta returns false, the method returns early: the dialog stays
            // open with all fields intact and nothing else is sent.
            if (!f.esperarRespuesta(() -> Inicio.libreRecibido)) { mensaje2.setText(f.i18n("e0a")); if (Inicio.sonido) f.audioError(); return; } }
            // eMailLibreOK is read after the query. False rejects the address and clears both
            // e-mail fields.
            if (!Inicio.eMailLibreOK){
                mensaje1.setText(f.i18n("iIntroEOtro")); mensaje2.setText(f.i18n("iEMailYa")); textoEMail.setText("");
                textoReEMail.setText(""); textoEMail.requestFocusInWindow(); if (Inicio.sonido) f.audioError(); }
            else { // preparar el envio de los datos editados al server, esperar respuesta,
                // The password part is clave as-is when the typed text equals clave, otherwise
                // f.toMD5 of the typed text. The line is built as "EDITAR", the password part and
                // "es" with no separators, then the user name, e-mail, avatarTemp and location
                // separated by single spaces. Location comes last, so any spaces inside it follow
                // every other item.
                Inicio.editarRecibido = false; // una respuesta anterior que llegó tarde no vale para esta
                if (new String(textoClave.getPassword()).equals(clave))
                { f.enviar("EDITAR" + clave + "es" + textoUsuario.getText() + " " + textoEMail.getText() + " " + VentanaAvatar.avatarTemp + " " + textoLoc.getText()); }
                else
                { f.enviar("EDITAR" + f.toMD5(new String(textoClave.getPassword())) + "es" + textoUsuario.getText() + " " + textoEMail.getText() + " "
                        + VentanaAvatar.avatarTemp + " " + textoLoc.getText());
                } if (!f.esperarRespuesta(() -> Inicio.editarRecibido)) Inicio.usuarioEditarOK = false; // sin respuesta no se ha guardado
                // si la respuesta no es OK modificar el aviso, etc
                if (!Inicio.usuarioEditarOK){
                    // After a failed edit, the message goes to PanelChat instead of this dialog's
                    // labels, and the dialog is still hidden below.
                    PanelChat.mostrar(f.i18n("iCambiarError")); if (Inicio.sonido) f.audioError();
                }
                else{
                    // si salió bien, activar el login y modificar los datos de user
                    if (!new String(textoClave.getPassword()).equals(clave)) Inicio.clave = f.toMD5(new String(textoClave.getPassword()));
                    // Inicio.clave was updated just above only when the password changed. The
                    // avatar from the chooser now becomes the saved one.
                    Inicio.avatar = VentanaAvatar.avatarTemp; // actualizar los datos locales
                    // With avatar "-", Interfaz.miAvatar keeps its previous image.
                    if (!Inicio.avatar.equals("-")) Interfaz.miAvatar = Avatar.devImagen(Inicio.avatar);
                    // The second character of the avatar value alone decides femenino: true only
                    // for 'F'.
                    Inicio.femenino = Inicio.avatar.charAt(1) == 'F';
                    // A successful edit sets Inicio.login to true.
                    Inicio.login = true;
                    if (Inicio.sonido) f.audioAviso();
                    // femenino picks the greeting and chat message keys ending in "-" or "-a"; the
                    // other branch uses the plain keys.
                    if (Inicio.femenino){
                        PanelBotones.bienvenido.setText(f.i18n("iBienvenida-") + ", " + Inicio.nombre); PanelChat.mostrar(f.i18n("iSeMod-a") + " " + Inicio.nombre);
                    }
                    else
                    { PanelBotones.bienvenido.setText(f.i18n("iBienvenido-") + ", " + Inicio.nombre); PanelChat.mostrar(f.i18n("iSeMod") + " " + Inicio.nombre); }
                    // The avatar button on the main panel is refreshed with Interfaz.miAvatar.
                    PanelBotones.botonAvatar.setIcon(new ImageIcon(Interfaz.miAvatar));
                }
                // Hides the dialog after the EDITAR exchange whether it succeeded or failed. It
                // does not run on the LIBRE timeout return or when the address is taken.
                setVisible(false); // cerrar ventana editar
            }
        }
        else { setVisible(false); }
    }
}
