/*
 * Draws the title band across the top of the window and offers two radio buttons that choose
 * between the classic and high-visibility card images. The buttons set Inicio.cartasHV and
 * repaint, and paint reads that flag to pick the logo and card artwork. The static reiniciarI18N
 * reloads the locale resources and passes the refresh on to PanelBotones and PanelChat.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

final class PanelTitulo extends JPanel {

    /**
     * Static so that static code and both handlers can reach them; they are not in a ButtonGroup,
     * so each handler deselects the other button itself.
     */
    static javax.swing.JRadioButton clasicas, cartasHV;


    PanelTitulo() {
        iniciarComponentes();
        repaint();
    }


    void iniciarComponentes() {

        setBackground(Interfaz.CLARO);
        // Minimum, preferred and maximum sizes are all Interfaz.ancho+Interfaz.anchoExtra+8 by
        // 100, so layouts cannot resize the panel.
        setMaximumSize(new Dimension(Interfaz.ancho+Interfaz.anchoExtra+8,100));
        setPreferredSize(new Dimension(Interfaz.ancho+Interfaz.anchoExtra+8,100));
        setMinimumSize(new Dimension(Interfaz.ancho+Interfaz.anchoExtra+8,100));

        clasicas= new javax.swing.JRadioButton();
        cartasHV= new javax.swing.JRadioButton();

        clasicas.setForeground(Color.WHITE);
        clasicas.setBackground(Interfaz.VERDE);
        clasicas.setSelected(!Inicio.cartasHV);
        clasicas.setFont(new Font("Arial", Font.PLAIN, 15));
        clasicas.setText("Colores clásicos");
        clasicas.addActionListener((java.awt.event.ActionEvent evt) -> {accionBotonClasicas(evt);});
        cartasHV.setForeground(Color.WHITE);
        cartasHV.setBackground(Interfaz.VERDE);
        cartasHV.setSelected(Inicio.cartasHV);
        cartasHV.setFont(new Font("Arial", Font.PLAIN, 15));
        cartasHV.setText("Alta visibilidad");
        cartasHV.addActionListener((java.awt.event.ActionEvent evt) -> {accionBotonCartasHV(evt);});
        clasicas.setBounds(700, 53, 145, 20); // x, y, ancho, alto
        cartasHV.setBounds(700, 73, 145, 20);

        // With a null layout, the radio buttons stay at the absolute bounds set above.
        setLayout(null);
        add(clasicas);
        add(cartasHV);
    }


    static void reiniciarI18N() {
        Inicio.hora = new SimpleDateFormat("[HH:mm]");
        Inicio.labels = ResourceBundle.getBundle("conti",Interfaz.esLocale);
        PanelBotones.botonDonar.setIcon(new ImageIcon(Interfaz.donar));
        PanelBotones.reiniciarI18N();
        PanelChat.reiniciarI18N();
        if (Inicio.sonido) f.audioAviso();
    }


    void accionBotonClasicas(ActionEvent evt) {
        System.out.println("Pulsado botón clasicas");
        clasicas.setSelected(true);
        cartasHV.setSelected(false);
        PanelChat.mensaje.requestFocus();
        Inicio.cartasHV=false;
        repaint();
    }


    void accionBotonCartasHV(ActionEvent evt) {
        System.out.println("Pulsado botón CartasHV");
        clasicas.setSelected(false);
        cartasHV.setSelected(true);
        PanelChat.mensaje.requestFocus();
        Inicio.cartasHV=true;
        repaint();
    }


    @Override
    public void paint(Graphics g) {
        super.paintComponent(g);
        g.setColor(Interfaz.VERDE);
        // The green band starts at x 60 and is 128 pixels narrower than ancho+anchoExtra, which
        // leaves 76 pixels free at the panel's right edge.
        g.fillRect(60,15,Interfaz.ancho+Interfaz.anchoExtra-120-8,80);
        if (Inicio.cartasHV)
            g.drawImage(Interfaz.logoInicioHV, 125, 15, null);
        else
            g.drawImage(Interfaz.logoInicio, 125, 15, null);
        g.drawImage(Interfaz.logo, 245, 19, null);
        g.setColor(Color.WHITE);
        g.setFont(new Font("Arial",Font.BOLD,15));
        g.drawString(f.i18n("pVersion")+" "+"7.10", 300, 85);
        // The small card image takes priority; otherwise a horizontal resolution of 1280 uses its
        // own image regardless of cartasHV, drawn 10 pixels lower.
        if (!Inicio.cartasPeq) {
            if (Inicio.resHoriz==1280)
                g.drawImage(Interfaz.cartas1280, 840, 25, null);
            else if (Inicio.cartasHV)
                g.drawImage(Interfaz.cartasInicioHV, 840, 15, null);
            else
                g.drawImage(Interfaz.cartasInicio, 840, 15, null);
        }
        else
            g.drawImage(Interfaz.cartasPeq, 770, 25, null); // carta trasera pequeña
        // This override calls only paintComponent and not paintChildren, so the buttons are
        // repainted here to appear.
        clasicas.repaint();
        cartasHV.repaint();
    }

}
