import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

// clase VentanaSmiley

public class VentanaSmiley extends JDialog implements ActionListener
   {
   JButton[][] boton ;
   String destino ;

   public VentanaSmiley (JFrame padre)
      {
      // The dialog is modal, so setVisible at the end blocks until it is closed.
      super (padre, f.i18n("iEligeSmiley"), true) ;

      destino = "" ;

      boton = new JButton [7][3] ;

      // el lugar donde va a aparecer va a ser distinto según si se desde el inicio de sesión
      // o desde la ventana principal, con lo que hay que leer el parámetro padre
      // y detectarlo (si hay algún error se supone que desde panelInvs)
      
      try
         {
         // A null padre makes equals throw, which lands in the catch and selects the invitation
         // panel. A parent matching neither window leaves destino empty, so clicks only play the
         // sound.
         if (padre.equals(Conti.ventanaInicio))                   // desde el login
            {
            setLocation (730, 625 - PanelChat.bajaRes - 5) ;
            destino = "inicio" ;
            }
         else if (padre.equals(Conti.ventana))                    // desde la ventana principal
            {
            setLocation (215, 120) ;
            destino = "mensajes" ;
            }
         }
      catch (Exception e)
         {
         setLocation (610, 615) ;  // desde el panel de invitación
         destino = "panelInv" ;
         }
      
      // The size is fixed per platform, and it also decides how many buttons FlowLayout fits on
      // each row.
      if (Inicio.WINDOWS) 
         {
         setMinimumSize (new Dimension (240, 135)) ;
         setMaximumSize (new Dimension (240, 135)) ;
         }
      else                      // otros sistemas
         {
         setMinimumSize (new Dimension (270, 150)) ;
         setMaximumSize (new Dimension (270, 150)) ;
         }
      
      setResizable (false) ;
      setIconImage (Interfaz.icono) ;

      setLayout (new FlowLayout ()) ;

      for (int j = 0 ; j < 3 ; j++)
         {
         for (int i = 0 ; i < 7 ; i++)
            {
            boton [i][j] = new JButton () ;
            boton[i][j].setMargin(new Insets(0, 0, 0, 0));
            boton [i][j].setBorderPainted(false) ;
            boton[i][j].setOpaque(false);
            boton[i][j].setBackground(Color.LIGHT_GRAY);
            // Index i+7*j walks the 7x3 grid row by row; for example, i=2, j=1 gives 9. Both lists
            // need at least 21 entries.
            boton [i][j].setIcon (Interfaz.listaSmileys[i+7*j]) ;
            boton [i][j].setToolTipText (Interfaz.smileys[i+7*j]) ;

            boton [i][j].addActionListener (event -> accionBoton (event)) ;
            add (boton [i][j]) ;
            }
         }

      setVisible(true) ;
      }

   private void accionBoton (ActionEvent evt)
      {
      // The clicked button's tooltip is the text that gets appended, so each tooltip must stay the
      // smiley's text.
      switch (destino)
         {
         case "inicio" :
            PanelChat.mensaje.setText (PanelChat.mensaje.getText() + ((JButton) evt.getSource()).getToolTipText()) ;
            break ;

         case "mensajes" :
            Mensajes.mensaje.setText (Mensajes.mensaje.getText() + ((JButton) evt.getSource()).getToolTipText()) ;
            break ;

         case "panelInv" :
            PanelInv.mensaje.setText (PanelInv.mensaje.getText() + ((JButton) evt.getSource()).getToolTipText()) ;
            break ;
         }
      
      if (Inicio.sonido)
         f.audioAviso() ;
      }

   @Override
   public void actionPerformed (ActionEvent evt)
      {
      }
   }
