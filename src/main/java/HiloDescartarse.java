/**
 * Runs one discard on its own thread as soon as it is constructed; stop only clears the field, and
 * run never checks it.
 */
public final class HiloDescartarse implements Runnable {

    private volatile Thread hilo;
    private Carta auxCarta;
    private int auxInt;

    public HiloDescartarse() {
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

        Conti.hiloDescartarseOn = true;

        //-------------------------------------------------------------------------------------------------------
        //Voy a salir con la carta elegida, que es tempI[0].
        //La saco de la mano para que no salga repintada con la superposición
        //-------------------------------------------------------------------------------------------------------
        auxCarta = MiMano.miMano.extraer (MiMano.tempI[0]);
        //Ya voy a salir de la mano con esta carta, el indice lo pongo ya a 0
        //Es importante que antes del repintarMano se ponga el indice a 0, puesto que el repintar lo usa para quitar la superposición
        MiMano.indice = 0;
        Interfaz.repintarMano(); //Muestro la mano sin la carta que he elegido, y sin superponer

        //-------------------------------------------------------------------------------------------------------
        //Si nadie se ha pisado y el turno empezó hace menos de 3 segundos,
        //espero viendo la carta en la mano antes de soltarla
        //-------------------------------------------------------------------------------------------------------
        auxInt = (int) (System.currentTimeMillis()-HiloConti.tInicioTurno);
        // The wait only tops the turn up to a minimum duration: an elapsed time under 2500 ms is
        // padded to 3000 ms, one from 2500 to 2999 ms to 3500 ms, e.g. 2600 becomes 3500. A turn
        // already stepped on skips it.
        if (!Conti.pisada && auxInt<3000) {
            Mensajes.mostrar_(f.i18n("mEsperaSegs")+". ", "b");
            Mensajes.mostrar(f.i18n("mDaleTiempo")+".");
            if (Inicio.sonido) f.audioTomar();
            if(auxInt<2500) {
                // The counter advances by the nominal 100 ms per sleep, not the real clock, so the
                // actual wait can run longer than computed.
                while (auxInt<3000) {
                    f.esperar(100);
                    auxInt = auxInt+100;
                }
            } else {
                while (auxInt<3500) {
                    f.esperar(100);
                    auxInt = auxInt+100;
                }
            }
        }
        
        //-------------------------------------------------------------------------------------------------------
        //Ya puedo soltar la carta.
        //Sólo se envía si su código es <99
        //-------------------------------------------------------------------------------------------------------
        auxInt = Carta.codeJS(auxCarta);
        // Codes of 99 or more are never sent and leave the card count untouched.
        if (auxInt<99) {
            f.enviar("SOLTAR", auxInt+"");
            // The local count is lowered without waiting for a server reply; reaching 0 drops this
            // player out of play.
            Mesa.nActual[Conti.id]--;
            if (Mesa.nActual[Conti.id]==0) Conti.enJuego = false;
            
        }

    }//FIN METODO THREAD.RUN ---------------------------------------------------------------------------------------
}
