public final class HiloTemporizador implements Runnable {

    private volatile Thread hilo;
    
    volatile boolean reiniciar = false;
    private final int t = 10000;
    
    public HiloTemporizador() {
        start();
    }

    public void start() {
        hilo = new Thread(this);
        hilo.start();
    }
    
    public void stop() {
        hilo = null;
    }
    
    //****************************************************************************************************************
    @Override
    public void run() {
    //****************************************************************************************************************
        
        Thread esteHilo = Thread.currentThread();
        // Seeding the timestamp here keeps a stale value from triggering the first stage at once.
        HiloConti.tUltRecepcion = System.currentTimeMillis();
        
        // Each pass through the loop is one silence watch; stop clears hilo, which ends the loop,
        // and setting reiniciar restarts the watch from the first stage.
        while (hilo==esteHilo) {

            reiniciar = false;
            //Espero un poco para mirar el tiempo
            while (true) {
                // With t = 10000 the stages fire at 3333 ms of silence (ECOECO), 25000 ms
                // (warning) and 50000 ms (expulsion), polling every 250 ms.
                if (System.currentTimeMillis()-HiloConti.tUltRecepcion>=t/3) break;
                f.esperar(t/40);
                if (reiniciar || hilo!=esteHilo) break;
            }
            // A restart or stop during a wait skips every later stage of that pass.
            if (reiniciar || hilo!=esteHilo) continue;

            //Si han pasado más de x segundos sin recepcion, el cliente averigua si le hablan
            //enviando el ECOECO.
            f.enviar("ECOECO");
            //De todas formas, espero otro periodo largo antes de nada
            while (true) {
                if (System.currentTimeMillis()-HiloConti.tUltRecepcion>=t*5/2) break;
                f.esperar(t/40);
                if (reiniciar || hilo!=esteHilo) break;
            }
            if (reiniciar || hilo!=esteHilo) continue;

            //Si estoy conectado..
            if (Cliente.conectado) {
                f.mostrar(f.i18n("mTuLento")+".", "b");
            }

            if (Inicio.sonido) f.audioAviso();

            //El jugador sigue sin recibir mensajes del servidor.
            //Me espero un último periodo para ver si por fin se recibe algo antes de expulsarle
            while (true) {
                if (System.currentTimeMillis()-HiloConti.tUltRecepcion>=t*5) break;
                f.esperar(t/40);
                if (reiniciar || hilo!=esteHilo) break;
            }
            if (reiniciar || hilo!=esteHilo) continue;

            //Guardo en el properties datos válidos actuales
            Inicio.escribirPropiedades();

            //La ventana de juego
            try { Conti.ventana.setVisible(false); }
            catch (NullPointerException e) {}
            Conti.ventanaInicio.setVisible(true);

            if (Cliente.conectado) {
                //El jugador SIGUE conectado! Por tanto es "sujeto" de expulsión
                f.enviar("CERRAR4");
                if (Inicio.femenino) f.mostrar(f.i18n("mTuExpulsada")+":", "b");
                else f.mostrar(f.i18n("mTuExpulsado")+":", "b");
                f.mostrar(f.i18n("mTuConexionLenta")+".");
                f.mostrar(" ");
                f.mostrar(f.i18n("mEntraDeNuevo")+".", "b");
            }

            Cliente.conectado = false;

            f.audioStop();

            //Paro este hilo
            stop();

        }//FIN WHILE

    }
}
