/*
 * Builds and shows a non-modal sign-up dialog that collects a user name, a password typed twice,
 * an e-mail typed twice, a location and an avatar. Pressing Enter in a field only checks for empty
 * entries and moves focus to the first empty one. The OK button runs a fuller chain of local
 * checks and then asks the server whether the name and e-mail are free. If both are free, it sends
 * the account data and, on success, fills the session state in Inicio and updates the main
 * window's buttons. VentanaAvatar.avatarTemp is shared with the avatar chooser and holds "-" until
 * an avatar is picked.
 */
import java.awt.Color;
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

// clase VentanaNuevo

public class VentanaNuevo extends JDialog implements ActionListener 
   {
   JLabel etiquetaUsuario, etiquetaClave, etiquetaReClave, etiquetaEMail, 
          etiquetaReEMail, etiquetaLoc, etiquetaAvatar, mensaje1, mensaje2 ;
   /**
    * Static, so one set of fields is shared by every instance; each new dialog rebinds them, and
    * the handlers read whichever set was built last.
    */
   static FocusTextField textoUsuario, textoReEMail, textoEMail, textoLoc ;
   static FocusPasswordField textoClave, textoReClave ;
   JLabel subEtiqUsuario, subEtiqClave, subEtiqEMail, subEtiqLoc ;
   JButton botonAvatar, boton ;

   /**
    * Builds every component, lays them out and shows the dialog. Because the dialog is non-modal,
    * the constructor returns while the dialog stays open.
    */
   public VentanaNuevo (JFrame padre)
      {
      // The false argument makes the dialog non-modal, so the parent window stays usable while it
      // is open.
      super (padre, f.i18n("iNuevoUsuario"), false) ;

      // "-" marks that no avatar has been chosen, and both handlers test for it. Resetting it here
      // stops a choice made for an earlier dialog from counting for this one.
      VentanaAvatar.avatarTemp = "-" ;
      
      // crear contenidos
      
      etiquetaUsuario = new JLabel (f.i18n("iNuevoUsuario") + ":") ;
      etiquetaUsuario.setFont(new Font ("Tahoma", Font.BOLD,  11));
      etiquetaUsuario.setHorizontalAlignment(SwingConstants.RIGHT);
      textoUsuario = new FocusTextField() ;
      textoUsuario.setToolTipText(f.i18n("iUsuarioTTip"));
      textoUsuario.setFont(new Font ("Tahoma", Font.PLAIN,  12));

      // Enter in any of the six fields runs the same hint pass, which points the user at the first
      // empty field.
      textoUsuario.addActionListener (event -> accionTextos (event));

      // Each small italic line under a field is a static hint; the handlers never change it.
      subEtiqUsuario = new JLabel (f.i18n("iMax9")) ;
      subEtiqUsuario.setFont(new Font ("Tahoma", Font.ITALIC,  11));

      etiquetaClave = new JLabel (f.i18n("iNuevaClave") + ":") ;
      etiquetaClave.setFont(new Font ("Tahoma", Font.BOLD,  11));
      etiquetaClave.setHorizontalAlignment(SwingConstants.RIGHT);
      // The password fields select their whole content on focus, the same way the text fields do
      // (see FocusPasswordField).
      textoClave = new FocusPasswordField() ;
      textoClave.setToolTipText(f.i18n("iClaveTTip"));
      textoClave.setFont(new Font ("Tahoma", Font.PLAIN,  12));
      
      textoClave.addActionListener (event -> accionTextos (event));

      subEtiqClave = new JLabel (f.i18n("iMin8")) ;
      subEtiqClave.setFont(new Font ("Tahoma", Font.ITALIC,  11));

      etiquetaReClave = new JLabel (f.i18n("iReClave") + ":") ;
      etiquetaReClave.setFont(new Font ("Tahoma", Font.BOLD,  11));
      etiquetaReClave.setHorizontalAlignment(SwingConstants.RIGHT);
      textoReClave = new FocusPasswordField() ;
      textoReClave.setToolTipText(f.i18n("iReClaveTTip"));
      textoReClave.setFont(new Font ("Tahoma", Font.PLAIN,  12));
      
      textoReClave.addActionListener (event -> accionTextos (event));

      etiquetaEMail = new JLabel (f.i18n("iEMail") + ":") ;
      etiquetaEMail.setFont(new Font ("Tahoma", Font.BOLD,  11));
      etiquetaEMail.setHorizontalAlignment(SwingConstants.RIGHT);
      textoEMail = new FocusTextField() ;
      textoEMail.setToolTipText(f.i18n("iEMailTTip"));
      textoEMail.setFont(new Font ("Tahoma", Font.PLAIN,  12));
      
      textoEMail.addActionListener (event -> accionTextos (event));

      subEtiqEMail = new JLabel (f.i18n("iEMailValido")) ;
      subEtiqEMail.setFont(new Font ("Tahoma", Font.ITALIC,  11));

      etiquetaReEMail = new JLabel (f.i18n("iReEMail") + ":") ;
      etiquetaReEMail.setFont(new Font ("Tahoma", Font.BOLD,  11));
      etiquetaReEMail.setHorizontalAlignment(SwingConstants.RIGHT);
      textoReEMail = new FocusTextField() ;
      textoReEMail.setToolTipText(f.i18n("iReEMailTTip"));
      textoReEMail.setFont(new Font ("Tahoma", Font.PLAIN,  12));
      
      textoReEMail.addActionListener (event -> accionTextos (event));

      etiquetaLoc = new JLabel (f.i18n("iCiudadPais") + ":") ;
      etiquetaLoc.setFont(new Font ("Tahoma", Font.BOLD,  11));
      etiquetaLoc.setHorizontalAlignment(SwingConstants.RIGHT);
      textoLoc = new FocusTextField() ;
      textoLoc.setToolTipText(f.i18n("iCiudadPaisTTip"));
      textoLoc.setFont(new Font ("Tahoma", Font.PLAIN,  12));
      
      textoLoc.addActionListener (event -> accionTextos (event));

      subEtiqLoc = new JLabel (f.i18n("iCiudadPaisEj")) ;
      subEtiqLoc.setFont(new Font ("Tahoma", Font.ITALIC,  11));

      etiquetaAvatar = new JLabel (f.i18n("iAvatar") + ":") ;
      etiquetaAvatar.setFont(new Font ("Tahoma", Font.BOLD,  11));
      etiquetaAvatar.setHorizontalAlignment(SwingConstants.RIGHT);
      
      // Starts with the placeholder image. The icon is not changed here after an avatar is picked;
      // only avatarTemp records the choice.
      botonAvatar = new JButton () ;
      botonAvatar.setIcon(new ImageIcon (Interfaz.noAvatar));
      botonAvatar.addActionListener (event -> accionBotonAvatar (event));
      // Setting the maximum, minimum and preferred sizes to the same value pins the button at
      // 60x60 under GroupLayout.
      botonAvatar.setMaximumSize (new Dimension (60, 60));
      botonAvatar.setMinimumSize (new Dimension (60, 60));
      botonAvatar.setPreferredSize (new Dimension (60, 60));

      boton = new JButton (f.i18n("iBotonOK")) ;
      boton.setFont(new Font ("Tahoma", Font.BOLD,  11));
      // Zero margins let the label fit inside the fixed 75x23 button.
      boton.setMargin(new Insets(0, 0, 0, 0));      
      boton.setMaximumSize (new Dimension (75, 23));
      boton.setMinimumSize (new Dimension (75, 23));
      boton.setPreferredSize (new Dimension (75, 23));

      boton.addActionListener (event -> accionBoton (event));

      // mensaje1 is the prompt line at the top and mensaje2 is the status line under OK; both
      // handlers rewrite them.
      mensaje1 = new JLabel (f.i18n("iIntroDatos")) ;
      mensaje1.setFont(new Font ("Tahoma", Font.PLAIN,  12));

      mensaje2 = new JLabel () ;
      mensaje2.setFont(new Font ("Tahoma", Font.PLAIN,  12));
   
      // organizar los contenidos
      
      GroupLayout layout = new GroupLayout (this.getContentPane());
   
      getContentPane().setLayout(layout);
      
      // Horizontally, 20-pixel margins hold a column of right-aligned labels that can stretch, a
      // flexible gap of at least 7 pixels, and a column of fields and hints. Both message lines
      // span the full width, and OK sits on its own row 163 pixels from the left.
      layout.setHorizontalGroup(
         layout
            .createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(
               layout
                  .createSequentialGroup()
                  .addGap(20, 20, 20)
                  .addGroup(
                     layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                           layout
                              .createSequentialGroup()
                              .addGroup(
                                 layout
                                    .createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(etiquetaReEMail, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(etiquetaLoc, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(etiquetaUsuario, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(etiquetaClave, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(etiquetaReClave, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                                    .addComponent(etiquetaAvatar, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(etiquetaEMail, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              )
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                              .addGroup(
                                 layout
                                    .createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(textoEMail, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(subEtiqEMail, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(textoReClave, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(subEtiqLoc, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(subEtiqUsuario, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(subEtiqClave, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(textoReEMail, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(textoLoc, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(textoUsuario, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(textoClave, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(botonAvatar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                              )
                        )
                        .addComponent(mensaje1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(mensaje2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  )
                  .addGap(20, 20, 20)
            )
            .addGroup(
               layout
                  .createSequentialGroup()
                  .addGap(163, 163, 163)
                  .addComponent(boton)
                  .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
      );
      
      // Links these ten components to one common width, so the slightly different widths given
      // above (205, 214, 216) do not leave ragged right edges.
      layout.linkSize(
         SwingConstants.HORIZONTAL, 
         new Component[] { 
            subEtiqClave, subEtiqEMail, subEtiqLoc, subEtiqUsuario, textoClave, 
            textoEMail, textoLoc, textoReClave, textoReEMail, textoUsuario 
         }
      );
      
      // Vertically, a flexible top gap with trailing alignment pushes the content toward the
      // bottom. Each field is baseline-aligned with its label, 18-pixel gaps separate the groups,
      // and a smaller related gap joins each confirm field to the field it repeats.
      layout.setVerticalGroup(
         layout
            .createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, 
               layout
                  .createSequentialGroup()
                  .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(mensaje1)
                  .addGap(18, 18, 18)
                  .addGroup(
                     layout
                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(textoUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(etiquetaUsuario)
                  )
                  .addComponent(subEtiqUsuario)
                  .addGap(18, 18, 18)
                  .addGroup(
                     layout
                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(textoClave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(etiquetaClave)
                  )
                  .addComponent(subEtiqClave)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(
                     layout
                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(textoReClave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(etiquetaReClave)
                  )
                  .addGap(18, 18, 18)
                  .addGroup(
                     layout
                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(etiquetaEMail)
                        .addComponent(textoEMail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  )
                  .addComponent(subEtiqEMail)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(
                     layout
                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(etiquetaReEMail)
                        .addComponent(textoReEMail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  )
                  .addGap(18, 18, 18)
                  .addGroup(
                     layout
                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(etiquetaLoc)
                        .addComponent(textoLoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  )
                  .addComponent(subEtiqLoc)
                  .addGap(18, 18, 18)
                  .addGroup(
                     layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(etiquetaAvatar)
                        .addComponent(botonAvatar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  )
                  .addGap(18, 18, 18)
                  .addComponent(boton)
                  .addGap(8, 8, 8)
                  .addComponent(mensaje2)
                  .addGap(25, 25, 25)
            )
      );
      
      // ajustes de presentación y visibilidad

      this.setLocation (460, 145) ;
      // Equal minimum and maximum sizes, together with setResizable(false), fix the dialog at
      // 370x440.
      this.setMinimumSize (new Dimension (370, 440));
      this.setMaximumSize (new Dimension (370, 440));
      this.setResizable (false);
      this.setIconImage (Interfaz.icono);

      // pack has to follow the layout setup so the sizes can be computed; setVisible comes last so
      // the dialog appears fully built.
      this.pack () ;
      this.setVisible (true) ;
      }
   
   // reacción (intro) en los campos de texto
   
   private void accionTextos (ActionEvent evt)
      {
      // Puts back the default prompt, since the OK handler may have replaced it with an error
      // heading.
      mensaje1.setText (f.i18n("iIntroDatos")) ;

      // Checks the fields in the same order as the OK button but only for emptiness. There are no
      // format, length or match checks and no server contact, and only the first empty field is
      // reported.
      if (textoUsuario.getText().equals(""))
         {
         mensaje2.setText (f.i18n("iIntroU")) ;
         textoUsuario.requestFocusInWindow() ;
         }
      else if (new String (textoClave.getPassword()).equals("")) 
         {
         mensaje2.setText (f.i18n("iIntroP")) ;
         textoClave.requestFocusInWindow() ;
         // An empty password also clears the repeat field, so both are entered again together.
         textoReClave.setText ("") ;
         }
      else if (new String (textoReClave.getPassword()).equals("")) 
         {
         mensaje2.setText (f.i18n("iIntroReP")) ;
         textoReClave.requestFocusInWindow() ;
         }
      else if (textoEMail.getText().equals("")) 
         {
         mensaje2.setText (f.i18n("iIntroE")) ;
         textoEMail.requestFocusInWindow() ;
         // As with the password, an empty e-mail clears its repeat field.
         textoReEMail.setText ("") ;
         }
      else if (textoReEMail.getText().equals("")) 
         {
         mensaje2.setText (f.i18n("iIntroReE")) ;
         textoReEMail.requestFocusInWindow() ;
         }
      else if (textoLoc.getText().equals("")) 
         {
         mensaje2.setText (f.i18n("iIntroCP")) ;
         textoLoc.requestFocusInWindow() ;
         }
      else if (VentanaAvatar.avatarTemp.equals("-")) 
         {
         mensaje2.setText (f.i18n("iEligeAvatar")) ;
         botonAvatar.requestFocusInWindow() ;
         }
      else
         {
         // Once everything is filled in, focus moves to OK so the user can submit.
         mensaje2.setText (f.i18n("iPulsa")) ;
         boton.requestFocusInWindow() ;
         }
      }

   // reacción al botón que permite seleccionar una imagen
   
   private void accionBotonAvatar (ActionEvent evt)
      {
      // Opens the avatar chooser, which is stored in PanelBotones and parented to
      // Conti.ventanaInicio rather than to this dialog.
      PanelBotones.ventanaAvatar = new VentanaAvatar (Conti.ventanaInicio) ;
      }

   // reacción al botón OK
   
   private void accionBoton (ActionEvent evt)
      {
      // A single space rather than an empty string keeps the label's text height, so the layout
      // does not shift when the line is blanked.
      mensaje1.setText (" ");

      // Each check runs only if all earlier ones passed. The first failure sets the messages,
      // clears the offending field or fields, puts focus there and plays the error sound when
      // Inicio.sonido is on.
      if (textoUsuario.getText().equals(""))
         {
         mensaje2.setText (f.i18n("iIntroU")) ;
         textoUsuario.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (!f.usuarioValido (textoUsuario.getText())) 
         {
         mensaje2.setText (f.i18n("iIntroURaros")) ;
         textoUsuario.setText ("") ;
         textoUsuario.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (textoUsuario.getText().length() > 9) 
         {
         mensaje1.setText (f.i18n("iIntroUCorto")) ;
         mensaje2.setText (f.i18n("iMax9User")) ;
         textoUsuario.setText ("") ;
         textoUsuario.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (new String (textoClave.getPassword()).equals("")) 
         {
         mensaje2.setText (f.i18n("iIntroP")) ;
         textoClave.requestFocusInWindow() ;
         textoReClave.setText ("") ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (new String (textoClave.getPassword()).length() < 8) 
         {
         mensaje1.setText (f.i18n("iIntroPLarga")) ;
         mensaje2.setText (f.i18n("iMin8Clave")) ;
         textoClave.setText ("") ;
         textoReClave.setText ("") ;
         textoClave.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (new String (textoReClave.getPassword()).equals("")) 
         {
         mensaje2.setText (f.i18n("iIntroReP")) ;
         textoReClave.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (!new String (textoClave.getPassword()).equals(new String (textoReClave.getPassword()))) 
         {
         mensaje2.setText (f.i18n("iIntroPMisma")) ;
         textoClave.setText ("") ;
         textoReClave.setText ("") ;
         textoClave.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (textoEMail.getText().equals("")) 
         {
         mensaje2.setText (f.i18n("iIntroE")) ;
         textoEMail.requestFocusInWindow() ;
         textoReEMail.setText ("") ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (!f.eMailValido (textoEMail.getText())) 
         {
         mensaje2.setText (f.i18n("iIntroEValido")) ;
         textoEMail.setText ("") ;
         textoReEMail.setText ("") ;
         textoEMail.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (textoReEMail.getText().equals("")) 
         {
         mensaje2.setText (f.i18n("iIntroReE")) ;
         textoReEMail.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (!textoEMail.getText().equals(textoReEMail.getText())) 
         {
         mensaje2.setText (f.i18n("iIntroEMismo")) ;
         textoEMail.setText ("") ;
         textoReEMail.setText ("") ;
         textoEMail.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (textoLoc.getText().equals("")) 
         {
         mensaje2.setText (f.i18n("iIntroCP")) ;
         textoLoc.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (!f.locValido (textoLoc.getText())) 
         {
         mensaje2.setText (f.i18n("iIntroCPRaros")) ;
         textoLoc.setText ("") ;
         textoLoc.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else if (VentanaAvatar.avatarTemp.equals("-")) 
         {
         mensaje2.setText (f.i18n("iEligeAvatar")) ;
         botonAvatar.requestFocusInWindow() ;
         if (Inicio.sonido)
            f.audioError() ;
         }
      else
         {
         // All local checks have passed; from here the server decides.
         mensaje2.setText (f.i18n("iComprobU") + "...") ;

         Inicio.libreRecibido = false ; // una respuesta anterior que llegó tarde no vale para esta
         // Sends LIBRE followed by the name and the e-mail, separated by single spaces.
         f.enviar ("LIBRE " + textoUsuario.getText() + " " + textoEMail.getText()) ;

         // The availability results are read only after the wait succeeds, and the name result is
         // reported before the e-mail result.
         if (!f.esperarRespuesta (() -> Inicio.libreRecibido)) // sin respuesta: se puede volver a intentar
            {
            mensaje2.setText (f.i18n("e0a")) ;
            if (Inicio.sonido)
               f.audioError() ;
            }
         else if (!Inicio.usuarioLibreOK)
            {
            // The name is already taken: only the name field is cleared, and the other entries are
            // kept for the retry.
            mensaje1.setText (f.i18n("iIntroUOtro")) ;
            mensaje2.setText (f.i18n("iUsuarioYa")) ;
            textoUsuario.setText ("") ;
            textoUsuario.requestFocusInWindow() ;
            if (Inicio.sonido)
               f.audioError() ;
            }
         else if (!Inicio.eMailLibreOK)
            {
            // The e-mail is already taken: both e-mail fields are cleared, and the name and
            // password are kept.
            mensaje1.setText (f.i18n("iIntroEOtro")) ;
            mensaje2.setText (f.i18n("iEMailYa")) ;
            textoEMail.setText ("") ;
            textoReEMail.setText ("") ;
            textoEMail.requestFocusInWindow() ;
            if (Inicio.sonido)
               f.audioError() ;
            }
         else
            {
            Inicio.nuevoRecibido = false ; // una respuesta anterior que llegó tarde no vale para esta
            // The MD5 of the password is followed directly by "es" and then the name with no space
            // between them, so a hash H and the name ana produce "NUEVO Hesana", followed by the
            // e-mail, the avatar code and the location, each after a space.
            f.enviar ("NUEVO " + f.toMD5 (new String (textoClave.getPassword())) + "es" +
                      textoUsuario.getText() + " " + textoEMail.getText() + " " + VentanaAvatar.avatarTemp 
                      + " " + textoLoc.getText()) ;

            // A timeout forces failure, so a true value left over from an earlier attempt is never
            // taken as success.
            if (!f.esperarRespuesta (() -> Inicio.nuevoRecibido)) // sin respuesta no se ha creado
               Inicio.usuarioNuevoOK = false ;
         
            if (!Inicio.usuarioNuevoOK)
               {
               // Failure is reported in the chat panel, not in the dialog; the dialog is still
               // hidden below.
               PanelChat.mostrar (f.i18n("iNuevoError")) ;

               if (Inicio.sonido)
                  f.audioError() ;
               }
            else
               {
               // The session keeps the MD5 hash of the password, not the typed text.
               Inicio.nombre = textoUsuario.getText() ;
               Inicio.clave = f.toMD5 (new String (textoClave.getPassword())) ;
               Inicio.avatar = VentanaAvatar.avatarTemp ;

               if (!Inicio.avatar.equals("-"))
                  Interfaz.miAvatar = Avatar.devImagen (Inicio.avatar) ;
               
               // The main window's avatar button takes the image found for the new avatar code.
               PanelBotones.botonAvatar.setIcon (new ImageIcon (Interfaz.miAvatar)) ;
               
               // Reads the second character of the avatar code. This needs a code of at least two
               // characters, which holds here because the one-character "-" is rejected earlier.
               Inicio.femenino = Inicio.avatar.charAt(1) == 'F' ;

               // Two empty chat lines come before the welcome text.
               PanelChat.mostrar ("") ;
               PanelChat.mostrar ("") ;

               if (Inicio.sonido)
                  f.audioTeToca() ;

               // The wording of the success line depends on the femenino flag.
               if (Inicio.femenino)
                  PanelChat.mostrar (f.i18n("iUsuariaSeCreo") + " " + Inicio.nombre, "b") ;
               else 
                  PanelChat.mostrar (f.i18n("iUsuarioSeCreo") + " " + Inicio.nombre, "b") ;

               PanelChat.mostrar_ (f.i18n("iUPValidos")) ;

               PanelChat.mostrar (" www.juegocartas.example", "b") ;

               // The new account starts logged in, without premium (expiry 0), and with the game
               // display flags switched off.
               Inicio.login = true ;

               Inicio.premium = false ;
               Inicio.premiumHasta = 0 ;

               Inicio.nuevaPartida = false ;
               Inicio.mostrarMano = false ;
               Inicio.mostrarRonda = false ;
               Inicio.mostrarOrigen = false ;

               // actualizar botones y mostrar mensaje de bienvenida
               
               PanelBotones.nueva.setSelected (false) ;
               PanelBotones.unirse.setSelected (true) ;

               // Restyles the editor's text field and the game list with the interface's light and
               // dark colours.
               PanelBotones.editor.getTextField().setBackground (Interfaz.CLARO) ;

               PanelBotones.listaPartidas.setBackground (Color.WHITE) ;
               PanelBotones.listaPartidas.setForeground (Interfaz.OSCURO) ;

               // The welcome message is shown last, after the session state and buttons are set.
               PanelBotones.mostrarMensBienv() ;
               }
      
            // The dialog is hidden, not disposed, after any NUEVO outcome, success or failure.
            // Only local check failures and LIBRE outcomes leave it open for another try.
            this.setVisible (false) ;
            }
         }
      }

   /**
    * Declared only to satisfy ActionListener; every component is wired to its own lambda handler
    * instead.
    */
   @Override
   public void actionPerformed (ActionEvent e)
   {
   }

   // clase FocusTextField

   static class FocusTextField extends JTextField implements FocusListener
      {
      /**
       * Registers itself as its own focus listener, so every instance selects its whole text on
       * focus without extra wiring.
       */
      public FocusTextField ()
         {
         addFocusListener (this) ;
         }

      /**
       * Selecting everything on focus means a field refocused by a handler can be overwritten just
       * by typing; losing focus drops the selection.
       */
      public void focusGained (FocusEvent e) { select (0, getText().length()) ; }
      public void focusLost   (FocusEvent e) { select (0, 0) ;                  }
      }

   // clase FocusPasswordField

   static class FocusPasswordField extends JPasswordField implements FocusListener
      {
      /**
       * Same focus behaviour as FocusTextField, applied to password input.
       */
      public FocusPasswordField ()
         {
         addFocusListener (this) ;
         }

      /**
       * Uses the length of the password's character array, because getText is deprecated on
       * JPasswordField.
       */
      public void focusGained (FocusEvent e) { select (0, getPassword().length) ; }
      public void focusLost   (FocusEvent e) { select (0, 0) ;                    }
      }
   }
